package com.ixvalio.messages;

import com.ixvalio.messages.structures.MessageRouting;

/**
 * The base of the message structures: custom fields and the message routing.
 */
public abstract class Message extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    private MessageRouting messageRouting;

    /**
     * Gets the message routing.
     *
     * @return the message routing, or null when it is not set
     */
    public MessageRouting getMessageRouting() {
        return messageRouting;
    }

    /**
     * Sets the message routing.
     *
     * @param messageRouting the message routing
     */
    public void setMessageRouting(MessageRouting messageRouting) {
        this.messageRouting = messageRouting;
    }

    /**
     * Tells whether the message routing is set.
     *
     * @return true, if it is set
     */
    public boolean isSetMessageRouting() {
        return messageRouting != null;
    }
}
