package com.ixvalio.monitoring;

import com.ixvalio.monitoring.MonitorBean.MonitorType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class which defines all the monitors (data that was collected) in the system. All the monitors are
 * registered statically in this class.
 */
public class STSystemDictionary
{
	/**
	 * Each constant is both the long name of a monitor and its key in dataMap, so its value must
	 * match the key passed to registerData below.
	 */
	public static final String ClassLoading = "ClassLoading";

    public static final String CompilationTimeSec = "CompilationTimeSec";

    public static final String CpuUsage = "CpuUsage";

    public static final String FreePhysicalMemory = "FreePhysicalMemory";
    public static final String FreeSwapSpaceSize = "FreeSwapSpaceSize";

    public static final String GCMajorDurationMillis = "GCMajorDurationMillis";
    public static final String GCMajorNumber = "GCMajorNumber";
    public static final String GCMajorTotalTimeMilis = "GCMajorTotalTimeMilis";

    public static final String GCMinorDurationMillis = "GCMinorDurationMillis";
    public static final String GCMinorNumber = "GCMinorNumber";
    public static final String GCMinorTotalTimeMillis = "GCMinorTotalTimeMillis";

    public static final String HeapMB = "HeapMB";
    public static final String HeapOldGenMB = "HeapOldGenMB";
    public static final String HeapPermMB = "HeapPermMB";

    public static final String LogErrors = "LogErrors";
    public static final String LogWarns = "LogWarns";

    public static final String Threads = "Threads";
    
    public static final String TimeMilis = "TimeMilis";

    /**
     * Returns all monitors.
     * 
     * @return
     *            all monitors
     */
    public static Map<String, MonitorBean> getData() {
        // Returns the backing map itself, not a copy, so a change made through it is seen by every
        // later lookup in this class.
        return dataMap;
    }

    /**
     * Returns the short name of a monitor given the long name.
     * 
     * @param monitorName
     *            the long name of a monitor
     * 
     * @return
     *            the short name of a monitor
     */
    public static String getShortName(final String monitorName) {
    	MonitorBean mon = dataMap.get(monitorName);
    	// An unknown long name comes back unchanged rather than as null, so callers can always
    	// display the result.
    	return (mon != null) ? mon.getShortName() : monitorName;
    }
    
    /**
     * Returns the long name of a monitor given a short name (reverse search method).
     * 
     * @param shortName
     *            the short name of a monitor
     * 
     * @return
     *            the long name of a monitor
     */
    public static String getLongName(final String shortName) {
    	// Linear scan with a case-insensitive match: if two short names differ only by case, which
    	// one wins depends on HashMap iteration order. A null or unknown short name gives null,
    	// unlike the other lookups.
    	for (MonitorBean mon : dataMap.values()) {
    		if (mon.getShortName().equalsIgnoreCase(shortName)) {
    			return mon.getName();
    		}
    	}
    	return null;
    }

    /**
     * Returns the description of a monitor given the long name.
     * 
     * @param monitorName
     *            the long name of a monitor
     * 
     * @return
     *            the description of a monitor
     */
    public static String getDescription(final String monitorName) {
    	MonitorBean mon = dataMap.get(monitorName);
    	// As with getShortName, an unknown name is returned as its own description.
    	return (mon != null) ? mon.getDescription() : monitorName;
    }

    /**
     * Returns the type of a monitor (as defined in {@code MonitorBean.MonitorType} enumeration) given the long name.
     * 
     * @param monitorName
     *            the long name of a monitor
     * 
     * @return
     *            the type of a monitor
     */
    public static MonitorType getType(final String monitorName) {
    	MonitorBean mon = dataMap.get(monitorName);
    	// Unlike the name and description lookups, an unknown monitor has no fallback here and
    	// gives null.
    	return (mon != null) ? mon.getType() : null;
    }

	/**
	 * Registers a monitor in the system.
	 * 
	 * @param longName the long name of the monitor
	 * @param shortName the short name of the monitor
	 * @param desc the monitor's description
	 * @param type the monitor type
	 */
	private static void registerData(
		final String longName,
		final String shortName,
		final String desc,
		final MonitorType type) {

		// Registering the same long name twice replaces the earlier bean.
		dataMap.put(longName, new MonitorBean(longName, shortName, desc, type));
	}

    /** The map containing every monitor object. */
    private static final Map<String, MonitorBean> dataMap = new HashMap<>();

    static { // registers every monitor
		// Static initializers run in source order, so dataMap must stay declared above this block
		// or registerData would find it still null.
		registerData(ClassLoading, "clNb", "The total number of classes that have been loaded since the Java virtual machine has started execution.", MonitorType.AverageData);
		registerData(CompilationTimeSec, "CtSec", "The approximate accumlated elapsed time (in seconds) spent in compilation.", MonitorType.Data);
		registerData(CpuUsage, "cpu%", "The central processing unit(CPU) usage by the Java Virtual Machine (%).", MonitorType.AverageData);
		registerData(FreePhysicalMemory, "freePMem", "The RAM available on the machine in megabytes (MB).", MonitorType.AverageData);
		registerData(FreeSwapSpaceSize, "freeSSpace", "The amount of free swap space in megabytes (MB).", MonitorType.AverageData);
		registerData(GCMajorDurationMillis, "gcMajDur", "The major collection duration in milli-seconds (ms).", MonitorType.AverageData);
		registerData(GCMajorNumber, "gcMajNB", "The number of major collections.", MonitorType.Data);
		registerData(GCMajorTotalTimeMilis, "gcMajTT", "The total time for all major collections in mili-seconds (ms).", MonitorType.AverageData);
		registerData(GCMinorDurationMillis, "gcMinDur", "The minor collection duration in milli-seconds (ms).", MonitorType.AverageData);
		registerData(GCMinorNumber, "gcMinNB", "The number of minors collections.", MonitorType.Data);
		registerData(GCMinorTotalTimeMillis, "gcMinTT", "The total time for all minor collections in milli-seconds.", MonitorType.AverageData);
		registerData(HeapMB, "hMB", "The heap size of the JVM in megabytes (MB)", MonitorType.AverageData);
		registerData(HeapOldGenMB, "hOldMB", "The old generation size of the JVM in megabytes (MB).", MonitorType.AverageData);
		registerData(HeapPermMB, "hPermMB", "The permanent generation size of the JVM in megabytes (MB).", MonitorType.AverageData);
		registerData(LogErrors, "err", "The number of ERRORS traced in log files.", MonitorType.Data);
		registerData(LogWarns, "warn", "The number of WARNS traced in log files.", MonitorType.Data);
		registerData(Threads, "threads", "The number of threads in the JVM.", MonitorType.AverageData);
		registerData(TimeMilis, "time", "The current time in milliseconds (ms)", MonitorType.AverageData);
	}
}
