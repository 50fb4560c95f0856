package com.ixvalio.system.container;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts named components in their declared order and stops them in reverse, calling each one's
 * public no-argument {@code start()} / {@code stop()} when it has one, and telling the
 * {@link LifeCycleListener}s before and after each. Declared in the container XML as bean
 * {@code sttp:lifeCycleManager}, with its components set as a map property.
 */
public class ContainerLifeCycleManager {

    private static final Logger log = LoggerFactory.getLogger(ContainerLifeCycleManager.class);

    private final Map<String, Object> components = new LinkedHashMap<>();
    private final List<LifeCycleListener> listeners = new CopyOnWriteArrayList<>();
    /** Components whose start completed, the last started first. */
    private final Deque<Map.Entry<String, Object>> started = new ConcurrentLinkedDeque<>();

    /**
     * Sets the components, by name, in their start order.
     */
    public void setComponents(Map<String, Object> components) {
        this.components.clear();
        this.components.putAll(components);
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts each component not yet started, in order. A failure stops the sequence and is thrown;
     * the components started before it stay started until {@link #stop()}.
     */
    public synchronized void start() throws Exception {
        for (Map.Entry<String, Object> e : components.entrySet()) {
            if (started.contains(e)) {
                continue;
            }
            for (LifeCycleListener l : listeners) {
                l.onBeforeStart(e.getKey(), e.getValue());
            }
            invoke(e.getValue(), "start");
            started.push(e);
            log.info("Started component {}", e.getKey());
            for (LifeCycleListener l : listeners) {
                l.onAfterStart(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Stops the started components in reverse order. A failure is logged and the others are
     * still stopped. It does not wait for a {@link #start()} in progress (a component may end the
     * JVM from its start, whose shutdown stops the container).
     */
    public void stop() {
        for (Map.Entry<String, Object> e; (e = started.poll()) != null;) {
            try {
                for (LifeCycleListener l : listeners) {
                    l.onBeforeStop(e.getKey(), e.getValue());
                }
                invoke(e.getValue(), "stop");
                log.info("Stopped component {}", e.getKey());
                for (LifeCycleListener l : listeners) {
                    l.onAfterStop(e.getKey(), e.getValue());
                }
            } catch (Exception ex) {
                log.error("Failed stopping component " + e.getKey(), ex);
            }
        }
    }

    /** Calls the component's public no-argument method of that name, if it has one. */
    private static void invoke(Object component, String name) throws Exception {
        Method m;
        try {
            m = component.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            return;
        }
        try {
            m.invoke(component);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
