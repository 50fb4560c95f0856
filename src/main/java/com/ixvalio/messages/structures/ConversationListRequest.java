/*
 * Conversation list request message with no state of its own; its one override returns codec type
 * 11.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The conversation list request message.
 */
public class ConversationListRequest extends Message {

    /**
     * Explicit, so Java serialization does not derive the ID from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant ConversationListRequest_CODEC_TYPE.
     */
    public static final short ConversationListRequest_CODEC_TYPE = 11;

    @Override
    public short getCodecType() {
        return ConversationListRequest_CODEC_TYPE;
    }
}
