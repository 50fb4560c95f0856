/*
 * Chat action message with no fields of its own; it only reports codec type 96.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The chat action message.
 */
public class ChatAction extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChatAction_CODEC_TYPE.
     */
    public static final short ChatAction_CODEC_TYPE = 96;

    @Override
    public short getCodecType() {
        // Constant return, identical for every instance.
        return ChatAction_CODEC_TYPE;
    }
}
