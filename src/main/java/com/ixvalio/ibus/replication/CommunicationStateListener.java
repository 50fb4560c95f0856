package com.ixvalio.ibus.replication;

import com.ixvalio.stamp4j.Session;
import com.ixvalio.stamp4j.SessionStateListener;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps count of the connected sessions of a set and wakes the initiator's communication check
 * at each change.
 */
public class CommunicationStateListener implements SessionStateListener {

    private static final Logger log = LoggerFactory.getLogger(CommunicationStateListener.class);

    private final ReplicationTransactionalInitiator initiator;
    private final int sessionCount;
    private final Set<Session> connected = new HashSet<Session>();

    /**
     * @param sessionCount the number of sessions tracked
     */
    public CommunicationStateListener(ReplicationTransactionalInitiator initiator, int sessionCount) {
        this.initiator = initiator;
        this.sessionCount = sessionCount;
    }

    @Override
    public void onSessionStateChanged(Session session, boolean up) {
        int count;
        synchronized (this) {
            if (up) {
                connected.add(session);
            }
            else {
                connected.remove(session);
            }
            count = connected.size();
            notifyAll();
        }
        log.info("{}/{} sessions connected", count, sessionCount);
        wakeCheck(initiator);
    }

    /**
     * Blocks until no tracked session is connected.
     */
    public synchronized void waitUntilDisconnected() throws InterruptedException {
        while (!connected.isEmpty()) {
            wait();
        }
    }

    /**
     * Signals the initiator's check condition, unless its lock is held elsewhere: the check then
     * is not waiting on it.
     */
    static void wakeCheck(ReplicationTransactionalInitiator initiator) {
        if (initiator.lock.tryLock()) {
            try {
                initiator.checkStateCondition.signalAll();
            }
            finally {
                initiator.lock.unlock();
            }
        }
    }
}
