/*
 * Periodically samples registered monitors and hands their values to a MonitorOutputter, while
 * also exposing its settings over JMX. start() needs a node name and an outputter, runs
 * initialize() to cache dictionary short-name methods, register JVM and OS system monitors and
 * check configured names, then schedules a header task and a data task on one daemon Timer and
 * registers itself on the platform MBean server. The three static maps link monitor keys to output
 * field lists and are shared by every instance, the setters and the bench factory methods. On each
 * tick Displayer resolves every key by exact name or by prefix and writes it between beginOutput
 * and commitOutput.
 */
package com.ixvalio.monitoring;

import com.ixvalio.monitoring.system.SystemStatus;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring calls setApplicationContext to find a node name, and start() registers this object as an
 * MBean so the getters and outputHeader can be reached remotely.
 */
public class MonitorDisplayer implements MonitorDisplayerMBean, ApplicationContextAware {

    /**
     * Chooses which static map a key came from and which Monitor lookup, exact or by prefix,
     * resolves it.
     */
    protected static enum TypeOfMonitor {
        LATENCY,
        DATA,
        AVERAGE_DATA
    }

    /**
     * The logger name is the class name with "Info" appended, so this output can be routed apart
     * from other loggers of the class.
     */
    protected static Logger log = LoggerFactory.getLogger(MonitorDisplayer.class.getName() + "Info");

    public static final String CUSTOM_DICTIONARIES = "CustomDictionaries";
    public static final String DEFAULT_DICTIONARY = "DefaultDictionary";
    public static final String USE_SHORTNAME = "UseShortname";
    public static final String FREQUENCY_MILIS = "FrequencyMilis";
    public static final String LATENCY_UNIT = "LatencyUnit";
    public static final String WINDOW_SIZE = "WindowSize";
    public static final String NODE_NAME = "NodeName";

    private final AtomicLong counter = new AtomicLong();
    /**
     * Daemon timer (second argument true), so a running displayer does not keep the JVM alive;
     * both scheduled tasks run one after another on its single thread.
     */
    private final Timer timer = new Timer("MonitorDisplayer@" + counter.getAndIncrement(), true);

    /**
     * Key is a monitor name or a pattern such as "Req=*"; value is the list of field names passed
     * to outputMonitor. The maps are static and concurrent, so factory methods can add entries
     * from any thread while Displayer iterates them without a ConcurrentModificationException.
     */
    protected static Map<String, List<String>> datamonitors = new ConcurrentHashMap<String, List<String>>();
    protected static Map<String, List<String>> averagedatamonitors = new ConcurrentHashMap<String, List<String>>();
    protected static Map<String, List<String>> latencymonitors = new ConcurrentHashMap<String, List<String>>();

    private static final String GETSHORTNAME = "getShortName";

    /**
     * Loaded only by name through reflection; getAllDictionaryClasses throws if it is not on the
     * classpath.
     */
    protected static final String STMONITORDICTIONARY_CLASS = "com.ixvalio.data.monitor.STMonitorDictionary";
    protected static final String ST_SYSTEM_DICTIONARY_CLASS = STSystemDictionary.class.getName();

    protected String defaultDictionary = STMONITORDICTIONARY_CLASS;

    protected String systemDictionary = ST_SYSTEM_DICTIONARY_CLASS;

    /**
     * Extra dictionary class names, checked after the default and system dictionaries.
     */
    protected Set<String> customDictionaries = new HashSet<String>();

    /**
     * Filled by initialize() in dictionary order; getShortName tries the methods in this order,
     * and each call to initialize() appends to this list again.
     */
    protected List<Method> dicoShortNameMethods = new ArrayList<Method>();

    protected boolean useShortName = true;

    protected boolean enableSystemMonitors = true;

    /**
     * Period of the data task in milliseconds. It is read only when start() schedules the task, so
     * later changes do not affect a running timer.
     */
    private long frequency = 30000; // 30 seconds

    private long headerFrequency = 5 * 60 * 1000; // 5 minutes

