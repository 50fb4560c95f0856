package com.ixvalio.monitoring;

/**
 * A named monitor held by the {@link Monitor} registry.
 */
public interface IMonitor {

    /**
     * @return the monitor's name, its key in the registry
     */
    String getName();
}
