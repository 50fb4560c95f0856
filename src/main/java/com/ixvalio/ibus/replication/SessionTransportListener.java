package com.ixvalio.ibus.replication;

import com.ixvalio.stamp4j.STAMPClient;
import com.ixvalio.stamp4j.TransportListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the connection changes of one of the initiator's clients and wakes its communication
 * check.
 */
public class SessionTransportListener implements TransportListener {

    private static final Logger log = LoggerFactory.getLogger(SessionTransportListener.class);

    private final ReplicationTransactionalInitiator initiator;
    private final String name;

    /**
     * @param name the client's role, for the log
     */
    public SessionTransportListener(ReplicationTransactionalInitiator initiator, String name) {
        this.initiator = initiator;
        this.name = name;
    }

    @Override
    public void onTransportStateChanged(STAMPClient client, boolean connected) {
        log.info("{} connection {}", name, connected ? "up" : "down");
        CommunicationStateListener.wakeCheck(initiator);
    }
}
