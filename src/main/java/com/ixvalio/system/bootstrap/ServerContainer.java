package com.ixvalio.system.bootstrap;

/**
 * A loaded server container: the server-side components declared in one configuration.
 */
public interface ServerContainer {

    /**
     * Starts the components in their declared order, firing the life-cycle callbacks synchronously.
     *
     * @throws Exception the failure of a component's start or of a listener
     */
    void start() throws Exception;

    /**
     * Stops the started components in reverse order and releases the container. Failures are
     * logged, not thrown; a second call does nothing.
     */
    void shutdown();
}
