/*
 * Turns off activation on connection failure, closes the node so the REP0 session disconnects,
 * waits for at least one check round, then asserts no activation was counted.
 */
package com.ixvalio.ibus.replication;

import org.junit.jupiter.api.Test;

import static com.ixvalio.ibus.replication.ReplicationTestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

class NoActivationWhenTurnedOffTest {

    @Test
    void withActivationOnConnectionFailureOffNothingIsActivated() throws Exception {
        ReplicationTestSupport host = new ReplicationTestSupport();
        host.initiator.setActivateOnConnectionFailure(false);
        host.initiator.start();
        host.node.close();
        await(() -> !host.initiator.getMessageStore("REP0").getSession().isConnected());
        host.startChecks();
        // Asserting only after a finished check means the count comes after at least one chance to
        // activate.
        await(() -> host.checksDone.get() >= 1);
        host.initiator.stop();
        assertEquals(0, host.activations.get());
    }
}
