package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The market view change report message.
 */
public class MarketViewChangeReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant MarketViewChangeReport_CODEC_TYPE.
     */
    public static final short MarketViewChangeReport_CODEC_TYPE = 137;

    @Override
    public short getCodecType() {
        return MarketViewChangeReport_CODEC_TYPE;
    }
}
