/*
 * Declares a message with no members beyond those of Message; getCodecType reports its fixed type
 * code 134.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The broadcast message message.
 */
public class BroadcastMessage extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant BroadcastMessage_CODEC_TYPE.
     */
    public static final short BroadcastMessage_CODEC_TYPE = 134;

    @Override
    public short getCodecType() {
        return BroadcastMessage_CODEC_TYPE;
    }
}
