package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trade cancel request message.
 */
public class TradeCancelRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeCancelRequest_CODEC_TYPE.
     */
    public static final short TradeCancelRequest_CODEC_TYPE = 18;

    private Trade trade;

    @Override
    public short getCodecType() {
        return TradeCancelRequest_CODEC_TYPE;
    }

    /**
     * Gets the trade.
     *
     * @return the trade
     */
    public Trade getTrade() {
        return trade;
    }

    /**
     * Sets the trade.
     *
     * @param trade the trade
     */
    public void setTrade(Trade trade) {
        this.trade = trade;
    }
}
