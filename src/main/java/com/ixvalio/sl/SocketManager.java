package com.ixvalio.sl;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

/**
 * Opens TCP connections and keeps them until they close or {@link #dispose()} closes them all.
 */
public class SocketManager {

    /** Connect timeout in ms when none is given. */
    public static final int DEFAULT_CONNECT_TIMEOUT = 5000;

    /**
     * Wraps a connected channel into a {@link Connection}.
     */
    public interface ConnectionFactory {

        /**
         * @param channel a connected, blocking channel
         * @return the connection that reads and writes it
         * @throws IOException if it cannot be built
         */
        Connection createConnection(SocketChannel channel) throws IOException;
    }

    private final Set<Connection> connections = ConcurrentHashMap.newKeySet();
    private final int connectRetryTime;

    /**
     * @param config the settings
     */
    public SocketManager(SocketManagerConfig config) {
        connectRetryTime = config.getConnectRetryTime();
    }

    /**
     * Connects, trying again while the peer refuses until the config's connect retry time has passed,
     * builds the connection through the factory and starts it: it calls
     * {@code onStarted()}, then reads frames on a thread of its own.
     *
     * @param address the server's address
     * @param port the server's port
     * @param localAddress the local address to bind, or null for any
     * @param connectTimeout the connect timeout in ms, or null for {@link #DEFAULT_CONNECT_TIMEOUT}
     * @param factory builds the connection
     * @return the started connection
     * @throws IOException if the server cannot be reached
     */
    public Connection connect(InetAddress address, int port, SocketAddress localAddress, Integer connectTimeout,
            ConnectionFactory factory) throws IOException {
        int timeout = connectTimeout == null ? DEFAULT_CONNECT_TIMEOUT : connectTimeout;
        long deadline = System.currentTimeMillis() + connectRetryTime;
        while (true) {
            SocketChannel channel = SocketChannel.open();
            Connection connection;
            try {
                if (localAddress != null)
                    channel.bind(localAddress);
                channel.socket().connect(new InetSocketAddress(address, port), timeout);
                channel.socket().setTcpNoDelay(true);
                connection = factory.createConnection(channel);
            } catch (IOException | RuntimeException e) {
                channel.close();
                // a refusing peer may not listen yet (a process just launched): try again for a while
                long left = deadline - System.currentTimeMillis();
                if (!(e instanceof ConnectException) || left <= 0)
                    throw e;
                LockSupport.parkNanos(Math.min(100, left) * 1_000_000L);
                continue;
            }
            connections.add(connection);
            connection.start();
            return connection;
        }
    }

    /**
     * Closes every connection still open.
     */
    public void dispose() {
        for (Connection connection : connections)
            connection.close();
    }

    void closed(Connection connection) {
        connections.remove(connection);
    }
}
