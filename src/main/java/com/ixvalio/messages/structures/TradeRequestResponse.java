/*
 * Declares a message type carrying no fields beyond inherited ones; getCodecType returns the fixed
 * code 122 for every instance, reading no instance state.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trade request response message.
 */
public class TradeRequestResponse extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeRequestResponse_CODEC_TYPE.
     */
    public static final short TradeRequestResponse_CODEC_TYPE = 122;

    @Override
    public short getCodecType() {
        return TradeRequestResponse_CODEC_TYPE;
    }
}
