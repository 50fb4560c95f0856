package com.ixvalio.messaging;

import com.ixvalio.messages.Message;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The adapter of {@code direct://name:na}: an in-process connection to the engine that registered
 * the endpoint {@code name} in {@link DirectEndpointRegistry}. Messages pass as they are, each
 * delivered on the sender's thread with no lock held, so a listener may send from inside a
 * delivery. The engine dropping the client is reported as a heartbeat failure; {@link #stop()}
 * reports nothing.
 */
class DirectClientAdapter extends AbstractClientAdapter {

    private volatile String name;
    private volatile Link link;

    DirectClientAdapter(ClientAdapterConfiguration config) {
        super(config);
    }

    @Override
    public void init() {
        String uri = getClientAdapterConfiguration().getAdapterURI();
        int colon = uri.indexOf(':', "direct://".length());
        if (!uri.startsWith("direct://") || colon <= "direct://".length())
            throw new CommunicationException("Bad adapter URI " + uri + ": expected direct://name:na");
        name = uri.substring("direct://".length(), colon);
    }

    @Override
    public synchronized void start() {
        if (isReady())
            return;
        if (name == null)
            throw new CommunicationException("init() must run before start(): " + this);
        DirectEndpointRegistry.Endpoint endpoint = DirectEndpointRegistry.lookup(name);
        if (endpoint == null)
            throw new CommunicationException("No engine endpoint registered as " + name + ": " + this);
        Link created = new Link();
        created.engine = endpoint.connect(created);
        link = created;
        fireCommunicationReady();
    }

    @Override
    public synchronized void stop() {
        Link current = link;
        link = null;
        if (current != null && current.closed.compareAndSet(false, true))
            current.engine.close();
    }

    @Override
    public boolean isReady() {
        Link current = link;
        return current != null && !current.closed.get();
    }

    @Override
    public void sendMessage(Message message) {
        Link current = link;
        if (current == null || current.closed.get())
            throw new CommunicationException("Not connected: " + this);
        stamp(message);
        try {
            current.engine.sendMessage(message);
        } catch (RuntimeException e) {
            // As over TCP, what the engine does with a message is no failure of the send.
            log.error("The engine failed on " + message, e);
        }
    }

    @Override
    public void triggerHeartBeatFailure() {
        stop();
        fireHeartBeatFailure();
    }

    /** The client's side of one connection. */
    private final class Link implements DirectEndpointRegistry.Session {

        private final AtomicBoolean closed = new AtomicBoolean();
        private volatile DirectEndpointRegistry.Session engine;

        @Override
        public void sendMessage(Message message) {
            if (closed.get())
                throw new CommunicationException("Client disconnected: " + DirectClientAdapter.this);
            deliver(message);
        }

        @Override
        public void close() {
            if (closed.compareAndSet(false, true) && link == this) {
                link = null;
                fireHeartBeatFailure();
            }
        }
    }
}
