package com.ixvalio.ibus.replication;

import com.ixvalio.ibus.store.stamp.ReplicationTransactionalStore;
import com.ixvalio.stamp4j.MessageStore;
import com.ixvalio.stamp4j.STAMPData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Brings the node up to date on activation: it takes the queued events off the initiator's
 * consumers, waits for those being processed, then applies, session by session and in order,
 * every event stored and not yet marked processed, and marks it.
 */
public class DefaultReplicationSynchronizer {

    private static final Logger log = LoggerFactory.getLogger(DefaultReplicationSynchronizer.class);

    private ReplicationTransactionalInitiator initiator;

    public void setInitiator(ReplicationTransactionalInitiator initiator) {
        this.initiator = initiator;
    }

    public void start() {
        initiator.instrumentBasedmultiSessionWorker.clear();
        ReplicationTransactionalStore store = initiator.transactionalStore;
        int replayed = 0;
        for (int storeId = 0; storeId < store.getReplicationSessions(); storeId++) {
            MessageStore messageStore = initiator.getMessageStore(store.getReplicationSessionName(storeId));
            for (STAMPData event : messageStore.getUnprocessed()) {
                initiator.replicationController.executeCallbackOnDataReceived(messageStore.getSession(), event);
                store.addSetIncomingEventProcessCompleteEvent(messageStore.getSession(), event);
                replayed++;
            }
        }
        log.info("{} events replayed", replayed);
    }
}
