package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trade correct request message.
 */
public class TradeCorrectRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeCorrectRequest_CODEC_TYPE.
     */
    public static final short TradeCorrectRequest_CODEC_TYPE = 17;

    private Trade trade;

    @Override
    public short getCodecType() {
        return TradeCorrectRequest_CODEC_TYPE;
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
