/*
 * A message type that adds no fields; every instance reports codec type 91, the constant declared
 * below, through getCodecType, regardless of its contents.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trade create request message.
 */
public class TradeCreateRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeCreateRequest_CODEC_TYPE.
     */
    public static final short TradeCreateRequest_CODEC_TYPE = 91;

    @Override
    public short getCodecType() {
        return TradeCreateRequest_CODEC_TYPE;
    }
}