    /**
     * Handed to the outputter in start(); a later setPrecision builds a new formatter that the
     * outputter never receives.
     */
    protected DecimalFormat formatter;

    /**
     * The system monitor fields are assigned by intializeSystemMonitors and fed by
     * populateSystemMonitors; they stay null when system monitors are disabled.
     */
    protected AverageDataMonitor cpuMonitor;
    protected AverageDataMonitor freePhysicalMemorySizeMBMonitor;
    protected AverageDataMonitor freeSwapSpaceSizeMBMonitor;

    protected AverageDataMonitor threadCountMonitor;
    protected AverageDataMonitor heapMonitor;
    protected AverageDataMonitor heapOldGenMonitor;
    protected AverageDataMonitor nonHeapMonitor;
    protected AverageDataMonitor classLoadingMonitor;
    protected AverageDataMonitor compilationMonitor;

    protected DataMonitor gcMinorCountMonitor;
    protected AverageDataMonitor gcMinorCumulatedTimeMilisMonitor;
    protected AverageDataMonitor gcMinorDurationMilisMonitor;
    protected DataMonitor gcMajorCountMonitor;
    protected AverageDataMonitor gcMajorCumulatedTimeMilisMonitor;
    protected AverageDataMonitor gcMajorDurationMilisMonitor;

    public static final String IMPLEMENTATION_VERSION = "ImplementationVersion";

    /**
     * Created lazily by outputHeader; populateSystemMonitors reads it on each data tick.
     */
    protected SystemStatus systemStatus;

    private String nodeName;

    /**
     * Receives all output. start() logs an error and schedules nothing while this is null.
     */
    protected MonitorOutputter monitorOutputter = null;

    /** The name this instance registered on the platform MBean server, unregistered by stop(). */
    private ObjectName registeredName;

    public MonitorDisplayer() {
        // With US symbols the decimal separator is always '.', e.g. 3.14159 prints as "3.14" and
        // 2.0 as "2".
        this.setPrecision("#0.##"); // 2 digits is the default precision
    }

    public void start() {
        if (nodeName == null) {
            log.error("nodeName property must be set", new Exception());
            // The start fails. Either setNodeName or setApplicationContext must supply a name
            // before start().
            throw new IllegalStateException("nodeName property must be set");
        }
        log.info("Starting the monitor displayer: " + toString());
        initialize();
        // Node name and formatter reach the outputter before its start(), so its output can use
        // them from the first line.
        if (monitorOutputter != null) {
            monitorOutputter.setNodeName(nodeName);
            monitorOutputter.setFormatter(this.formatter);
            try {
                monitorOutputter
                        .start();
            } catch (Throwable t) {
                // On failure the outputter is stopped and start() returns before any task is
                // scheduled or any MBean is registered.
                monitorOutputter.stop();
                log.error("Error while starting, monitor outputter is disabled", t);
                return;
            }
            if (enableSystemMonitors) {
                // The header task is scheduled before the data task, and both use delay 0.
                timer.schedule(new HeaderDisplayer(), 0, getHeaderFrequency());
            }
            // Both tasks share one Timer thread, so header and data output never run at the same
            // time. These tasks are scheduled only when monitorOutputter.start() succeeded above.
            timer.schedule(new Displayer(), 0, frequency);
            MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
            try {
                // The ObjectName is the Monitor default domain plus "type=" and the runtime simple
                // class name. If the name is already taken the exception is ignored and
                // registeredName stays null, so stop() never unregisters another instance's bean.
                registeredName = mbeanServer.registerMBean(this,
                        new ObjectName(com.ixvalio.monitoring.Monitor.getDefaultDomain() + ":type="
                                + this.getClass().getSimpleName())).getObjectName();
            } catch (InstanceAlreadyExistsException ise) {
            } catch (Exception e) {
                log.warn("Cannot register", e);
            }
        } else {
            log.error("Could not start the monitor display: no MonitorOutputter set.");
        }
    }

