package com.ixvalio.monitoring;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts occurrences: the total, the rate since the previous reading and the average rate since
 * creation.
 */
public class DataMonitor implements IMonitor {

    private final String name;
    private final AtomicLong total = new AtomicLong();
    private final long created = System.currentTimeMillis();
    private long rateTime = created;
    private long rateTotal;

    DataMonitor(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Adds to the count.
     *
     * @param nb the number of occurrences
     */
    public void increment(long nb) {
        total.addAndGet(nb);
    }

    /**
     * @return the count since creation
     */
    public long getTotal() {
        return total.get();
    }

    /**
     * Gives the count per second since the previous call (since creation for the first one) and
     * starts a new period.
     *
     * @param now the current time in milliseconds
     * @return the count per second over the period ending now
     */
    public synchronized double getRate(long now) {
        long t = total.get();
        double rate = now > rateTime ? (t - rateTotal) * 1000.0 / (now - rateTime) : 0;
        rateTime = now;
        rateTotal = t;
        return rate;
    }

    /**
     * @param now the current time in milliseconds
     * @return the count per second since creation
     */
    public double getAverageRate(long now) {
        return now > created ? total.get() * 1000.0 / (now - created) : 0;
    }
}
