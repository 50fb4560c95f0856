/*
 * A message type carrying no fields of its own; getCodecType always returns the fixed constant 14,
 * whatever the state of the instance.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trading session status message.
 */
public class TradingSessionStatus extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradingSessionStatus_CODEC_TYPE.
     */
    public static final short TradingSessionStatus_CODEC_TYPE = 14;

    @Override
    public short getCodecType() {
        return TradingSessionStatus_CODEC_TYPE;
    }
}
