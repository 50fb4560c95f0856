package com.ixvalio.messaging;

/**
 * Builds the adapter that the configuration's URI names by its scheme:
 * {@code tcp://host:port} connects over TCP.
 */
public final class ClientAdapterFactory {

    private ClientAdapterFactory() {
    }

    /**
     * @param config the configuration; its URI chooses the transport
     * @return a new adapter, not connected
     * @throws IllegalArgumentException if the URI's scheme is unknown
     */
    public static ClientAdapter newClientAdapter(ClientAdapterConfiguration config) {
        String uri = config.getAdapterURI();
        int end = uri == null ? -1 : uri.indexOf("://");
        switch (end < 0 ? "" : uri.substring(0, end)) {
            case "tcp":
                return new TcpClientAdapter(config);
            default:
                throw new IllegalArgumentException("Unsupported adapter URI: " + uri);
        }
    }
}
