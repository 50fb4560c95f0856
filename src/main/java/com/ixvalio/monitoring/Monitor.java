package com.ixvalio.monitoring;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The registry of monitors: one monitor of each kind per name, created on first request.
 */
public final class Monitor {

    private static final ConcurrentNavigableMap<String, LatencyMonitor> latency = new ConcurrentSkipListMap<>();
    private static final ConcurrentNavigableMap<String, DataMonitor> data = new ConcurrentSkipListMap<>();
    private static final ConcurrentNavigableMap<String, AverageDataMonitor> averageData = new ConcurrentSkipListMap<>();

    private Monitor() {
    }

    /**
     * @return the JMX domain of the monitoring beans
     */
    public static String getDefaultDomain() {
        return "com.ixvalio.monitoring";
    }

    public static LatencyMonitor getLatencyMonitor(String name) {
        return latency.computeIfAbsent(name, LatencyMonitor::new);
    }

    public static DataMonitor getDataMonitor(String name) {
        return data.computeIfAbsent(name, DataMonitor::new);
    }

    public static AverageDataMonitor getAverageDataMonitor(String name) {
        return averageData.computeIfAbsent(name, AverageDataMonitor::new);
    }

    /**
     * @return the latency monitors whose name starts with the prefix, by name (empty if none)
     */
    public static List<IMonitor> getLatencyMonitorStatsWith(String prefix) {
        return startsWith(latency, prefix);
    }

    /**
     * @return the data monitors whose name starts with the prefix, by name (empty if none)
     */
    public static List<IMonitor> getDataMonitorStartsWith(String prefix) {
        return startsWith(data, prefix);
    }

    /**
     * @return the average-data monitors whose name starts with the prefix, by name (empty if none)
     */
    public static List<IMonitor> getAverageDataMonitorStartsWith(String prefix) {
        return startsWith(averageData, prefix);
    }

    private static List<IMonitor> startsWith(ConcurrentNavigableMap<String, ? extends IMonitor> map, String prefix) {
        List<IMonitor> ret = new ArrayList<>();
        for (Map.Entry<String, ? extends IMonitor> e : map.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) {
                break;
            }
            ret.add(e.getValue());
        }
        return ret;
    }
}
