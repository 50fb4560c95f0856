package com.ixvalio.ibus;

import com.ixvalio.ibus.replication.NodeController;

/**
 * The host's registry of the services its components may use.
 */
public interface IBusRegistry {

    NodeController getNodeController();
}
