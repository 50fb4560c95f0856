/*
 * Chat notification message with no fields of its own; its only override returns codec type 130.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The chat notification message.
 */
public class ChatNotification extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChatNotification_CODEC_TYPE.
     */
    public static final short ChatNotification_CODEC_TYPE = 130;

    @Override
    public short getCodecType() {
        // Every instance returns this same constant.
        return ChatNotification_CODEC_TYPE;
    }
}
