package com.ixvalio.monitoring;

import java.util.Set;

/**
 * The JMX view of a {@link MonitorDisplayer}.
 */
public interface MonitorDisplayerMBean {

    /**
     * Writes the header now.
     *
     * @return the header
     */
    String outputHeader();

    long getFrequency();

    long getHeaderFrequency();

    Set<String> getCustomDictionaries();

    String getDefaultDictionary();

    boolean isUseShortName();

    boolean isEnableSystemMonitors();

    void setEnableSystemMonitors(boolean enableSystemMonitors);

    String getNodeName();

    /**
     * @return the last output written, null before the first
     */
    String getLastestOutput();
}
