// A stand-in for the active node of a replicated pair (a STAMP acceptor), not the real thing.
package com.ixvalio.stubs.replication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STAND-IN for the active node of a replicated pair, not the real thing: a STAMP acceptor on
 * 127.0.0.1 for the replication initiator of the passive node. It acknowledges the logon of every
 * session (the replication sessions and the check-alive session "Instrument"), logs the control
 * messages it gets (start time, activation), and sends replicated events: each line
 * {@code SESSION text} becomes the next event of that session. A session gets all its events again
 * at each logon (the passive side drops those it already has).
 * <p>
 * Usage: {@code ActiveNodeStandIn port [file]}: sends the file's lines and runs until killed, or,
 * without a file, sends the lines of standard input and stops at its end.
 */
public class ActiveNodeStandIn implements Closeable {

    private static final Logger log = LoggerFactory.getLogger(ActiveNodeStandIn.class);
    private static final byte DATA = 0;
    private static final byte CONTROL = 1;

    private final ServerSocket server;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final Map<String, List<byte[]>> events = new HashMap<>();
    private final Map<String, OutputStream> loggedOn = new HashMap<>();

    public ActiveNodeStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "active-node").start();
        log.info("Active node listening on {}", server.getLocalSocketAddress());
    }

    /** Sends an event on the session, or keeps it until the session logs on. */
    public synchronized void send(String session, String text) throws IOException {
        List<byte[]> sent = events.computeIfAbsent(session, s -> new ArrayList<>());
        byte[] frame = frame(session, DATA, sent.size() + 1, text);
        sent.add(frame);
        write(loggedOn.get(session), frame);
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                sockets.add(socket);
                Thread reader = new Thread(() -> serve(socket), "active-node-" + socket.getPort());
                reader.setDaemon(true);
                reader.start();
            }
        }
        catch (IOException e) {
            log.info("Active node stopped");
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame));
                    String session = body.readUTF();
                    byte kind = body.readByte();
                    body.readLong();
                    String control = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                    if (kind == CONTROL && control.equals("LOGON")) {
                        logOn(session, out);
                    }
                    else {
                        log.info("Control on session {}: {}", session, control);
                    }
                }
            }
            finally {
                synchronized (this) {
                    loggedOn.values().removeIf(o -> o == out);
                }
            }
        }
        catch (IOException e) {
            // connection closed
        }
    }

    private synchronized void logOn(String session, OutputStream out) throws IOException {
        log.info("Session {} logged on", session);
        loggedOn.put(session, out);
        write(out, frame(session, CONTROL, 0, "LOGON"));
        for (byte[] frame : events.getOrDefault(session, List.of())) {
            write(out, frame);
        }
    }

    private static void write(OutputStream out, byte[] frame) {
        if (out != null) {
            try {
                out.write(frame);
                out.flush();
            }
            catch (IOException e) {
                log.warn("Cannot send: {}", e.toString());
            }
        }
    }

    private static byte[] frame(String session, byte kind, long sequenceNumber, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeInt(0);
        data.writeUTF(session);
        data.writeByte(kind);
        data.writeLong(sequenceNumber);
        data.write(text.getBytes(StandardCharsets.UTF_8));
        byte[] frame = bytes.toByteArray();
        ByteBuffer.wrap(frame).putInt(frame.length - 4);
        return frame;
    }

    public static void main(String[] args) throws IOException {
        ActiveNodeStandIn node = new ActiveNodeStandIn(Integer.parseInt(args[0]));
        try (BufferedReader lines = args.length > 1 ? Files.newBufferedReader(Path.of(args[1]))
                : new BufferedReader(new InputStreamReader(System.in))) {
            for (String line; (line = lines.readLine()) != null;) {
                int space = line.indexOf(' ');
                if (space > 0) {
                    node.send(line.substring(0, space), line.substring(space + 1));
                }
            }
        }
        if (args.length == 1) {
            node.close();
        }
    }
}
