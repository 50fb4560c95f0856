package com.ixvalio.ibus.replication;

/**
 * Receives, on a passive node, the events the active node replicates.
 */
public interface ReplicationInitiator {

    /** Prepares the sessions; called once, before {@link #start()}. */
    void init();

    void start();

    void stop();
}
