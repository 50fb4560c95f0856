package com.ixvalio.messaging;

/**
 * Thrown when a message cannot be exchanged with a trading server: the connection cannot be opened,
 * is not open, or breaks while writing.
 */
public class CommunicationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what failed
     */
    public CommunicationException(String message) {
        super(message);
    }

    /**
     * @param message what failed
     * @param cause the underlying failure
     */
    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
