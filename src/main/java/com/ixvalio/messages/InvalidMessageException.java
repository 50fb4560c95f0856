package com.ixvalio.messages;

/**
 * Thrown when a message cannot be sent as it stands.
 */
public class InvalidMessageException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new invalid message exception.
     *
     * @param message the detail message
     */
    public InvalidMessageException(String message) {
        super(message);
    }
}
