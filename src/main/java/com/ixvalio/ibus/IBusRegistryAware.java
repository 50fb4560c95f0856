package com.ixvalio.ibus;

/**
 * A component the host gives its {@link IBusRegistry}.
 */
public interface IBusRegistryAware {

    void setIBusRegistry(IBusRegistry registry);
}
