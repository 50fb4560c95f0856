package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The market view change request message.
 */
public class MarketViewChangeRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant MarketViewChangeRequest_CODEC_TYPE.
     */
    public static final short MarketViewChangeRequest_CODEC_TYPE = 8;

    @Override
    public short getCodecType() {
        return MarketViewChangeRequest_CODEC_TYPE;
    }
}
