/*
 * Runs an embedded server engine in the same process and connects to it through a direct local
 * adapter URI. init loads the container from the given XML with the thread's context class loader,
 * registers this object as a lifecycle listener when the container is Spring-based, and starts it.
 * The base wiring runs from onAfterStart once the component named sttp starts, or else afterwards
 * in init. isReady also requires initDone, which init sets and shutdown clears.
 */
package com.ixvalio.connect;

import com.ixvalio.system.bootstrap.ServerContainer;
import com.ixvalio.system.bootstrap.ServerContainerLoader;
import com.ixvalio.system.container.ContainerLifeCycleManager;
import com.ixvalio.system.container.LifeCycleListener;
import com.ixvalio.system.container.spring.SpringServerContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class STConnectColocated extends STConnect implements LifeCycleListener {

    private static final Logger log = LoggerFactory.getLogger(STConnectColocated.class);

    private ServerContainer server;
    private final String engineConfigXML;

    protected boolean initDone = false;

    public STConnectColocated(String engineConfigXML) {
        // Set on the default configuration before any adapter exists, so the lazily created
        // adapter uses the direct local URI.
        getConfig().setAdapterURI("direct://local:na");
        getConfig().setApplicationName(getClass().getSimpleName());
        this.engineConfigXML = engineConfigXML;
    }
    @Override
    public void init() {
        try {
            initEmbeddedEngine();
        } catch(Exception e) {
            throw new RuntimeException("Failed starting embedded engine", e);
        }
        // A null demultiplexer means onAfterStart did not run the base init while the server was
        // starting, so it runs here; this keeps the base wiring from running twice.
        if(getDemultiplexer() == null) {
            super.init();
        }
        initDone = true;
    }

    private void initEmbeddedEngine() throws Exception {
        ServerContainerLoader loader = new ServerContainerLoader(null, null);
        ClassLoader parentCL = Thread.currentThread().getContextClassLoader();
        server = loader.load(parentCL, engineConfigXML);

        try {
            if(server instanceof SpringServerContainer ) {
                SpringServerContainer ssc = (SpringServerContainer)server;
                // If the bean cannot be obtained, the failure is only logged and the server still
                // starts, which leaves the base init to the check in init.
                ContainerLifeCycleManager lifeCyleManager = (ContainerLifeCycleManager) ssc.getApplicationContext().getBean("sttp:lifeCycleManager");
                if(lifeCyleManager != null) {
                    lifeCyleManager.addLifeCycleListener(this);
                }
            }
        } catch(Throwable th) {
            log.warn("Failed getting LifeCycleManager from Application Context", th);
        }
        server.start();
    }

    @Override
    public void shutdown() {
        // Cleared first so isReady reports false during and after shutdown; exceptions from the
        // shutdown steps are logged, not rethrown.
        initDone = false;
        try {
            if(server != null) {
                server.shutdown();
            }
            super.shutdown();
        } catch(Exception e) {
            log.error("Failed shuting down", e);
        }
    }

    public ServerContainer getServer() {
        return server;
    }

    @Override
    public boolean isReady() {
        if(super.isReady() && initDone) {
            return true;
        }
        return false;
    }

    public void onBeforeStart(String componentName, Object component) {
    }

    public void onAfterStart(String componentName, Object component) {
        log.info("Started: " + componentName);
        if("sttp".equals(componentName)){
            if(getDemultiplexer() == null) {
                log.info("Main STTP Server started, initializing communication...");
                super.init();
            }

        }
    }

    public void onBeforeStop(String componentName, Object component) {
    }

    public void onAfterStop(String componentName, Object component) {
    }

}
