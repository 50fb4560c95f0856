package com.ixvalio.monitoring;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Writes the monitors a {@link MonitorDisplayer} samples. After setNodeName and setFormatter it is
 * started; then each period gives beginOutput, one outputMonitor per monitor and commitOutput.
 */
public interface MonitorOutputter {

    void setNodeName(String nodeName);

    /**
     * @param formatter the format of the values
     */
    void setFormatter(DecimalFormat formatter);

    void start();

    void stop();

    /**
     * Writes the header.
     *
     * @param displayer the displayer whose monitors are written
     * @return the header
     */
    String outputHeader(MonitorDisplayer displayer);

    /**
     * Begins the output of one period.
     *
     * @param timestamp the time of the period in milliseconds
     */
    void beginOutput(long timestamp);

    /**
     * Adds one monitor to the output of the period.
     *
     * @param timestamp the time of the period in milliseconds
     * @param statistics the statistics to write, as "Type.statistic" ("Data.nb/sec", "AverageData.last")
     * @param name the name to show
     * @param monitor the monitor
     */
    void outputMonitor(long timestamp, List<String> statistics, String name, IMonitor monitor);

    /**
     * Ends the output of the period and writes it.
     */
    void commitOutput();

    /**
     * @return the last output written, null before the first
     */
    String getLastestOutput();
}
