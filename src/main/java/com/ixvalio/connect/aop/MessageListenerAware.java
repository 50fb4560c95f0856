package com.ixvalio.connect.aop;

/**
 * Registration of annotated listeners: objects of a class marked
 * {@link com.ixvalio.connect.aop.annotation.MessageListener} whose {@code @OnX} methods each take
 * the message X.
 */
public interface MessageListenerAware {

    /**
     * Adds an annotated listener.
     *
     * @param messageListener the listener
     */
    void addMessageListener(Object messageListener);

    /**
     * Removes an annotated listener.
     *
     * @param messageListener the listener
     */
    void removeMessageListener(Object messageListener);
}
