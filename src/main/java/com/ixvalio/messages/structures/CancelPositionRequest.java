/*
 * Cancel-position request message with no fields of its own; it only reports codec type 357.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The cancel position request message.
 */
public class CancelPositionRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant CancelPositionRequest_CODEC_TYPE.
     */
    public static final short CancelPositionRequest_CODEC_TYPE = 357;

    @Override
    public short getCodecType() {
        // A constant, so every instance reports the same type.
        return CancelPositionRequest_CODEC_TYPE;
    }
}
