/*
 * Tests that SocketManager.connect keeps retrying a refused connection for its configured retry
 * time. With 300 ms it gives up with ConnectException, and with the default configuration it keeps
 * trying long enough to reach a listener bound 300 ms after the first attempt.
 */
package com.ixvalio.sl;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvalio.util.ByteBuffer;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.SocketChannel;
import org.junit.jupiter.api.Test;

class SocketManagerRetryTest {

    @Test
    void connectWaitsForALateListenerWithinTheRetryTimeThenGivesUp() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        int port;
        // Binding port 0 gets a free loopback port, closed at once so nothing listens there until
        // the late socket binds it.
        try (ServerSocket free = new ServerSocket(0, 1, local)) {
            port = free.getLocalPort();
        }
        SocketManagerConfig config = new SocketManagerConfig();
        config.setConnectRetryTime(300);
        SocketManager brief = new SocketManager(config);
        SocketManager manager = new SocketManager(new SocketManagerConfig());
        // Reads are ignored; only whether connect returns an open channel matters.
        SocketManager.ConnectionFactory factory = channel -> new Connection(manager, channel) {
            @Override
            protected void onRead(ByteBuffer message) {
            }
        };
        long start = System.nanoTime();
        assertThrows(ConnectException.class, () -> brief.connect(local, port, null, null, factory));
        // 250 ms instead of 300 leaves slack for clock granularity while still proving retries
        // happened.
        assertTrue(System.nanoTime() - start >= 250_000_000L, "gave up before the retry time");
        try (ServerSocket late = new ServerSocket()) {
            // Binding on another thread after 300 ms means connect on this thread is already
            // retrying when the port starts listening.
            Thread binder = new Thread(() -> {
                try {
                    Thread.sleep(300);
                    late.bind(new InetSocketAddress(local, port));
                } catch (InterruptedException | IOException e) {
                    throw new RuntimeException(e);
                }
            });
            binder.start();
            // The late socket never accepts; the system's listen backlog completes the handshake,
            // which is enough for connect to return.
            assertTrue(manager.connect(local, port, null, null, factory).isOpen());
            binder.join();
        } finally {
            // dispose releases the manager even if connect or an assertion fails.
            manager.dispose();
        }
    }
}
