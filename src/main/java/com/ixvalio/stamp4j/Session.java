package com.ixvalio.stamp4j;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named STAMP session of a {@link STAMPClient}. It is connected from the peer's logon
 * acknowledgement until the peer logs it off or the client's connection goes down.
 */
public class Session {

    private static final Logger log = LoggerFactory.getLogger(Session.class);

    private final STAMPClient client;
    private final String name;
    final String id;
    private final MessageStore messageStore;
    private final List<SessionStateListener> listeners = new CopyOnWriteArrayList<SessionStateListener>();
    private volatile MessageReceptor<STAMPData, Session> businessMessageReceptor;
    private boolean connected;

    Session(STAMPClient client, SessionConfiguration configuration, String id) {
        this.client = client;
        this.name = configuration.getName();
        this.id = id;
        this.messageStore = configuration.getMessageStoreFactory().createMessageStore(this);
    }

    /**
     * @return the session name, as configured
     */
    public String getName() {
        return name;
    }

    public MessageStore getMessageStore() {
        return messageStore;
    }

    /**
     * Sets the receptor of the business messages: each new one is stored, then handed to it.
     */
    public void setBusinessMessageReceptor(MessageReceptor<STAMPData, Session> receptor) {
        this.businessMessageReceptor = receptor;
    }

    public void addSessionStateListener(SessionStateListener listener) {
        listeners.add(listener);
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Sends a control message to the peer; it is dropped, with a warning, while the client is not
     * connected.
     */
    public void sendControl(String control) {
        client.send(id, STAMPClient.CONTROL, 0, control.getBytes(StandardCharsets.UTF_8));
    }

    void setConnected(boolean connected) {
        synchronized (this) {
            if (this.connected == connected) {
                return;
            }
            this.connected = connected;
        }
        log.info("Session {} {}", name, connected ? "connected" : "disconnected");
        for (SessionStateListener listener : listeners) {
            listener.onSessionStateChanged(this, connected);
        }
    }

    void onData(STAMPData data) {
        MessageReceptor<STAMPData, Session> receptor = businessMessageReceptor;
        if (messageStore.store(data) && receptor != null) {
            receptor.onMessageReceived(data, this);
        }
    }
}
