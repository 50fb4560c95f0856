package com.ixvalio.ibus.replication;

import com.ixvalio.ibus.store.stamp.ReplicationTransactionalStore;
import com.ixvalio.sl.TcpConfiguration;
import com.ixvalio.stamp4j.MessageStoreFactory;
import com.ixvalio.stamp4j.STAMPData;
import com.ixvalio.stamp4j.Session;
import com.ixvalio.stubs.replication.ActiveNodeStandIn;
import com.ixvalio.stubs.replication.HostStandIn;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A host recording what its controller gets, an active-node stand-in on a free port, and an
 * initiator on two sessions whose communication check starts only when {@link #startChecks()}
 * is called.
 */
class ReplicationTestSupport extends HostStandIn {

    /**
     * Sequence numbers of the events the controller received, keyed by session name, in arrival
     * order.
     */
    final Map<String, List<Long>> events = new ConcurrentHashMap<>();
    /**
     * Problems noticed inside the callback; the tests expect this to stay empty.
     */
    final List<String> faults = new CopyOnWriteArrayList<>();
    final AtomicInteger activations = new AtomicInteger();
    final AtomicInteger checksFindingItDown = new AtomicInteger();
    /**
     * Counts triggerNodeActivation calls that returned, incremented only after the parent's work
     * is done.
     */
    final AtomicInteger checksDone = new AtomicInteger();
    /**
     * Names of sessions whose callback is running at this moment.
     */
    private final Set<String> busy = ConcurrentHashMap.newKeySet();
    /**
     * Volatile because the test thread sets it while whichever thread calls
     * startCommunicationStateCheck reads it.
     */
    private volatile boolean checking;
    final ActiveNodeStandIn node;
    final ReplicationTransactionalInitiator initiator = new ReplicationTransactionalInitiator() {
        @Override
        protected void startCommunicationStateCheck() {
            // Until startChecks runs, check requests are dropped, so a test can create a
            // disconnected state first.
            if (checking) {
                super.startCommunicationStateCheck();
            }
        }

        @Override
        public void triggerNodeActivation(boolean stopCheckAliveClient) {
            checksFindingItDown.incrementAndGet();
            super.triggerNodeActivation(stopCheckAliveClient);
            checksDone.incrementAndGet();
        }
    };

    ReplicationTestSupport() throws Exception {
        setAutoDetectActive(false);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        node = new ActiveNodeStandIn(port);
        ReplicationTransactionalStore store = new ReplicationTransactionalStore();
        // Two sessions, which the tests address as REP0 and REP1.
        store.setReplicationSessions(2);
        TcpConfiguration tcp = new TcpConfiguration();
        tcp.setTcpSocketConfigurations(List.of(new TcpConfiguration.TcpSocketConfiguration("127.0.0.1", port)));
        initiator.setTransactionalStore(store);
        initiator.setMessageStoreFactory(new MessageStoreFactory());
        initiator.setTcpConfigurationInitiator(tcp);
        initiator.setThreadPoolSize(4);
        initiator.setIBusRegistry(this);
        initiator.setInternalIBusRegistry(this);
        // afterPropertiesSet validates the configuration, so it runs after every setter and before
        // init.
        initiator.afterPropertiesSet();
        initiator.init();
    }

    void startChecks() {
        checking = true;
        initiator.startCommunicationStateCheck();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, failing the calling test with timed out if the
        // condition stays false.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    @Override
    public long executeCallbackOnDataReceived(Session session, STAMPData data) {
        // add returns false when the session is already present, meaning a second event of that
        // session entered before the first one left.
        if (!busy.add(session.getName())) {
            faults.add("two events of " + session.getName() + " at once");
        }
        // The event must already sit in the session's unprocessed store while its callback runs.
        if (session.getMessageStore().getUnprocessed().stream()
                .noneMatch(e -> e.getSequenceNumber() == data.getSequenceNumber())) {
            faults.add("event " + data.getSequenceNumber() + " not stored as unprocessed");
        }
        events.computeIfAbsent(session.getName(), s -> new CopyOnWriteArrayList<>()).add(data.getSequenceNumber());
        busy.remove(session.getName());
        return 1;
    }

    @Override
    public void fireActivation() {
        activations.incrementAndGet();
    }
}
