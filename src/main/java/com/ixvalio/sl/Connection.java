package com.ixvalio.sl;

import com.ixvalio.util.ByteBuffer;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A TCP connection that exchanges frames: a 4-byte big-endian length, then that many bytes. A
 * thread of its own reads each frame and hands its body to {@link #onRead}; when the connection
 * ends, {@link #onStopped} is called once, on that thread. An exception escaping {@code onRead}
 * ends the connection, with that exception as the cause.
 */
public abstract class Connection {

    /** Largest frame body accepted. */
    private static final int MAX_FRAME = 64 << 20;

    private final SocketManager manager;
    /** The connected channel, in blocking mode. */
    protected final SocketChannel _channel;
    private final AtomicBoolean closed = new AtomicBoolean();
    private final Object writeLock = new Object();
    private Thread reader;

    /**
     * @param manager the manager that opened the channel
     * @param channel the connected channel
     * @throws IOException if the channel cannot be set to blocking mode
     */
    protected Connection(SocketManager manager, SocketChannel channel) throws IOException {
        this.manager = manager;
        this._channel = channel;
        channel.configureBlocking(true);
    }

    /** Called once the connection is open, before any read. */
    protected void onStarted() {
    }

    /**
     * Called once when the connection ends.
     *
     * @param cause why it ended, or null when {@link #close()} closed it
     */
    protected void onStopped(Exception cause) {
    }

    /**
     * Called on the reading thread with each frame received.
     *
     * @param message the frame's body, ready to read
     */
    protected abstract void onRead(ByteBuffer message);

    /**
     * Writes the buffer's readable bytes as given: the writer has put the frame's length in front.
     * Safe to call from several threads.
     *
     * @param buffer a flipped buffer
     * @throws UncheckedIOException if the connection is closed or breaks
     */
    public void writeByteBuffer(ByteBuffer buffer) {
        java.nio.ByteBuffer bytes = java.nio.ByteBuffer.wrap(buffer.asByteArray());
        try {
            synchronized (writeLock) {
                while (bytes.hasRemaining())
                    _channel.write(bytes);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write to " + this, e);
        }
    }

    /**
     * @return true until the connection is closed or lost
     */
    public boolean isOpen() {
        return !closed.get();
    }

    /**
     * Closes the connection and waits briefly for the reading thread to end; {@link #onStopped} gets
     * no cause. Does nothing if already closed.
     */
    public void close() {
        if (!closed.compareAndSet(false, true))
            return;
        try {
            _channel.close();
        } catch (IOException e) {
            // closing anyway
        }
        Thread t = reader;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void start() {
        onStarted();
        reader = new Thread(this::readLoop, "sl-reader " + this);
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop() {
        Exception cause = null;
        try {
            java.nio.ByteBuffer length = java.nio.ByteBuffer.allocate(4);
            while (true) {
                readFully(length.clear());
                int size = length.getInt(0);
                if (size < 0 || size > MAX_FRAME)
                    throw new IOException("Bad frame length " + size);
                java.nio.ByteBuffer body = java.nio.ByteBuffer.allocate(size);
                readFully(body);
                onRead(ByteBuffer.wrap(body.array(), 0, size));
            }
        } catch (Exception e) {
            cause = e;
        } finally {
            boolean lost = closed.compareAndSet(false, true);
            if (lost) {
                try {
                    _channel.close();
                } catch (IOException e) {
                    // already broken
                }
            }
            if (manager != null)
                manager.closed(this);
            onStopped(lost ? cause : null);
        }
    }

    private void readFully(java.nio.ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining())
            if (_channel.read(buffer) < 0)
                throw new EOFException("Connection closed by peer");
    }

    @Override
    public String toString() {
        return "Connection [" + _channel.socket().getLocalSocketAddress() + "->"
                + _channel.socket().getRemoteSocketAddress() + "]";
    }
}
