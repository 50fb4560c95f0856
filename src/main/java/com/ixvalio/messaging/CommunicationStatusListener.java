package com.ixvalio.messaging;

/**
 * Told by a {@link ClientAdapter} when its connection becomes ready or fails.
 */
public interface CommunicationStatusListener {

    /**
     * The connection of a node was lost, or its failure was triggered.
     *
     * @param partitionNodeName the adapter's partition node name (null when it has none)
     */
    void onHeartBeatFailure(String partitionNodeName);

    /**
     * The connection of a node is open and messages can be sent.
     *
     * @param partitionNodeName the adapter's partition node name (null when it has none)
     */
    void onCommunicationReady(String partitionNodeName);
}
