// A stand-in for the trading ("STTP") server, not the real thing: serves TradingServer over TCP,
// one frame (4-byte big-endian length, then the encoded message) per message, both ways.
package com.ixvalio.stubs.server;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.codecs.ByteProtocolUtil;
import com.ixvalio.util.ByteBuffer;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens on a local port and answers each client's requests through a {@link TradingServer}.
 * Usage: {@code TcpTradingServer <port> <instrument,...>}.
 */
public class TcpTradingServer {

    private static final Logger log = LoggerFactory.getLogger(TcpTradingServer.class);

    private final TradingServer server;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final Set<Thread> threads = ConcurrentHashMap.newKeySet();
    private volatile ServerSocket serverSocket;

    /**
     * @param server the answering logic
     */
    public TcpTradingServer(TradingServer server) {
        this.server = server;
    }

    /**
     * @return the answering logic, which records what was received
     */
    public TradingServer getServer() {
        return server;
    }

    /**
     * Starts listening on the loopback address.
     *
     * @param port the port, or 0 for a free one
     * @return the port it listens on
     * @throws IOException if the port cannot be bound
     */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        spawn("tcp-server-accept", this::acceptLoop);
        log.info("Trading server stand-in listening on port {}", serverSocket.getLocalPort());
        return serverSocket.getLocalPort();
    }

    /**
     * Closes the listening socket and every client connection, and waits for its threads.
     */
    public void stop() {
        try {
            if (serverSocket != null)
                serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Socket client : clients)
            close(client);
        for (Thread thread : threads) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void acceptLoop() {
        ServerSocket listening = serverSocket;
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                clients.add(client);
                if (listening.isClosed())
                    close(client);
                spawn("tcp-server-client", () -> serve(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket client) {
        try (DataInputStream in = new DataInputStream(client.getInputStream());
                DataOutputStream out = new DataOutputStream(client.getOutputStream())) {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                Message request = (Message) ByteProtocolUtil.decode(ByteBuffer.wrap(frame, 0, frame.length));
                log.debug("Received {}", request.getClass().getSimpleName());
                List<Message> responses = server.handle(request);
                for (Message response : responses) {
                    ByteBuffer buffer = ByteBuffer.allocateAuto();
                    ByteProtocolUtil.encode(response, buffer);
                    byte[] body = buffer.asByteArray();
                    out.writeInt(body.length);
                    out.write(body);
                }
                out.flush();
            }
        } catch (EOFException e) {
            log.debug("Client left: {}", client);
        } catch (IOException | RuntimeException e) {
            if (!client.isClosed())
                log.warn("Client connection ended: {}", e.toString());
        } finally {
            close(client);
        }
    }

    private void close(Socket client) {
        clients.remove(client);
        try {
            client.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void spawn(String name, Runnable body) {
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } finally {
                threads.remove(Thread.currentThread());
            }
        }, name);
        thread.setDaemon(true);
        threads.add(thread);
        thread.start();
    }

    /**
     * Runs a stand-in until the process is stopped.
     *
     * @param args the port, then the instruments' security IDs separated by commas
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: TcpTradingServer <port> [<instrument,...>]");
            System.exit(2);
        }
        TcpTradingServer tcp = new TcpTradingServer(new TradingServer(args.length > 1 ? args[1].split(",") : new String[0]));
        tcp.start(Integer.parseInt(args[0]));
        Thread.currentThread().join();
    }
}
