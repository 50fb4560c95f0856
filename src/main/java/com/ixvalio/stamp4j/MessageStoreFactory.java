package com.ixvalio.stamp4j;

/**
 * Creates the message store of each session.
 */
public class MessageStoreFactory {

    /**
     * @return a new, empty store for the session
     */
    public MessageStore createMessageStore(Session session) {
        return new MessageStore(session);
    }
}
