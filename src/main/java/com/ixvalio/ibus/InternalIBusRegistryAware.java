package com.ixvalio.ibus;

/**
 * A component the host gives its {@link InternalIBusRegistry}.
 */
public interface InternalIBusRegistryAware {

    void setInternalIBusRegistry(InternalIBusRegistry registry);
}
