package com.ixvalio.ibus;

import com.ixvalio.ibus.replication.ReplicationController;

/**
 * The host's registry of its internal services.
 */
public interface InternalIBusRegistry {

    ReplicationController getReplicationController();
}
