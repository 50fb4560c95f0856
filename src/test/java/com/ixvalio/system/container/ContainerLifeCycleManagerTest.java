/*
 * Tests ContainerLifeCycleManager's start and stop over named components in a LinkedHashMap, whose
 * insertion order is the start order. Part logs its start and stop into the static events list,
 * fails to start when named bad and fails to stop when named b. SlowPart blocks inside start until
 * released, so a stop can arrive mid-start. events is static, so it is cleared before each test.
 */
package com.ixvalio.system.container;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ContainerLifeCycleManagerTest {

    static final List<String> events = new ArrayList<>();

    public static class Part {
        final String name;
        Part(String name) { this.name = name; }
        public void start() { if (name.equals("bad")) throw new IllegalStateException("bad start"); events.add("start " + name); }
        public void stop() { events.add("stop " + name); if (name.equals("b")) throw new IllegalStateException("bad stop"); }
    }

    public static class SlowPart {
        final CountDownLatch starting = new CountDownLatch(1), release = new CountDownLatch(1);
        public void start() throws InterruptedException { starting.countDown(); release.await(); }
    }

    @BeforeEach
    void clearEvents() {
        events.clear();
    }

    @Test
    void failedStartIsThrownAndOnlyStartedPartsStop() {
        Map<String, Object> parts = new LinkedHashMap<>();
        for (String n : new String[] {"a", "b", "bad", "c"}) {
            parts.put(n, new Part(n));
        }
        ContainerLifeCycleManager manager = new ContainerLifeCycleManager();
        manager.setComponents(parts);
        // The start failure of bad is thrown as it is, and c is never started.
        assertEquals("bad start", assertThrows(IllegalStateException.class, manager::start).getMessage());
        // stop reaches only the started a and b, in reverse; b's failing stop neither keeps a from
        // stopping nor is thrown out of stop.
        manager.stop();
        assertEquals(List.of("start a", "start b", "stop b", "stop a"), events);
    }

    @Test
    void stopDuringAStartStopsTheStartedParts() throws Exception {
        SlowPart slow = new SlowPart();
        Map<String, Object> parts = new LinkedHashMap<>();
        parts.put("a", new Part("a"));
        parts.put("slow", slow);
        ContainerLifeCycleManager manager = new ContainerLifeCycleManager();
        manager.setComponents(parts);
        // Start runs on another thread because SlowPart's start blocks until released.
        Thread starter = new Thread(() -> assertDoesNotThrow(manager::start));
        starter.start();
        try {
            // Once slow is starting, a has already started.
            assertTrue(slow.starting.await(5, TimeUnit.SECONDS));
            // stop must return within five seconds while start is still blocked, stopping only a,
            // since slow never finished starting.
            assertTimeoutPreemptively(Duration.ofSeconds(5), manager::stop);
            assertEquals(List.of("start a", "stop a"), events);
        } finally {
            // Releasing in finally lets the starter thread end even when an assertion fails.
            slow.release.countDown();
            starter.join();
        }
    }
}
