/*
 * Custom message type with no fields of its own; it only reports codec type 6.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The custom message message.
 */
public class CustomMessage extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant CustomMessage_CODEC_TYPE.
     */
    public static final short CustomMessage_CODEC_TYPE = 6;

    @Override
    public short getCodecType() {
        // A constant, so every instance reports the same type.
        return CustomMessage_CODEC_TYPE;
    }
}
