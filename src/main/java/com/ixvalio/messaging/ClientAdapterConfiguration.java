package com.ixvalio.messaging;

/**
 * What a {@link ClientAdapter} is built from: the server's address as a URI ({@code tcp://host:port},
 * {@code direct://name:na}) and how incoming messages are dispatched.
 */
public interface ClientAdapterConfiguration {

    /**
     * @return the server's address, {@code scheme://host:port}
     */
    String getAdapterURI();

    /**
     * @param adapterURI the server's address, {@code scheme://host:port}
     */
    void setAdapterURI(String adapterURI);

    /**
     * @param applicationName the name of the application that connects
     */
    void setApplicationName(String applicationName);

    /**
     * @param adapterProperties transport settings
     */
    void setAdapterProperties(ClientAdapterProperties adapterProperties);

    /**
     * @return how the demultiplexer of a connector delivers incoming messages
     */
    DemultiplexerFactory.DemuxType getEventsDispatchingMode();
}
