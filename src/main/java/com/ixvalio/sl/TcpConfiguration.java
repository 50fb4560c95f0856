/*
 * Holds the host and port pairs a connection may try, kept in list order; each pair is fixed when
 * it is built and has no setters.
 */
package com.ixvalio.sl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The TCP sockets a connection may use, in order of preference.
 */
public class TcpConfiguration {

    private List<TcpSocketConfiguration> tcpSocketConfigurations = new ArrayList<TcpSocketConfiguration>();

    /**
     * Returns the live list, not a copy, so a change made by the caller changes this
     * configuration.
     */
    public Collection<TcpSocketConfiguration> getTcpSocketConfigurations() {
        return tcpSocketConfigurations;
    }

    public void setTcpSocketConfigurations(List<TcpSocketConfiguration> tcpSocketConfigurations) {
        // Keeps the given list itself, so its order is the order in which
        // STAMPTcpTransportFactory.connect tries the sockets.
        this.tcpSocketConfigurations = tcpSocketConfigurations;
    }

    /**
     * The host and port of one socket.
     */
    public static class TcpSocketConfiguration {

        private final String host;
        private final int port;

        public TcpSocketConfiguration(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
