package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The market data request batch message.
 */
public class MarketDataRequestBatch extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant MarketDataRequestBatch_CODEC_TYPE.
     */
    public static final short MarketDataRequestBatch_CODEC_TYPE = 274;

    @Override
    public short getCodecType() {
        return MarketDataRequestBatch_CODEC_TYPE;
    }
}