    public void stop() {
        // A cancelled Timer rejects new tasks, so calling start() again on this instance fails at
        // the first schedule call.
        timer.cancel();
        monitorOutputter.stop();
        if (registeredName != null) {
            try {
                ManagementFactory.getPlatformMBeanServer().unregisterMBean(registeredName);
            } catch (Exception e) {
                log.warn("Cannot unregister", e);
            }
            registeredName = null;
        }
    }

    @Override
    public String outputHeader() {
        // systemStatus is created here because the outputter builds the header from this object
        // and the data task reads systemStatus.
        if (systemStatus == null) {
            systemStatus = new SystemStatus();
        }
        return monitorOutputter.outputHeader(this);
    }

    /**
     * Does not catch exceptions. An exception thrown here ends the shared Timer thread, and the
     * data task stops with it.
     */
    protected class HeaderDisplayer extends TimerTask {

        @Override
        public void run() {
            outputHeader();
        }
    }

    /**
     * A tick takes one timestamp and uses it for every monitor. It writes DATA, then AVERAGE_DATA,
     * then LATENCY entries between beginOutput and commitOutput, and catches Throwable so one
     * failed tick does not kill the timer thread.
     */
    protected class Displayer extends TimerTask {

        @Override
        public void run() {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                if (log.isDebugEnabled()) {
                    log.debug("Timestamp: " + currentTimeMillis);
                }
                if (enableSystemMonitors) {
                    // Sampling happens before beginOutput, so the system monitors show this tick's
                    // values.
                    populateSystemMonitors();
                }
                monitorOutputter
                        .beginOutput(currentTimeMillis);
                for (Map.Entry<String, List<String>> entry : datamonitors.entrySet()) {
                    outputMonitors(currentTimeMillis, entry, TypeOfMonitor.DATA);
                }
                for (Map.Entry<String, List<String>> entry : averagedatamonitors.entrySet()) {
                    outputMonitors(currentTimeMillis, entry, TypeOfMonitor.AVERAGE_DATA);

                }
                for (Map.Entry<String, List<String>> entry : latencymonitors.entrySet()) {
                    outputMonitors(currentTimeMillis, entry, TypeOfMonitor.LATENCY);
                }
                monitorOutputter.commitOutput();
            } catch (Throwable e) {
                log.error("Failed displaying monitors", e);
            }
        }

        /**
         * Every sample shares one try block. A failure at any step skips the remaining samples for
         * this tick only.
         */
        private void populateSystemMonitors() {
            try {
                cpuMonitor.addValue(systemStatus.getCPUUsage());
                threadCountMonitor.addValue(ManagementFactory.getThreadMXBean().getThreadCount());
                freePhysicalMemorySizeMBMonitor.addValue(systemStatus.getFreePhysicalMemorySizeMB());
                freeSwapSpaceSizeMBMonitor.addValue(systemStatus.getFreeSwapSpaceSizeMB());

                if (systemStatus.hasMajorMinorCollectors()) {

                    // The GC counts go to DataMonitors through increment, while the cumulative
                    // times and durations are averaged values.
                    gcMinorCountMonitor.increment(systemStatus.getMinorCount());
                    gcMinorCumulatedTimeMilisMonitor.addValue(systemStatus.getMinorCumulatedTimeMilis());
                    gcMinorDurationMilisMonitor.addValue(systemStatus.getMinorDurationMilis());

                    gcMajorCountMonitor.increment(systemStatus.getMajorCount());
                    gcMajorCumulatedTimeMilisMonitor.addValue(systemStatus.getMajorCumulatedTimeMilis());
                    gcMajorDurationMilisMonitor.addValue(systemStatus.getMajorDurationMilis());
                }

                // The divisions are on longs and truncate, so the value is rounded down to a
                // multiple of 10 MB: 163,577,856 bytes gives 156, then 15, then 150.
                heapMonitor.addValue(Math.round(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed()
                        / (1024 * 1024) / 10) * 10);
                heapOldGenMonitor.addValue(systemStatus.getOldGenerationUsage() / (1024 * 1024));
                nonHeapMonitor.addValue(ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getUsed()
                        / (1024 * 1024));
                classLoadingMonitor.addValue(ManagementFactory.getClassLoadingMXBean().getTotalLoadedClassCount());
                // Compilation time in milliseconds becomes whole seconds, e.g. 4,321 ms gives 4.
                compilationMonitor.addValue(ManagementFactory.getCompilationMXBean().getTotalCompilationTime() / 1000);
            } catch (Throwable th) {
                log.error("Failed populating system monitors", th);
            }
        }

