package com.ixvalio.system.container;

/**
 * Told by {@link ContainerLifeCycleManager} around the start and stop of each named component.
 */
public interface LifeCycleListener {

    void onBeforeStart(String componentName, Object component);

    void onAfterStart(String componentName, Object component);

    void onBeforeStop(String componentName, Object component);

    void onAfterStop(String componentName, Object component);
}
