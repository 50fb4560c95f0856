package com.ixvalio.ibus.replication;

import com.ixvalio.stamp4j.Session;
import com.ixvalio.stamp4j.SessionStateListener;

/**
 * Sends the node's start time, as the control {@code STARTTIME <millis>}, each time its session
 * connects.
 */
public class SessionStateListenerForSendingStartTime implements SessionStateListener {

    private final ReplicationTransactionalInitiator initiator;

    public SessionStateListenerForSendingStartTime(ReplicationTransactionalInitiator initiator) {
        this.initiator = initiator;
    }

    @Override
    public void onSessionStateChanged(Session session, boolean connected) {
        if (connected) {
            session.sendControl("STARTTIME " + initiator.getStartTime());
        }
    }
}
