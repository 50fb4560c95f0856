package com.ixvalio.ibus.replication;

import org.junit.jupiter.api.Test;

import static com.ixvalio.ibus.replication.ReplicationTestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ActivationOnConnectionLossTest {

    @Test
    void losingTheReplicationConnectionActivatesTheNodeOnce() throws Exception {
        ReplicationTestSupport host = new ReplicationTestSupport();
        host.initiator.start();
        host.node.close();
        // Checks start only after the session is seen disconnected, so the first check already
        // finds the link down.
        await(() -> !host.initiator.getMessageStore("REP0").getSession().isConnected());
        host.startChecks();
        // Two completed checks but one activation: a later check does not activate again.
        await(() -> host.checksDone.get() >= 2);
        host.initiator.stop();
        assertEquals(1, host.activations.get());
    }

    @Test
    void aFailedActivationDoesNotEndTheChecks() throws Exception {
        ReplicationTestSupport host = new ReplicationTestSupport() {
            @Override
            public void fireActivation() {
                super.fireActivation();
                throw new IllegalStateException("activation failed");
            }
        };
        host.initiator.start();
        host.node.close();
        host.startChecks();
        // checksDone rises only after triggerNodeActivation returns, so reaching it shows the
        // thrown failure did not escape the check.
        await(() -> host.checksDone.get() >= 1);
        host.initiator.stop();
        assertEquals(1, host.activations.get());
    }

    @Test
    void stoppingAnInitiatorEndsOnlyItsOwnChecksAndARestartChecksAgain() throws Exception {
        ReplicationTestSupport other = new ReplicationTestSupport();
        ReplicationTestSupport host = new ReplicationTestSupport();
        other.initiator.start();
        other.startChecks();
        host.initiator.start();
        host.startChecks();
        other.initiator.stop();
        other.node.close();
        host.node.close();
        // host's checks still run after the other initiator has stopped.
        await(() -> host.checksDone.get() >= 1);
        host.initiator.stop();
        // The count is saved so the wait below proves the restarted initiator ran a new check;
        // checking is still true, so the restarted checks go through.
        int done = host.checksDone.get();
        host.initiator.start();
        await(() -> host.checksDone.get() > done);
        host.initiator.stop();
        // Checks after the restart do not activate the node a second time.
        assertEquals(1, host.activations.get());
    }
}
