package com.ixvalio.system.container;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ContainerLifeCycleManagerTest {

    static final List<String> events = new ArrayList<>();

    public static class Part {
        final String name;
        Part(String name) { this.name = name; }
        public void start() { if (name.equals("bad")) throw new IllegalStateException("bad start"); events.add("start " + name); }
        public void stop() { events.add("stop " + name); if (name.equals("b")) throw new IllegalStateException("bad stop"); }
    }

    @Test
    void failedStartIsThrownAndOnlyStartedPartsStop() {
        Map<String, Object> parts = new LinkedHashMap<>();
        for (String n : new String[] {"a", "b", "bad", "c"}) {
            parts.put(n, new Part(n));
        }
        ContainerLifeCycleManager manager = new ContainerLifeCycleManager();
        manager.setComponents(parts);
        assertEquals("bad start", assertThrows(IllegalStateException.class, manager::start).getMessage());
        manager.stop();
        assertEquals(List.of("start a", "start b", "stop b", "stop a"), events);
    }
}
