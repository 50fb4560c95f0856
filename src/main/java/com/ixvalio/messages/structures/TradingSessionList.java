/*
 * Defines a message type with no fields of its own; getCodecType returns the constant 13, so every
 * instance reports the same code.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trading session list message.
 */
public class TradingSessionList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradingSessionList_CODEC_TYPE.
     */
    public static final short TradingSessionList_CODEC_TYPE = 13;

    @Override
    public short getCodecType() {
        return TradingSessionList_CODEC_TYPE;
    }
}
