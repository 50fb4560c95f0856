/*
 * Holds the settings one client adapter is built from: the URI whose scheme ClientAdapterFactory
 * reads to pick the TCP or in-process transport, the application name, the transport properties
 * and the dispatching mode. Each field is set and read on its own, with no checks, and the setters
 * accept null.
 */
package com.ixvalio.messaging;

/**
 * A plain {@link ClientAdapterConfiguration}; the dispatching mode is
 * {@link DemultiplexerFactory.DemuxType#DIRECT} unless set.
 */
public class ClientAdapterConfigurationImpl implements ClientAdapterConfiguration {

    private String adapterURI;
    private String applicationName;
    private ClientAdapterProperties adapterProperties;
    /**
     * Starts as DIRECT, the only type DemultiplexerFactory.newDemultiplexer accepts; any other
     * value, null included, makes that factory throw IllegalArgumentException.
     */
    private DemultiplexerFactory.DemuxType eventsDispatchingMode = DemultiplexerFactory.DemuxType.DIRECT;

    @Override
    public String getAdapterURI() {
        return adapterURI;
    }

    @Override
    public void setAdapterURI(String adapterURI) {
        this.adapterURI = adapterURI;
    }

    @Override
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    @Override
    public void setAdapterProperties(ClientAdapterProperties adapterProperties) {
        this.adapterProperties = adapterProperties;
    }

    @Override
    public DemultiplexerFactory.DemuxType getEventsDispatchingMode() {
        return eventsDispatchingMode;
    }

    /**
     * @param eventsDispatchingMode how incoming messages are dispatched
     */
    public void setEventsDispatchingMode(DemultiplexerFactory.DemuxType eventsDispatchingMode) {
        this.eventsDispatchingMode = eventsDispatchingMode;
    }

    @Override
    public String toString() {
        // Shows only the URI and application name; the properties and dispatching mode are left
        // out.
        return "ClientAdapterConfiguration [uri=" + adapterURI + ", application=" + applicationName + "]";
    }
}
