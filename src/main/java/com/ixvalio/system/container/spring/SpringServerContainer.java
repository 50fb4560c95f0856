package com.ixvalio.system.container.spring;

import com.ixvalio.system.bootstrap.ServerContainer;
import com.ixvalio.system.container.ContainerLifeCycleManager;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * A server container over a refreshed Spring context. Its components are those of the context's
 * {@code sttp:lifeCycleManager} bean; without that bean, start and shutdown only concern the
 * context itself.
 */
public class SpringServerContainer implements ServerContainer {

    private static final String LIFE_CYCLE_MANAGER = "sttp:lifeCycleManager";

    private final ConfigurableApplicationContext context;

    /**
     * @param context an already refreshed context, so beans can be looked up before start
     */
    public SpringServerContainer(ConfigurableApplicationContext context) {
        this.context = context;
    }

    public ApplicationContext getApplicationContext() {
        return context;
    }

    @Override
    public void start() throws Exception {
        ContainerLifeCycleManager manager = lifeCycleManager();
        if (manager != null) {
            manager.start();
        }
    }

    /**
     * Stops the components, then closes the context.
     */
    @Override
    public void shutdown() {
        if (!context.isActive()) {
            return;
        }
        ContainerLifeCycleManager manager = lifeCycleManager();
        if (manager != null) {
            manager.stop();
        }
        context.close();
    }

    private ContainerLifeCycleManager lifeCycleManager() {
        return context.containsBean(LIFE_CYCLE_MANAGER)
                ? context.getBean(LIFE_CYCLE_MANAGER, ContainerLifeCycleManager.class) : null;
    }
}
