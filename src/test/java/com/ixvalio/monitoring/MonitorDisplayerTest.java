/*
 * Tests a MonitorDisplayer that, once started, writes one line of monitor values for its node
 * through a log outputter each period, naming monitors by the short names of a dictionary. setUp
 * attaches an in-memory appender to the logger named after the displayer class plus "Info"; the
 * tests find both output lines and warnings there. tearDown stops the displayer so its timer
 * thread does not keep writing after a test. Monitors are reached by name through static Monitor
 * calls, and the tests only check entries they set.
 */
package com.ixvalio.monitoring;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class MonitorDisplayerTest {

    private final ListAppender<ILoggingEvent> logged = new ListAppender<>();
    private final MonitorDisplayer displayer = new MonitorDisplayer();

    @BeforeEach
    void setUp() {
        logged.start();
        ((Logger) LoggerFactory.getLogger(MonitorDisplayer.class.getName() + "Info")).addAppender(logged);
        displayer.setNodeName("node1");
        // The short names in the expected output and header, such as err for LogErrors, come from
        // this default dictionary.
        displayer.setDefaultDictionary(STSystemDictionary.class.getName());
        displayer.setMonitorOutputter(new LogMonitorOutputter());
    }

    /** The timer thread appends while a test reads: the appender's own lock guards the list. */
    private boolean anyLogged(Predicate<ILoggingEvent> match) {
        synchronized (logged) {
            return logged.list.stream().anyMatch(match);
        }
    }

    @AfterEach
    void tearDown() {
        displayer.stop();
    }

    @Test
    void writesConfiguredAndSystemMonitorsEachPeriod() throws InterruptedException {
        // A key with venue=* matches monitors by pattern: Orders,venue=XPAR is written,
        // Orders,other=X is not.
        displayer.setDatamonitors(Map.of("LogErrors", List.of("Data.total"), "Orders,venue=*", List.of("Data.total")));
        displayer.setAveragedatamonitors(Map.of("TimeMilis", List.of("AverageData.last", "AverageData.avg",
                "AverageData.max")));
        Monitor.getDataMonitor("LogErrors").increment(3);
        Monitor.getDataMonitor("Orders,venue=XPAR").increment(2);
        Monitor.getDataMonitor("Orders,other=X").increment(1);
        // Fed 2 and then 4.5, the average monitor is expected to give last 4.5, avg (2 + 4.5) / 2
        // = 3.25 and max 4.5.
        Monitor.getAverageDataMonitor("TimeMilis").addValue(2);
        Monitor.getAverageDataMonitor("TimeMilis").addValue(4.5);
        displayer.start();
        // The first output comes from the timer thread, so this polls for it for up to five
        // seconds.
        long end = System.currentTimeMillis() + 5000;
        while (displayer.getLastestOutput() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        String out = displayer.getLastestOutput();
        assertNotNull(out);
        // Entries after the "node1:" prefix are space-separated name.field=value pairs, so
        // comparing as a set ignores their order.
        Set<String> entries = Set.of(out.split(" "));
        assertTrue(out.startsWith("node1:"), out);
        assertTrue(entries.containsAll(List.of("err.total=3", "Orders,venue=XPAR.total=2", "time.last=4.5",
                "time.avg=3.25", "time.max=4.5")), out);
        // System monitors are on unless disabled, so a threads entry whose value starts with a
        // non-zero digit is expected too.
        assertTrue(!out.contains("Orders,other") && out.matches(".* threads\\.last=[1-9].*"), out);
        assertTrue(anyLogged(e -> e.getFormattedMessage().equals(out)));
        assertTrue(displayer.outputHeader().contains("err=LogErrors [Data.total]"));
    }

    @Test
    void warnsOfMonitorsNoDictionaryKnows() {
        // System monitors are off so only the configured monitors are checked against the
        // dictionary.
        displayer.setEnableSystemMonitors(false);
        displayer.setDatamonitors(Map.of("NoSuchMonitor", List.of("Data.total"), "LogErrors", List.of("Data.total")));
        displayer.start();
        // No wait here: the WARN listing the unknown monitors is expected by the time start
        // returns, and a known one such as LogErrors is left out of it.
        assertTrue(anyLogged(e -> e.getLevel() == Level.WARN
                && e.getFormattedMessage().matches("Unknown monitors: \\[[^]]*NoSuchMonitor.*")
                && !e.getFormattedMessage().contains("LogErrors")));
    }

    @Test
    void startWithoutNodeNameFailsAndTheJvmGoesOn() {
        displayer.setNodeName(null);
        // start without a node name throws IllegalStateException instead of ending the JVM.
        assertThrows(IllegalStateException.class, displayer::start);
    }
}
