/*
 * Holds the state every client adapter shares and gives subclasses three helpers: stamp puts the
 * adapter's peer ID on an outgoing message's routing, deliver passes an incoming message to the
 * demultiplexer, and the two fire methods notify each status listener in turn. Configuration,
 * demultiplexer and node name can be replaced at any time from any thread; the peer ID is fixed
 * when the adapter is built. Subclasses supply isReady, the connection itself and sendMessage.
 */
package com.ixvalio.messaging;

import com.ixvalio.messages.Message;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What every {@link ClientAdapter} shares, whatever its transport: configuration, node name, a
 * client peer ID unique to the adapter, the demultiplexer it delivers to, and its status listeners.
 */
abstract class AbstractClientAdapter implements ClientAdapter {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * A copy-on-write list lets the fire methods iterate over a snapshot, so listeners added or
     * removed during notification neither throw nor affect the current round.
     */
    private final List<CommunicationStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    /**
     * A fresh random UUID per adapter instance, never reassigned, so two adapters in one process
     * always stamp different sender IDs.
     */
    private final String clientPeerID = UUID.randomUUID().toString();
    /**
     * Volatile so a configuration set on one thread is seen by the thread that connects or logs;
     * the fields below are volatile for the same reason.
     */
    private volatile ClientAdapterConfiguration config;
    private volatile Demultiplexer out;
    private volatile String partitionNodeName;

    AbstractClientAdapter(ClientAdapterConfiguration config) {
        this.config = config;
    }

    @Override
    public void setClientAdapterConfiguration(ClientAdapterConfiguration config) {
        this.config = config;
    }

    @Override
    public ClientAdapterConfiguration getClientAdapterConfiguration() {
        return config;
    }

    @Override
    public void setOut(Demultiplexer demultiplexer) {
        this.out = demultiplexer;
    }

    @Override
    public String getClientPeerID() {
        return clientPeerID;
    }

    @Override
    public void addCommunicationStatusListener(CommunicationStatusListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public void removeCommunicationStatusListener(CommunicationStatusListener listener) {
        statusListeners.remove(listener);
    }

    @Override
    public void setPartitionNodeName(String partitionNodeName) {
        this.partitionNodeName = partitionNodeName;
    }

    @Override
    public String getPartitionNodeName() {
        return partitionNodeName;
    }

    @Override
    public boolean canSendMessages() {
        // Sending is allowed exactly when the subclass reports itself connected; a subclass
        // needing a stricter test must override this.
        return isReady();
    }

    /**
     * Puts this adapter's peer ID on the message's routing as its sender.
     */
    protected void stamp(Message message) {
        // Messages with no routing are sent as they are, without a sender peer ID, rather than
        // failing.
        if (message.getMessageRouting() != null)
            message.getMessageRouting().setSenderPeerID(clientPeerID);
    }

    /**
     * Hands a received message to the demultiplexer, on the calling thread.
     */
    protected void deliver(Message message) {
        // The volatile field is read once into a local so the null test and the call use the same
        // demultiplexer, even if setOut runs concurrently.
        Demultiplexer demultiplexer = out;
        if (demultiplexer == null)
            log.warn("No demultiplexer set, message dropped: {}", message);
        else
            demultiplexer.sendMessage(message);
    }

    protected void fireCommunicationReady() {
        log.info("Connected to {} ({})", config.getAdapterURI(), partitionNodeName);
        for (CommunicationStatusListener listener : statusListeners) {
            // Each listener runs in its own try block, so one that throws is logged and the
            // remaining listeners are still told the node is ready.
            try {
                listener.onCommunicationReady(partitionNodeName);
            } catch (RuntimeException e) {
                log.error("A status listener failed", e);
            }
        }
    }

    protected void fireHeartBeatFailure() {
        log.warn("Connection to {} ({}) failed", config.getAdapterURI(), partitionNodeName);
        for (CommunicationStatusListener listener : statusListeners) {
            // As in fireCommunicationReady, a failing listener is logged and skipped so every
            // other listener still hears of the failure.
            try {
                listener.onHeartBeatFailure(partitionNodeName);
            } catch (RuntimeException e) {
                log.error("A status listener failed", e);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + config.getAdapterURI() + ", node=" + partitionNodeName + "]";
    }
}
