package com.ixvalio.messaging;

import com.ixvalio.messages.Message;

/**
 * One connection of a client to one trading server. Built by {@link ClientAdapterFactory}, it sends
 * messages to the server and hands each message it receives to its {@link Demultiplexer}.
 * <p>
 * Life cycle: {@link #setOut} first; {@link #init()} prepares without connecting (it can be called
 * again, and does not fail for a server that is down); {@link #start()} connects; {@link #stop()}
 * closes. {@code init()} then {@code start()} reconnect after a stop or a lost connection.
 */
public interface ClientAdapter {

    /**
     * @param config the configuration that {@link #init()} reads
     */
    void setClientAdapterConfiguration(ClientAdapterConfiguration config);

    /**
     * @return the configuration
     */
    ClientAdapterConfiguration getClientAdapterConfiguration();

    /**
     * @return true while connected
     */
    boolean isReady();

    /**
     * @param demultiplexer where incoming messages go
     */
    void setOut(Demultiplexer demultiplexer);

    /**
     * Prepares the adapter from its configuration, opening no connection.
     *
     * @throws CommunicationException if the configuration is unusable
     */
    void init() throws CommunicationException;

    /**
     * Connects to the server; does nothing when already connected. Listeners then get
     * {@link CommunicationStatusListener#onCommunicationReady}.
     *
     * @throws CommunicationException if the server cannot be reached
     */
    void start() throws CommunicationException;

    /**
     * Closes the connection, reporting no failure.
     */
    void stop();

    /**
     * @param message the message to send to the server
     * @throws CommunicationException if not connected or the connection breaks
     */
    void sendMessage(Message message) throws CommunicationException;

    /**
     * @return this adapter's own peer ID, stamped on what it sends
     */
    Object getClientPeerID();

    /**
     * @param listener told of readiness and failures
     */
    void addCommunicationStatusListener(CommunicationStatusListener listener);

    /**
     * @param listener a listener added before
     */
    void removeCommunicationStatusListener(CommunicationStatusListener listener);

    /**
     * @param partitionNodeName the name of the node this adapter connects to
     */
    void setPartitionNodeName(String partitionNodeName);

    /**
     * @return the name of the node this adapter connects to
     */
    String getPartitionNodeName();

    /**
     * @return true when a message can be sent now
     */
    boolean canSendMessages();

    /**
     * Treats the node as failed: closes any connection and reports
     * {@link CommunicationStatusListener#onHeartBeatFailure} with the node's name.
     */
    void triggerHeartBeatFailure();
}
