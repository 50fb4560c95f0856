/*
 * Declares a message type that adds no fields of its own; getCodecType returns the fixed code 1
 * for every instance of the class.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The security message set message.
 */
public class SecurityMessageSet extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityMessageSet_CODEC_TYPE.
     */
    public static final short SecurityMessageSet_CODEC_TYPE = 1;

    @Override
    public short getCodecType() {
        return SecurityMessageSet_CODEC_TYPE;
    }
}
