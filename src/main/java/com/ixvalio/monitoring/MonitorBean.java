package com.ixvalio.monitoring;

/**
 * The description of a monitor in a dictionary.
 */
public class MonitorBean {

    /**
     * The kind of a monitor.
     */
    public enum MonitorType {
        Data,
        AverageData
    }

    private final String name;
    private final String shortName;
    private final String description;
    private final MonitorType type;

    /**
     * @param name the long name
     * @param shortName the short name shown in the output
     * @param description what the monitor measures
     * @param type the kind of monitor
     */
    public MonitorBean(String name, String shortName, String description, MonitorType type) {
        this.name = name;
        this.shortName = shortName;
        this.description = description;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDescription() {
        return description;
    }

    public MonitorType getType() {
        return type;
    }
}
