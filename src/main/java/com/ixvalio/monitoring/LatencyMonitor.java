package com.ixvalio.monitoring;

/**
 * Records latencies with {@link #addValue(double)}, kept apart from the average-data monitors in
 * the {@link Monitor} registry.
 */
public class LatencyMonitor extends AverageDataMonitor {

    LatencyMonitor(String name) {
        super(name);
    }
}
