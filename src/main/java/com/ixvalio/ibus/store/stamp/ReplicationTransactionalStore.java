package com.ixvalio.ibus.store.stamp;

import com.ixvalio.stamp4j.MessageStoreFactory;
import com.ixvalio.stamp4j.STAMPMsg;
import com.ixvalio.stamp4j.Session;
import com.ixvalio.stamp4j.SessionConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The replication sessions of a passive node and the record of the events it has processed: the
 * replication sessions are named {@code REP0}, {@code REP1}, ...; the check-alive session is
 * {@code Instrument}.
 */
public class ReplicationTransactionalStore {

    private static final Logger log = LoggerFactory.getLogger(ReplicationTransactionalStore.class);
    private static final int PROCESSING_TIME_SAMPLING = 1000;

    private int replicationSessions = 1;

    /**
     * @return one configuration per replication session, with stores from the factory
     */
    public List<SessionConfiguration> generateSessionConfigurations(MessageStoreFactory messageStoreFactory) {
        List<SessionConfiguration> configurations = new ArrayList<SessionConfiguration>();
        for (int storeId = 0; storeId < replicationSessions; storeId++) {
            configurations.add(new SessionConfiguration(getReplicationSessionName(storeId), messageStoreFactory));
        }
        return configurations;
    }

    public SessionConfiguration createCheckAliveSessionConfiguration() {
        return new SessionConfiguration("Instrument", null);
    }

    public int getReplicationSessions() {
        return replicationSessions;
    }

    /**
     * @param replicationSessions the number of replication sessions, 1 by default
     */
    public void setReplicationSessions(int replicationSessions) {
        this.replicationSessions = replicationSessions;
    }

    public String getReplicationSessionName(int storeId) {
        return "REP" + storeId;
    }

    /**
     * @return whether the processing time of this event is to be sampled: one event in 1000
     */
    public boolean isTimeToStoreProcessingTime(long sequenceNumber) {
        return sequenceNumber % PROCESSING_TIME_SAMPLING == 0;
    }

    /**
     * Records a processing-time sample in the log.
     */
    public void storeProcessingTime(long sequenceNumber, long processingTime) {
        log.info("Processing time of event {}: {} ns", sequenceNumber, processingTime);
    }

    /**
     * Marks the event processed in its session's store.
     */
    public void addSetIncomingEventProcessCompleteEvent(Session session, STAMPMsg event) {
        session.getMessageStore().setProcessed(event.getSequenceNumber());
    }

    /**
     * @return the control message that asks the peers to make the named node active
     */
    public static String createMessageActivationNode(String nodeName) {
        return "ACTIVATE " + nodeName;
    }
}
