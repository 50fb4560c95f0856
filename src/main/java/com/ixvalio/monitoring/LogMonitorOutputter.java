/*
 * Formats the monitors a MonitorDisplayer samples into log lines. outputHeader builds a map,
 * sorted by display name, from each monitor across the three MonitorDisplayer tables to its key
 * and statistics, then logs it. Each period then runs beginOutput, one outputMonitor per monitor,
 * then commitOutput. The line field carries state between those calls, so beginOutput must come
 * first and periods must not interleave. The last committed line is kept for getLastestOutput.
 */
package com.ixvalio.monitoring;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the monitors to the displayer's log: each period gives one line of "name.statistic=value"
 * entries after the node name, and the header maps the names shown to the monitors and their
 * statistics.
 */
public class LogMonitorOutputter implements MonitorOutputter {

    private String nodeName;
    private DecimalFormat formatter;
    private StringBuilder line;
    /**
     * Volatile, so another thread calling getLastestOutput sees the latest committed line.
     */
    private volatile String lastestOutput;

    @Override
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    @Override
    public void setFormatter(DecimalFormat formatter) {
        this.formatter = formatter;
    }

    /**
     * Nothing to open: the output goes to the log.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public String outputHeader(MonitorDisplayer displayer) {
        // A TreeMap keeps the names sorted; a name found in several tables keeps the entry of the
        // last table, so latency monitors win.
        Map<String, String> columns = new TreeMap<>();
        for (Map<String, List<String>> monitors : List.of(MonitorDisplayer.datamonitors,
                MonitorDisplayer.averagedatamonitors, MonitorDisplayer.latencymonitors)) {
            for (Map.Entry<String, List<String>> e : monitors.entrySet()) {
                columns.put(displayer.extractMonitorName(e.getKey()), e.getKey() + " " + e.getValue());
            }
        }
        String header = "Monitors of node " + displayer.getNodeName() + " every " + displayer.getFrequency()
                + " ms: " + columns;
        MonitorDisplayer.log.info(header);
        return header;
    }

    @Override
    public void beginOutput(long timestamp) {
        line = new StringBuilder(nodeName).append(':');
    }

    @Override
    public void outputMonitor(long timestamp, List<String> statistics, String name, IMonitor monitor) {
        for (String statistic : statistics) {
            // Strips the type prefix, so "Data.nb/sec" becomes "nb/sec".
            String stat = statistic.substring(statistic.indexOf('.') + 1);
            double v = Double.NaN;
            // getRate also starts a new period, so each nb/sec read restarts that monitor's rate
            // window.
            if (monitor instanceof DataMonitor d) {
                v = switch (stat) {
                    case "nb/sec" -> d.getRate(timestamp);
                    case "avg" -> d.getAverageRate(timestamp);
                    case "total" -> d.getTotal();
                    default -> Double.NaN;
                };
            } else if (monitor instanceof AverageDataMonitor a) {
                v = switch (stat) {
                    case "last" -> a.getLast();
                    case "avg" -> a.getAverage();
                    case "min" -> a.getMin();
                    case "max" -> a.getMax();
                    default -> Double.NaN;
                };
            }
            // An unknown statistic or monitor type stays NaN and prints as "?", e.g. "
            // orders.foo=?".
            line.append(' ').append(name).append('.').append(stat).append('=')
                    .append(Double.isNaN(v) ? "?" : formatter.format(v));
        }
    }

    @Override
    public void commitOutput() {
        lastestOutput = line.toString();
        MonitorDisplayer.log.info(lastestOutput);
    }

    @Override
    public String getLastestOutput() {
        return lastestOutput;
    }
}