        /**
         * A key with '=' after its first character is resolved by prefix. With "Req=*" the prefix
         * is "Req=", and a monitor named "Req=login" is written as the short name of "Req=" plus
         * "login". A comma is added first when that short name does not end in '='. When several
         * stars appear, the prefix ends before the first star and the monitor's full name is
         * written. A key such as "Req=login" is also used whole as a prefix. Any other key needs
         * an exact match.
         */
        private void outputMonitors(long currentTimeMillis, Map.Entry<String, List<String>> entry, TypeOfMonitor type) {
            final String key = entry.getKey();

            int equalsIndex = key.lastIndexOf('=');
            if (equalsIndex > 0) {
                String beforeWEquals = key.substring(0, equalsIndex + 1);
                String param = key.substring(equalsIndex + 1);
                boolean all = "*".equals(param);
                boolean multipleAll = false;
                if (all) {
                    int lastIndexOfStar = key.lastIndexOf('*');
                    int firstIndexOfStar = key.indexOf('*');
                    if (lastIndexOfStar != firstIndexOfStar) {
                        beforeWEquals = key.substring(0, firstIndexOfStar);
                        multipleAll = true;
                    }
                }
                List<IMonitor> dynamicMonitorList = getMonitorStartsWith(all ? beforeWEquals : key, type);
                if (dynamicMonitorList != null) {
                    for (IMonitor monitor : dynamicMonitorList) {
                        String shortOrLongName;
                        if (!multipleAll) {
                            shortOrLongName = extractMonitorName(beforeWEquals);
                            int equalsInName = monitor.getName().lastIndexOf('=');
                            if (equalsInName > 0) {
                                if (!shortOrLongName.endsWith("=")) {
                                    shortOrLongName += ",";
                                }
                                shortOrLongName += monitor.getName().substring(equalsInName + 1);
                            }
                        } else {
                            shortOrLongName = monitor.getName();
                        }
                        monitorOutputter
                                .outputMonitor(currentTimeMillis, entry.getValue(), shortOrLongName, monitor);
                    }
                } else {
                    log.error("Unknown type of monitor list " + key + " (type=" + type + ")");
                }
            } else {
                final IMonitor monitor = getMonitor(key, type);
                if (monitor != null) {
                    final String monitorName = extractMonitorName(key);
                    monitorOutputter.outputMonitor(currentTimeMillis,
                            entry.getValue(), monitorName, monitor);
                } else {
                    log.error("Unknown type of monitor " + key + " (type=" + type + ")");
                }
            }
        }

        /**
         * Exact-name lookup for the map the key came from; returns null for an unregistered name
         * so the caller can log it.
         */
        private IMonitor getMonitor(String key, TypeOfMonitor type) {
            switch (type) {
                case LATENCY:
                    return Monitor.getLatencyMonitor(key);
                case DATA:
                    return Monitor.getDataMonitor(key);
                case AVERAGE_DATA:
                    return Monitor.getAverageDataMonitor(key);
                default:
                    return null;
            }
        }

