package com.ixvalio.stamp4j;

import com.ixvalio.stamp4j.tcp.STAMPTcpTransportFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The initiating side of STAMP sessions: one TCP connection, made through its transport factory,
 * carries all its sessions. Every frame is a 4-byte big-endian length followed by the session ID
 * (modified UTF-8, as {@link DataOutputStream#writeUTF}), a kind byte (0 business message,
 * 1 control), a long sequence number (0 for controls) and the body (a control is UTF-8 text).
 * On connecting, the client sends the control {@code LOGON} on each session; the peer answers
 * {@code LOGON} to connect a session and may send {@code LOGOFF} to disconnect it. A lost
 * connection is retried every 5 s, or at once after {@link #resetNoLatency()}.
 */
public class STAMPClient {

    static final byte DATA = 0;
    static final byte CONTROL = 1;
    private static final String LOGON = "LOGON";
    private static final String LOGOFF = "LOGOFF";
    private static final long RECONNECT_DELAY = 5000;
    private static final long LOGON_WAIT = 1000;

    private final Logger log = LoggerFactory.getLogger(getClass());
    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    private final Map<String, Session> sessionsByID = new HashMap<String, Session>();
    private final List<TransportListener> transportListeners = new CopyOnWriteArrayList<TransportListener>();
    private final Object writeLock = new Object();
    private List<SessionConfiguration> sessionConfigurations = new ArrayList<SessionConfiguration>();
    private STAMPTcpTransportFactory transportFactory;
    private DefaultSTAMPSessionIDFactory sessionIDFactory;
    private String beanName;
    private volatile Socket socket;
    private DataOutputStream out;
    private boolean running;
    private boolean reset;
    private Thread reader;
    private volatile long lastNewSessionCreationTime;

    public void setTransportFactory(STAMPTcpTransportFactory transportFactory) {
        this.transportFactory = transportFactory;
    }

    /**
     * @param sessionConfigurations one per session that {@link #init()} creates
     */
    public void setSessionConfigurations(List<SessionConfiguration> sessionConfigurations) {
        this.sessionConfigurations = sessionConfigurations;
    }

    /**
     * @param sessionIDFactory gives the wire ID of each session; without one, the ID is the name
     */
    public void setSessionIDFactory(DefaultSTAMPSessionIDFactory sessionIDFactory) {
        this.sessionIDFactory = sessionIDFactory;
    }

    public void setBeanName(String beanName) {
        this.beanName = beanName;
    }

    public String getBeanName() {
        return beanName;
    }

    public void addTransportListener(TransportListener listener) {
        transportListeners.add(listener);
    }

    /**
     * Creates the configured sessions, disconnected.
     */
    public void init() {
        for (SessionConfiguration configuration : sessionConfigurations) {
            String id = sessionIDFactory != null ? sessionIDFactory.createSessionID(configuration.getName())
                    : configuration.getName();
            Session session = new Session(this, configuration, id);
            sessions.put(configuration.getName(), session);
            sessionsByID.put(id, session);
        }
        lastNewSessionCreationTime = System.currentTimeMillis();
    }

    /**
     * Connects and, when the connection is made, waits up to 1 s for the sessions' logon; a
     * connection that cannot be made is retried in the background.
     */
    public synchronized void start() {
        running = true;
        connect();
        reader = new Thread(this::run, beanName);
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + LOGON_WAIT;
        try {
            for (long left = LOGON_WAIT; socket != null && getAllConnectedSessions().size() < sessions.size()
                    && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Closes the connection and stops reconnecting; the sessions are disconnected.
     */
    public void stop() {
        Thread thread;
        synchronized (this) {
            running = false;
            thread = reader;
            close(socket);
            notifyAll();
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(LOGON_WAIT);
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * @return the session of this name, or null
     */
    public Session lookupSession(String name) {
        return sessions.get(name);
    }

    public List<Session> getAllSessions() {
        return new ArrayList<Session>(sessions.values());
    }

    public List<Session> getAllConnectedSessions() {
        List<Session> connected = new ArrayList<Session>();
        for (Session session : sessions.values()) {
            if (session.isConnected()) {
                connected.add(session);
            }
        }
        return connected;
    }

    /**
     * @return whether the client's TCP connection is up
     */
    public boolean isConnectionAlive() {
        return socket != null;
    }

    /**
     * Drops the wait before the next connection attempt: a lost connection is retried at once.
     */
    public synchronized void resetNoLatency() {
        reset = true;
        notifyAll();
    }

    /**
     * @return when sessions were last created or logged on, in milliseconds since the epoch
     */
    public long getLastNewSessionCreationTime() {
        return lastNewSessionCreationTime;
    }

    private void connect() {
        Socket s;
        try {
            s = transportFactory.connect();
        }
        catch (IOException e) {
            log.debug("{} cannot connect: {}", beanName, e.toString());
            return;
        }
        synchronized (this) {
            if (!running) {
                close(s);
                return;
            }
            try {
                synchronized (writeLock) {
                    out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                }
            }
            catch (IOException e) {
                close(s);
                return;
            }
            socket = s;
        }
        log.info("{} connected to {}", beanName, s.getRemoteSocketAddress());
        for (TransportListener listener : transportListeners) {
            listener.onTransportStateChanged(this, true);
        }
        for (Session session : sessions.values()) {
            session.sendControl(LOGON);
        }
    }

    private void run() {
        while (true) {
            Socket s = socket;
            if (s != null) {
                read(s);
                disconnected(s);
                continue;
            }
            synchronized (this) {
                try {
                    if (running && !reset) {
                        wait(RECONNECT_DELAY);
                    }
                }
                catch (InterruptedException e) {
                    return;
                }
                reset = false;
                if (!running) {
                    return;
                }
            }
            connect();
        }
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame));
                String id = body.readUTF();
                byte kind = body.readByte();
                long sequenceNumber = body.readLong();
                byte[] payload = body.readAllBytes();
                Session session = sessionsByID.get(id);
                if (session == null) {
                    log.warn("{}: message for unknown session {}", beanName, id);
                }
                else if (kind == DATA) {
                    session.onData(new STAMPData(sequenceNumber, payload));
                }
                else {
                    onControl(session, new String(payload, StandardCharsets.UTF_8));
                }
            }
        }
        catch (IOException e) {
            log.info("{} lost its connection: {}", beanName, e.toString());
        }
    }

    private void onControl(Session session, String control) {
        if (LOGON.equals(control)) {
            lastNewSessionCreationTime = System.currentTimeMillis();
            session.setConnected(true);
            synchronized (this) {
                notifyAll();
            }
        }
        else if (LOGOFF.equals(control)) {
            session.setConnected(false);
        }
        else {
            log.info("{}: control on session {}: {}", beanName, session.getName(), control);
        }
    }

    private void disconnected(Socket s) {
        synchronized (this) {
            socket = null;
        }
        synchronized (writeLock) {
            out = null;
        }
        close(s);
        for (Session session : sessions.values()) {
            session.setConnected(false);
        }
        for (TransportListener listener : transportListeners) {
            listener.onTransportStateChanged(this, false);
        }
    }

    void send(String sessionID, byte kind, long sequenceNumber, byte[] body) {
        synchronized (writeLock) {
            if (out == null) {
                log.warn("{} is not connected: message to session {} dropped", beanName, sessionID);
                return;
            }
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(frame);
                data.writeUTF(sessionID);
                data.writeByte(kind);
                data.writeLong(sequenceNumber);
                data.write(body);
                out.writeInt(frame.size());
                frame.writeTo(out);
                out.flush();
            }
            catch (IOException e) {
                log.warn("{} cannot send: {}", beanName, e.toString());
                close(socket);
            }
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        }
        catch (IOException e) {
            // already closed
        }
    }
}
