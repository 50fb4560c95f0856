package com.ixvalio.stamp4j;

/**
 * Receives the messages of a session.
 *
 * @param <M> the message type
 * @param <S> the session type
 */
public interface MessageReceptor<M, S> {

    /**
     * Called on the session's reading thread for each message received.
     */
    void onMessageReceived(M msg, S session);
}
