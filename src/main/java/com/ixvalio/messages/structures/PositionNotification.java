/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 158.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The position notification message.
 */
public class PositionNotification extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant PositionNotification_CODEC_TYPE.
     */
    public static final short PositionNotification_CODEC_TYPE = 158;

    /**
     * Returns the class constant, not instance state, so every instance reports 158.
     */
    @Override
    public short getCodecType() {
        return PositionNotification_CODEC_TYPE;
    }
}
