/*
 * Talks to a server over one TCP connection opened through a SocketManager. Each outgoing message
 * is written as a length-prefixed frame, and each incoming frame is decoded and handed to deliver.
 * init parses the URI and creates the manager, so it must run before start, which connects and
 * fires the ready event. The volatile connection field is the shared state: sendMessage and
 * isReady read it without a lock. FrameConnection.onStopped clears it and reports a heartbeat
 * failure only when it is still the current connection and stopped with a cause.
 */
package com.ixvalio.messaging;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.codecs.ByteProtocolUtil;
import com.ixvalio.sl.Connection;
import com.ixvalio.sl.SocketManager;
import com.ixvalio.sl.SocketManagerConfig;
import com.ixvalio.util.ByteBuffer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URI;
import java.nio.channels.SocketChannel;

/**
 * The adapter of {@code tcp://host:port}: one TCP connection carrying frames (4-byte big-endian
 * length, then the {@link ByteProtocolUtil} encoding of a message). A lost connection is reported
 * as a heartbeat failure; {@link #stop()} reports nothing.
 */
class TcpClientAdapter extends AbstractClientAdapter {

    private SocketManager socketManager;
    private InetAddress address;
    private int port;
    private volatile FrameConnection connection;

    TcpClientAdapter(ClientAdapterConfiguration config) {
        super(config);
    }

    @Override
    public synchronized void init() {
        String uri = getClientAdapterConfiguration().getAdapterURI();
        // Any failure here, including the missing host or port thrown below, becomes a
        // CommunicationException that names the URI.
        try {
            URI parsed = new URI(uri);
            if (parsed.getHost() == null || parsed.getPort() < 0)
                throw new IllegalArgumentException("host or port missing");
            // Resolving the host here makes an unknown host fail init rather than start.
            address = InetAddress.getByName(parsed.getHost());
            port = parsed.getPort();
        } catch (Exception e) {
            throw new CommunicationException("Bad adapter URI " + uri + ": " + e.getMessage(), e);
        }
        // Created once: a second init parses the URI again but keeps the existing manager.
        if (socketManager == null) {
            SocketManagerConfig config = new SocketManagerConfig();
            config.setConnectRetryTime(0); // start() fails at once for a server that is down
            socketManager = new SocketManager(config);
        }
    }

    @Override
    public synchronized void start() {
        // Already connected: a repeated start returns without firing a second ready event.
        if (isReady())
            return;
        if (socketManager == null)
            throw new CommunicationException("init() must run before start(): " + this);
        try {
            // fireCommunicationReady runs only after a successful connect; an IOException leaves
            // the field as it was.
            connection = (FrameConnection) socketManager.connect(address, port, null, null, FrameConnection::new);
        } catch (IOException e) {
            throw new CommunicationException("Cannot connect to " + getClientAdapterConfiguration().getAdapterURI()
                    + ": " + e, e);
        }
        fireCommunicationReady();
    }

    @Override
    public synchronized void stop() {
        // Clearing the field before close makes onStopped see connection != this and stay silent.
        FrameConnection current = connection;
        connection = null;
        if (current != null)
            current.close();
    }

    @Override
    public boolean isReady() {
        FrameConnection current = connection;
        return current != null && current.isOpen();
    }

    @Override
    public void sendMessage(Message message) {
        FrameConnection current = connection;
        if (current == null || !current.isOpen())
            throw new CommunicationException("Not connected: " + this);
        stamp(message);
        ByteBuffer buffer = ByteBuffer.allocateAuto();
        // Reserves four bytes for the length, which is filled in once the encoded size is known; a
        // 20-byte encoding ends at position 24, so 24 - 4 = 20 is written at offset 0.
        buffer.skip(4);
        ByteProtocolUtil.encode(message, buffer);
        buffer.putInt(0, buffer.position() - 4);
        buffer.flip();
        try {
            // Only UncheckedIOException is translated; other runtime exceptions from the write
            // pass through as they are.
            current.writeByteBuffer(buffer);
        } catch (UncheckedIOException e) {
            throw new CommunicationException("Cannot send to " + this + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void triggerHeartBeatFailure() {
        // stop clears the connection first, so onStopped stays silent and the failure is reported
        // once, here.
        stop();
        fireHeartBeatFailure();
    }

    private final class FrameConnection extends Connection {

        FrameConnection(SocketChannel channel) throws IOException {
            super(socketManager, channel);
        }

        @Override
        protected void onRead(ByteBuffer body) {
            Message message;
            try {
                // A frame that fails to decode is logged and skipped without closing the
                // connection.
                message = (Message) ByteProtocolUtil.decode(body);
            } catch (RuntimeException e) {
                log.error("Undecodable frame from " + this + " dropped", e);
                return;
            }
            deliver(message);
        }

        @Override
        protected void onStopped(Exception cause) {
            // Only a connection lost while current is a failure: stop() clears it before closing.
            if (cause != null && connection == this) {
                connection = null;
                fireHeartBeatFailure();
            }
        }
    }
}