        /**
         * Prefix lookup for the map the key came from; a null result makes outputMonitors log the
         * key as unknown.
         */
        private List<IMonitor> getMonitorStartsWith(String startsWith, TypeOfMonitor type) {
            switch (type) {
                case LATENCY:
                    return Monitor.getLatencyMonitorStatsWith(startsWith);
                case DATA:
                    return Monitor.getDataMonitorStartsWith(startsWith);
                case AVERAGE_DATA:
                    return Monitor.getAverageDataMonitorStartsWith(startsWith);
                default:
                    return null;
            }
        }
    }

    /**
     * Merges into the static map shared by all instances: existing keys are replaced and earlier
     * entries stay.
     */
    public void setDatamonitors(Map<String, List<String>> datamonitors) {
        MonitorDisplayer.datamonitors.putAll(datamonitors);
    }

    public void setAveragedatamonitors(Map<String, List<String>> averagedatamonitors) {
        MonitorDisplayer.averagedatamonitors.putAll(averagedatamonitors);
    }

    public void setLatencymonitors(Map<String, List<String>> latencymonitors) {
        MonitorDisplayer.latencymonitors.putAll(latencymonitors);
    }

    @Override
    public long getFrequency() {
        return frequency;
    }

    /**
     * Must be positive before start(), since Timer.schedule throws IllegalArgumentException for a
     * period of zero or less.
     */
    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    @Override
    public long getHeaderFrequency() {
        return headerFrequency;
    }

    public void setHeaderFrequency(long headerFrequency) {
        this.headerFrequency = headerFrequency;
    }

    public void setPrecision(String pattern) {
        // The pattern follows DecimalFormat syntax and uses US symbols so output does not depend
        // on the default locale.
        formatter = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
    }

    /**
     * Returns the name unchanged when short names are off or no dictionary offers a different one.
     */
    public String extractMonitorName(String monitorName) {
        String res = monitorName;
        if (useShortName) {
            res = getShortName(monitorName);
            if (res == null) {
                res = monitorName;
            }
        }
        return res;
    }

    /**
     * The first dictionary that returns a non-null name different from the input wins. For
     * dictionaries [A, B], if A maps "Req" to "Req" and B maps it to "R", the result is "R". If
     * none differs, the last result is returned, which may be null. A failing dictionary is logged
     * and skipped.
     */
    protected String getShortName(String monitorName) {
        String res = null;
        for (Method m : dicoShortNameMethods) {
            try {
                res = (String) m.invoke(null, monitorName);
                if (res != null && !res.equals(monitorName)) {
                    return res;
                }
            } catch (Exception e) {
                log.error("Failed getting shortName for " + monitorName, e);
            }
        }
        return res;
    }

    @Override
    public Set<String> getCustomDictionaries() {
        return customDictionaries;
    }

    /**
     * Replaces the set. It is read by initialize() and the checks, so set it before start().
     */
    public void setCustomDictionaries(Set<String> customDictionaries) {
        this.customDictionaries = customDictionaries;
    }

    @Override
    public String getDefaultDictionary() {
        return defaultDictionary;
    }

    public void setDefaultDictionary(String defaultDictionary) {
        this.defaultDictionary = defaultDictionary;
    }

    /**
     * The order matters: short-name methods are cached first, and system monitors are added to the
     * maps before checkConfiguredMonitors so they are checked too. A missing dictionary class
     * throws out of here and makes start() fail before the outputter starts.
     */
    public void initialize() {
        // caches the short-name method of each dictionary
        cacheShortNameMethodForAllDico();

        if (enableSystemMonitors) {
            intializeSystemMonitors();
        }
        checkConfiguredMonitors();
        checkNameConflicts();
    }

    /**
     * Only warns. Unknown keys stay in the maps and are logged as unknown on each tick. Text from
     * the last '*' on is cut off before lookup, so "Req=*" is checked as "Req=".
     */
    private void checkConfiguredMonitors() {
        List<String> bads = new ArrayList<String>();
        List<String> mons = new ArrayList<String>();
        mons.addAll(datamonitors.keySet());
        mons.addAll(averagedatamonitors.keySet());
        mons.addAll(latencymonitors.keySet());
        for (String mon : mons) {
            int star = mon.lastIndexOf('*');
            String withoutStar = (star > 0) ? mon.substring(0, star) : mon;
            if (getRegisteredMonitorType(withoutStar) == null) {
                bads.add(mon);
            }
        }
        if (!bads.isEmpty()) {
            log.warn("Unknown monitors: " + bads + ", registered dictionaries: " + getAllDictionaryClasses());
        }
    }

    /**
     * Get-then-put is not atomic, which is enough here because it is only used on a local map
     * within one call.
     */
    private AtomicInteger getOrCreateCounter(String key, Map<String, AtomicInteger> data) {
        AtomicInteger ret = data.get(key);
        if (ret == null) {
            ret = new AtomicInteger();
            data.put(key, ret);
        }
        return ret;
    }

    /**
     * Counts every name and short name across all dictionaries' static getData() maps and warns
     * when one appears more than once. A bean whose short name equals its own name counts twice.
     * If the method lookup returned null, the invoke fails and is caught and logged like any other
     * failure.
     */
    private void checkNameConflicts() {
        final Map<String, AtomicInteger> names = new HashMap<String, AtomicInteger>();
        List<String> dicoClasses = getAllDictionaryClasses();
        for (String dictionaryClassName : dicoClasses) {
            Method meth = getDictionaryMethod(dictionaryClassName, "getData");
            try {
                @SuppressWarnings({"unchecked", "cast"})
                Map<String, MonitorBean> data = (Map<String, MonitorBean>) meth.invoke(null);
                for (MonitorBean mb : data.values()) {
                    getOrCreateCounter(mb.getName(), names).incrementAndGet();
                    if (mb.getShortName() != null) {
                        getOrCreateCounter(mb.getShortName(), names).incrementAndGet();
                    }
                }
            } catch (Exception ex) {
                log.error("Failed invoking method " + meth + " on dictionary " + dictionaryClassName, ex);
            }
        }
        for (Map.Entry<String, AtomicInteger> e : names.entrySet()) {
            if (e.getValue().get() > 1) {
                log.warn("Monitor name or short-name '" + e.getKey() + "' is used " + e.getValue().get()
                        + " times in dictionaries: " + dicoClasses);
            }
        }
    }

    /**
     * Each put replaces the key's entry, so repeated initialization keeps one entry per system
     * monitor. Each key must be known to a dictionary or checkConfiguredMonitors warns. The
     * non-heap figure is stored under "HeapPermMB".
     */
    private void intializeSystemMonitors() {
        // initialize system monitors
        List<String> nbSecTotal = Arrays.asList(new String[]{"Data.nb/sec", "Data.total"});
        datamonitors.put("GCMinorNumber", nbSecTotal);
        gcMinorCountMonitor = Monitor.getDataMonitor("GCMinorNumber");
        datamonitors.put("GCMajorNumber", nbSecTotal);
        gcMajorCountMonitor = Monitor.getDataMonitor("GCMajorNumber");

        List<String> last = Arrays.asList(new String[]{"AverageData.last"});
        averagedatamonitors.put("ClassLoading", last);
        classLoadingMonitor = Monitor.getAverageDataMonitor("ClassLoading");
        averagedatamonitors.put("CompilationTimeSec", last);
        compilationMonitor = Monitor.getAverageDataMonitor("CompilationTimeSec");
        averagedatamonitors.put("HeapMB", last);
        heapMonitor = Monitor.getAverageDataMonitor("HeapMB");
        averagedatamonitors.put("HeapOldGenMB", last);
        heapOldGenMonitor = Monitor.getAverageDataMonitor("HeapOldGenMB");
        averagedatamonitors.put("HeapPermMB", last);
        nonHeapMonitor = Monitor.getAverageDataMonitor("HeapPermMB");
        averagedatamonitors.put("FreeSwapSpaceSize", last);
        freeSwapSpaceSizeMBMonitor = Monitor.getAverageDataMonitor("FreeSwapSpaceSize");
        averagedatamonitors.put("Threads", last);
        threadCountMonitor = Monitor.getAverageDataMonitor("Threads");
        averagedatamonitors.put("FreePhysicalMemory", last);
        freePhysicalMemorySizeMBMonitor = Monitor.getAverageDataMonitor("FreePhysicalMemory");

        List<String> lastMax = Arrays.asList(new String[]{"AverageData.last", "AverageData.max"});
        averagedatamonitors.put("CpuUsage", lastMax);
        cpuMonitor = Monitor.getAverageDataMonitor("CpuUsage");
        averagedatamonitors.put("GCMinorTotalTimeMillis", lastMax);
        gcMinorCumulatedTimeMilisMonitor = Monitor.getAverageDataMonitor("GCMinorTotalTimeMillis");
        averagedatamonitors.put("GCMajorTotalTimeMilis", lastMax);
        gcMajorCumulatedTimeMilisMonitor = Monitor.getAverageDataMonitor("GCMajorTotalTimeMilis");
        averagedatamonitors.put("GCMinorDurationMillis", lastMax);
        gcMinorDurationMilisMonitor = Monitor.getAverageDataMonitor("GCMinorDurationMillis");
        averagedatamonitors.put("GCMajorDurationMillis", lastMax);
        gcMajorDurationMilisMonitor = Monitor.getAverageDataMonitor("GCMajorDurationMillis");
    }

    /**
     * The order is default, system (only when enabled), then custom dictionaries in HashSet order.
     * The first class that cannot be loaded throws a RuntimeException that ends the calling check.
     */
    private List<String> getAllDictionaryClasses() {
        List<String> ret = new ArrayList<String>();
        ret.add(defaultDictionary);
        if (enableSystemMonitors) {
            ret.add(systemDictionary);
        }
        ret.addAll(customDictionaries);

        for (String clsName : ret) {
            try {
                Class.forName(clsName);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Dictionary " + clsName + " does not exist");
            }

        }
        return ret;
    }

    private void cacheShortNameMethodForAllDico() {
        for (String customDico : getAllDictionaryClasses()) {
            cacheShortNameMethod(customDico);
        }
    }

    /**
     * Asks each dictionary's static getType(String) in order and returns the first non-null type.
     * The reflection is repeated on every call.
     */
    private MonitorBean.MonitorType getRegisteredMonitorType(String monitorName) {
        for (String dictionaryClassName : getAllDictionaryClasses()) {
            Method meth = getDictionaryMethod(dictionaryClassName, "getType", String.class);
            if (meth != null) {
                try {
                    MonitorBean.MonitorType typ = (MonitorBean.MonitorType) meth.invoke(null, monitorName);
                    if (typ != null) {
                        return typ;
                    }
                } catch (Exception ex) {
                    log.error("Failed invoking method " + meth + " on dictionary " + dictionaryClassName, ex);
                }
            }
        }
        return null;
    }

    /**
     * A dictionary without a usable static getShortName(String) is logged and left out, so it
     * never supplies short names.
     */
    private void cacheShortNameMethod(String dictionaryClassName) {
        Method meth = getDictionaryMethod(dictionaryClassName, GETSHORTNAME, String.class);
        if (meth != null) {
            dicoShortNameMethods.add(meth);
        }
    }

    /**
     * getMethod finds only public methods, and the method must be static because callers invoke it
     * with a null target. Each failure is logged and returns null.
     */
    private Method getDictionaryMethod(String dictionaryClassName, String methodName, Class<?>... parameterTypes) {
        try {

            Class<?> dictionaryClass = Class.forName(dictionaryClassName);
            Method m = dictionaryClass.getMethod(methodName, parameterTypes);
            if (Modifier.isStatic(m.getModifiers())) {
                return m;
            }
            log.error("getShortName method from class " + dictionaryClassName
                    + " needs to be declared as STATIC, check method signature ");
        } catch (ClassNotFoundException e) {
            log.error("Unable to load dictionary class : " + dictionaryClassName + ", check your classpath", e);
        } catch (SecurityException e) {
            log.error("Unable to load dictionary class : " + dictionaryClassName + ", check your classpath", e);
        } catch (NoSuchMethodException e) {
            log.error("Unable to find getShortName method from class " + dictionaryClassName
                    + ", check method signature ", e);
        }
        return null;
    }

    @Override
    public boolean isUseShortName() {
        return useShortName;
    }

    public void setUseShortName(boolean useShortName) {
        this.useShortName = useShortName;
    }

    @Override
    public boolean isEnableSystemMonitors() {
        return enableSystemMonitors;
    }

    @Override
    public void setEnableSystemMonitors(boolean useSystemMonitor) {
        this.enableSystemMonitors = useSystemMonitor;
    }

    // ---- factory methods for building benchs

    private static String createCallerKey(final String suffix) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        final StackTraceElement stk = stack[3];
        String cls = stk.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "-" + stk.getLineNumber() + "-" + suffix;
    }

    /**
     * Registers the caller's key in the shared map, so every running displayer writes it from its
     * next tick. Calls from the same line build the same key and replace its entry with an equal
     * list.
     */
    public static LatencyMonitor createBenchLatencyMonitor() {
        String key = createCallerKey("Latency");
        latencymonitors.put(key, Arrays.asList(new String[]{"Latency.last", "Latency.avg"}));
        return Monitor.getLatencyMonitor(key);
    }

    /**
     * The same as the latency factory, but it reports last, average, max and min.
     */
    public static AverageDataMonitor createBenchAverageMonitor() {
        final String key = createCallerKey("Average");
        averagedatamonitors.put(key, Arrays.asList(new String[]{"AverageData.last", "AverageData.avg",
                "AverageData.max", "AverageData.min"}));
        return Monitor.getAverageDataMonitor(key);
    }

    /**
     * The same as the latency factory, but it reports rate per second, average and total.
     */
    public static DataMonitor createBenchDataMonitor() {
        final String key = createCallerKey("Number");
        datamonitors.put(key, Arrays.asList(new String[]{"Data.nb/sec", "Data.avg", "Data.total"}));
        return Monitor.getDataMonitor(key);
    }

    // ---- node name
    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        // Tries a ClusterConfiguration bean first, through reflection so there is no compile-time
        // dependency. Any failure, including a missing class or a missing bean (getBean throws),
        // is swallowed and the next source is tried.
        try {
            Class<?> clusterConfClass = Class.forName("com.ixvalio.ibus.config.ClusterConfiguration");
            Object clusterConf = ctx.getBean(clusterConfClass);
            if (clusterConf != null) {
                Method meth = clusterConfClass.getMethod("getNodeName");
                setNodeName((String) meth.invoke(clusterConf));
                log.info("NodeName found in " + clusterConfClass.getName() + ": " + getNodeName());
                return;
            }
        } catch (Exception e) {
        }

        // Checked in this order, first in system properties and then in the MDC: with
        // -Dnode.name=a and -DNodeName=b the name is "a".
        String[] props = new String[]{"node.name", "NodeName", "containerName", "node"};

        for (String prop : props) {
            String value = System.getProperty(prop);
            if (value != null) {
                setNodeName(value);
                log.info("NodeName found in System property '" + prop + "': " + getNodeName());
                return;
            }
        }
        for (String prop : props) {
            String value = MDC.get(prop);
            if (value != null) {
                setNodeName(value);
                log.info("NodeName found in MDC '" + prop + "': " + getNodeName());
                return;
            }
        }

        // Only a warning is logged here, but start() later fails if no name was set another
        // way.
        log.warn("NodeName not found");
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Sets the same field that setApplicationContext fills, so whichever call runs last decides
     * the name.
     */
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public String toString() {
        // Printed by start() when the displayer starts.
        return "MonitorDisplayer [nodeName=" + nodeName + ", useShortName=" + useShortName
                + ", enableSystemMonitors=" + enableSystemMonitors + ", frequency=" + frequency + "]";
    }

    @Override
    public String getLastestOutput() {
        // Delegates to the outputter, so it needs setMonitorOutputter to have been called first.
        return monitorOutputter.getLastestOutput();
    }

    /**
     * Must be called before start(), which otherwise logs an error and schedules nothing.
     */
    public void setMonitorOutputter(MonitorOutputter monitorOutputter) {
        this.monitorOutputter = monitorOutputter;
    }

}
