package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The market view list request message.
 */
public class MarketViewListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant MarketViewListRequest_CODEC_TYPE.
     */
    public static final short MarketViewListRequest_CODEC_TYPE = 116;

    @Override
    public short getCodecType() {
        return MarketViewListRequest_CODEC_TYPE;
    }
}
