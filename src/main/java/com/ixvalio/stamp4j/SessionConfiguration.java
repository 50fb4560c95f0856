package com.ixvalio.stamp4j;

/**
 * What a {@link STAMPClient} needs to create one session: its name and the factory of its message
 * store.
 */
public class SessionConfiguration {

    private final String name;
    private final MessageStoreFactory messageStoreFactory;

    /**
     * @param name the session name
     * @param messageStoreFactory the store factory; null gives a plain {@link MessageStoreFactory}
     */
    public SessionConfiguration(String name, MessageStoreFactory messageStoreFactory) {
        this.name = name;
        this.messageStoreFactory = messageStoreFactory != null ? messageStoreFactory : new MessageStoreFactory();
    }

    String getName() {
        return name;
    }

    MessageStoreFactory getMessageStoreFactory() {
        return messageStoreFactory;
    }
}
