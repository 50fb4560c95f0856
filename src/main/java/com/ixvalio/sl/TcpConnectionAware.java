package com.ixvalio.sl;

import com.ixvalio.util.ByteBuffer;

/**
 * Receives the events of a connection that forwards them (e.g. TcpConnection).
 */
public interface TcpConnectionAware {

    /**
     * @param connection the connection that started
     */
    void onConnectionStarted(Connection connection);

    /**
     * @param connection the connection that stopped
     * @param cause why, or null when it was closed on purpose
     */
    void onConnectionStopped(Connection connection, Exception cause);

    /**
     * @param connection the connection that read a frame
     * @param buffer the frame's body
     */
    void onConnectionRead(Connection connection, ByteBuffer buffer);
}
