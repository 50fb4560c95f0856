/*
 * Conversation list message with no fields of its own; it only identifies itself as codec type
 * 157.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The conversation list message.
 */
public class ConversationList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ConversationList_CODEC_TYPE.
     */
    public static final short ConversationList_CODEC_TYPE = 157;

    @Override
    public short getCodecType() {
        // The type comes from the constant, not from instance state.
        return ConversationList_CODEC_TYPE;
    }
}
