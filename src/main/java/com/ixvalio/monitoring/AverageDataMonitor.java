package com.ixvalio.monitoring;

/**
 * Records values: the last one, and the average, minimum and maximum of all of them. Each gives 0
 * until a value is added.
 */
public class AverageDataMonitor implements IMonitor {

    private final String name;
    private long count;
    private double last, sum, min, max;

    AverageDataMonitor(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Records a value.
     *
     * @param value the value
     */
    public synchronized void addValue(double value) {
        min = count == 0 ? value : Math.min(min, value);
        max = count == 0 ? value : Math.max(max, value);
        count++;
        sum += value;
        last = value;
    }

    public synchronized double getLast() {
        return last;
    }

    public synchronized double getAverage() {
        return count == 0 ? 0 : sum / count;
    }

    public synchronized double getMin() {
        return min;
    }

    public synchronized double getMax() {
        return max;
    }
}
