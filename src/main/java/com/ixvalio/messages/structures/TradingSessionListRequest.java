/*
 * Declares a message class adding no fields; every instance reports codec type 15, the constant
 * declared below, from getCodecType, whatever the message otherwise holds.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trading session list request message.
 */
public class TradingSessionListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradingSessionListRequest_CODEC_TYPE.
     */
    public static final short TradingSessionListRequest_CODEC_TYPE = 15;

    @Override
    public short getCodecType() {
        return TradingSessionListRequest_CODEC_TYPE;
    }
}
