package com.ixvalio.monitoring.system;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;

import com.sun.management.OperatingSystemMXBean;

/**
 * Samples the JVM and the machine through the platform management beans. The minor and major
 * collectors and the old generation are found by the names the JVM's collectors give them.
 */
public class SystemStatus {

    private static final long MB = 1024 * 1024;

    private final OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
    private GarbageCollectorMXBean minor;
    private GarbageCollectorMXBean major;
    private MemoryPoolMXBean oldGen;
    /** Minor count, minor time, major count, major time at the previous reading. */
    private final long[] previous = new long[4];

    public SystemStatus() {
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            if (gc.getName().matches(".*(Young|Scavenge|Copy|ParNew|Minor).*")) {
                minor = gc;
            } else if (gc.getName().matches(".*(Old|MarkSweep|Major).*")) {
                major = gc;
            }
        }
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            if (pool.getType() == MemoryType.HEAP && pool.getName().matches(".*(Old|Tenured).*")) {
                oldGen = pool;
            }
        }
        if (hasMajorMinorCollectors()) {
            getMinorCount();
            getMinorDurationMilis();
            getMajorCount();
            getMajorDurationMilis();
        }
    }

    private long sinceLast(int i, long value) {
        long delta = value - previous[i];
        previous[i] = value;
        return delta;
    }

    /**
     * @return the recent CPU usage of the JVM process in percent, 0 when unknown
     */
    public double getCPUUsage() {
        return Math.max(0, os.getProcessCpuLoad() * 100);
    }

    public long getFreePhysicalMemorySizeMB() {
        return os.getFreeMemorySize() / MB;
    }

    public long getFreeSwapSpaceSizeMB() {
        return os.getFreeSwapSpaceSize() / MB;
    }

    /**
     * @return true when both a minor and a major collector were found; the GC getters need them
     */
    public boolean hasMajorMinorCollectors() {
        return minor != null && major != null;
    }

    /**
     * @return the number of minor collections since the previous call (since construction for the first)
     */
    public long getMinorCount() {
        return sinceLast(0, minor.getCollectionCount());
    }

    /**
     * @return the time spent in minor collections since the JVM started, in ms
     */
    public long getMinorCumulatedTimeMilis() {
        return minor.getCollectionTime();
    }

    /**
     * @return the time spent in minor collections since the previous call, in ms
     */
    public long getMinorDurationMilis() {
        return sinceLast(1, minor.getCollectionTime());
    }

    /**
     * @return the number of major collections since the previous call (since construction for the first)
     */
    public long getMajorCount() {
        return sinceLast(2, major.getCollectionCount());
    }

    /**
     * @return the time spent in major collections since the JVM started, in ms
     */
    public long getMajorCumulatedTimeMilis() {
        return major.getCollectionTime();
    }

    /**
     * @return the time spent in major collections since the previous call, in ms
     */
    public long getMajorDurationMilis() {
        return sinceLast(3, major.getCollectionTime());
    }

    /**
     * @return the bytes used in the old generation, 0 when it has none
     */
    public long getOldGenerationUsage() {
        return oldGen == null ? 0 : oldGen.getUsage().getUsed();
    }
}
