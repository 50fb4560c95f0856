package com.ixvalio.messages;

/**
 * An element of a message: a message, a sub-structure or a field value.
 */
public interface MessageElement {

    /**
     * Gets the codec type, the number that identifies the element's class on the wire.
     *
     * @return the codec type
     */
    short getCodecType();
}
