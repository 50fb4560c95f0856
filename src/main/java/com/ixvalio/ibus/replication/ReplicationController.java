package com.ixvalio.ibus.replication;

import com.ixvalio.stamp4j.STAMPData;
import com.ixvalio.stamp4j.Session;

/**
 * The host's side of replication: it applies replicated events and activates the node.
 */
public interface ReplicationController {

    /**
     * Applies one replicated event.
     *
     * @return the processing time, in nanoseconds
     */
    long executeCallbackOnDataReceived(Session session, STAMPData data);

    /**
     * Makes this node the active one.
     */
    void fireActivation();
}
