package com.ixvalio.services;

import com.ixvalio.messages.Message;

/**
 * Untyped entry point for a message: demultiplexers deliver to it, and receivers hand what they get
 * to their typed send methods through {@link PeerInvokationServiceDispatcher}.
 */
public interface BaseInvokationService {

    /**
     * Delivers a message.
     *
     * @param message the message
     */
    void sendMessage(Message message);
}
