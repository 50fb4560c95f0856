/*
 * Defines a message class with no fields of its own; getCodecType always returns the constant 121,
 * the same for every instance.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trade report message.
 */
public class TradeReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeReport_CODEC_TYPE.
     */
    public static final short TradeReport_CODEC_TYPE = 121;

    @Override
    public short getCodecType() {
        return TradeReport_CODEC_TYPE;
    }
}
