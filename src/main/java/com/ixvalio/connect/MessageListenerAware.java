package com.ixvalio.connect;

/**
 * A publish-subscribe interface that allows adding or removing
 * {@link MessageListener} instances.
 */
public interface MessageListenerAware {

    /**
     * Adds a message listener.
     */
    public void addMessageListener(MessageListener messageListener);

    /**
     * Removes an existing message listener.
     */
    public void removeMessageListener(MessageListener messageListener);
}
