/*
 * Checks replication event delivery and the initiator lifecycle on a ReplicationTestSupport host.
 * Events of two sessions must reach the controller in sequence order with none left unprocessed.
 * Stopping a never-activated initiator must end its consumer threads, and afterPropertiesSet must
 * refuse a missing TCP configuration.
 */
package com.ixvalio.ibus.replication;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

import static com.ixvalio.ibus.replication.ReplicationTestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ReplicationEventsTest {

    @Test
    void eventsOfTwoSessionsReachTheControllerInOrderAndAreRecordedAsProcessed() throws Exception {
        ReplicationTestSupport host = new ReplicationTestSupport();
        host.initiator.start();
        host.startChecks();
        // Sends alternate between the two sessions, so their events interleave on the way in.
        for (int i = 1; i <= 300; i++) {
            host.node.send("REP0", "a" + i);
            host.node.send("REP1", "b" + i);
        }
        // Waits until both stores have no unprocessed event left and REP1, the last session sent
        // to, has all 300 events recorded.
        await(() -> host.initiator.getMessageStore("REP0").getUnprocessed().isEmpty()
                && host.initiator.getMessageStore("REP1").getUnprocessed().isEmpty()
                && host.events.getOrDefault("REP1", List.of()).size() == 300);
        host.initiator.stop();
        host.node.close();
        // Both lists must read the sequence numbers 1 to 300 in order.
        List<Long> expected = LongStream.rangeClosed(1, 300).boxed().toList();
        assertEquals(expected, host.events.get("REP0"));
        assertEquals(expected, host.events.get("REP1"));
        // An empty fault list means no two callbacks of one session overlapped, and each event was
        // already stored as unprocessed when the controller got it.
        assertEquals(List.of(), host.faults);
        assertEquals(0, host.activations.get());
    }

    @Test
    void stoppingANodeNeverActivatedEndsItsConsumerThreads() throws Exception {
        // Taken before the host exists, so consumer threads that were already running are not
        // counted against it.
        Set<Thread> before = consumerThreads();
        ReplicationTestSupport host = new ReplicationTestSupport();
        host.initiator.start();
        host.initiator.stop();
        host.node.close();
        // Passes once every consumer thread still alive was already alive before this host was
        // built.
        await(() -> before.containsAll(consumerThreads()));
    }

    private static Set<Thread> consumerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Replication-Consumer")).collect(Collectors.toSet());
    }

    @Test
    void afterPropertiesSetRefusesAMissingInitiatorTcpConfiguration() {
        // A fresh initiator with no TCP configuration set is refused at afterPropertiesSet.
        assertThrows(IllegalArgumentException.class, new ReplicationTransactionalInitiator()::afterPropertiesSet);
    }
}
