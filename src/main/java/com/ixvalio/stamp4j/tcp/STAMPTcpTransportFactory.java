package com.ixvalio.stamp4j.tcp;

import com.ixvalio.sl.TcpConfiguration;
import com.ixvalio.sl.TcpConfiguration.TcpSocketConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the TCP connections of a STAMP client.
 */
public class STAMPTcpTransportFactory {

    private static final int CONNECT_TIMEOUT = 1000;

    private TcpConfiguration tcpConfiguration;

    public void setTcpConfiguration(TcpConfiguration tcpConfiguration) {
        this.tcpConfiguration = tcpConfiguration;
    }

    /**
     * Connects to the first of the configured sockets that accepts.
     *
     * @return the connected socket
     * @throws IOException when none accepts
     */
    public Socket connect() throws IOException {
        IOException failure = new IOException("no socket configured");
        for (TcpSocketConfiguration configuration : tcpConfiguration.getTcpSocketConfigurations()) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(configuration.getHost(), configuration.getPort()), CONNECT_TIMEOUT);
                socket.setTcpNoDelay(true);
                return socket;
            }
            catch (IOException e) {
                socket.close();
                failure = e;
            }
        }
        throw failure;
    }
}
