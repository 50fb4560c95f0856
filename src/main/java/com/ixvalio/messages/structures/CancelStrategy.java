/*
 * Cancel-strategy message with no state of its own; its one override returns codec type 339.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The cancel strategy message.
 */
public class CancelStrategy extends Message {

    /**
     * Set explicitly, so Java serialization does not derive the ID from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant CancelStrategy_CODEC_TYPE.
     */
    public static final short CancelStrategy_CODEC_TYPE = 339;

    @Override
    public short getCodecType() {
        return CancelStrategy_CODEC_TYPE;
    }
}
