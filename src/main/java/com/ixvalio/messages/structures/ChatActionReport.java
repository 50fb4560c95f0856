/*
 * Chat action report message with no state of its own; it only reports codec type 156 through its
 * override.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The chat action report message.
 */
public class ChatActionReport extends Message {

    /**
     * Fixed ID, so Java serialization does not compute one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChatActionReport_CODEC_TYPE.
     */
    public static final short ChatActionReport_CODEC_TYPE = 156;

    @Override
    public short getCodecType() {
        return ChatActionReport_CODEC_TYPE;
    }
}
