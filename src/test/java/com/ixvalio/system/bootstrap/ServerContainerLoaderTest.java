/*
 * Tests ServerContainerLoader, which builds a SpringServerContainer from a container XML found
 * through a class loader or under a base directory, with given properties. The first test records
 * start and stop order through the lifecycle manager bean of the loaded context. Component appends
 * "start" and "stop" to the static events list, and the expected events show component a is one
 * and b is not.
 */
package com.ixvalio.system.bootstrap;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.system.container.ContainerLifeCycleManager;
import com.ixvalio.system.container.LifeCycleListener;
import com.ixvalio.system.container.spring.SpringServerContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

class ServerContainerLoaderTest {

    static final List<String> events = new CopyOnWriteArrayList<>();

    public static class Component {
        public void start() { events.add("start"); }
        public void stop() { events.add("stop"); }
    }

    @Test
    void startsInOrderAndStopsInReverse() throws Exception {
        // With a class loader and no base directory, the XML name is looked up through the loader.
        SpringServerContainer server = (SpringServerContainer) new ServerContainerLoader(null, null)
                .load(getClass().getClassLoader(), "test-container.xml");
        ConfigurableApplicationContext ctx = (ConfigurableApplicationContext) server.getApplicationContext();
        ((ContainerLifeCycleManager) ctx.getBean("sttp:lifeCycleManager")).addLifeCycleListener(new LifeCycleListener() {
            public void onBeforeStart(String n, Object c) { events.add("beforeStart " + n); }
            public void onAfterStart(String n, Object c) { events.add("afterStart " + n); }
            public void onBeforeStop(String n, Object c) { events.add("beforeStop " + n); }
            public void onAfterStop(String n, Object c) { events.add("afterStop " + n); }
        });
        // Loading alone starts nothing.
        assertTrue(events.isEmpty());
        server.start();
        // Components start in order a then b, and only a logs "start" between its before and after
        // events.
        assertEquals(List.of("beforeStart a", "start", "afterStart a", "beforeStart b", "afterStart b"), events);
        events.clear();
        server.shutdown();
        // A second shutdown adds no events.
        server.shutdown();
        // Stop runs in reverse, b then a, and shutdown also closes the Spring context.
        assertEquals(List.of("beforeStop b", "afterStop b", "beforeStop a", "stop", "afterStop a"), events);
        assertFalse(ctx.isActive());
    }

    @Test
    void loadsFileRelativeToBaseDirWithProperties() throws Exception {
        File dir = new File(getClass().getResource("/test-container.xml").toURI()).getParentFile();
        Properties props = new Properties();
        props.setProperty("greeting", "hi");
        // With no class loader, the relative path resolves against the base directory, here the
        // parent of the folder holding test-container.xml; the greeting property reaches the bean
        // of that name.
        SpringServerContainer server = (SpringServerContainer) new ServerContainerLoader(dir.getParentFile(), props)
                .load(null, dir.getName() + "/test-container.xml");
        assertEquals("hi", server.getApplicationContext().getBean("greeting"));
        server.shutdown();
    }

    @Test
    void missingXmlFailsClearly() {
        // A missing XML throws FileNotFoundException whose message names the file.
        Exception e = assertThrows(FileNotFoundException.class,
                () -> new ServerContainerLoader(null, null).load(null, "no-such-container.xml"));
        assertTrue(e.getMessage().contains("no-such-container.xml"), e.getMessage());
    }
}
