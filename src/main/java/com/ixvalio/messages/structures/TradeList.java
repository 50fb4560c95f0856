package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.TLReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade list message.
 */
public class TradeList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeList_CODEC_TYPE.
     */
    public static final short TradeList_CODEC_TYPE = 125;

    private TLReqID tlReqID;

    private List<Trade> trades = new ArrayList<>();

    private boolean lastPacket = true;

    @Override
    public short getCodecType() {
        return TradeList_CODEC_TYPE;
    }

    /**
     * Gets the tlReqID.
     *
     * @return the tlReqID
     */
    public TLReqID getTLReqID() {
        return tlReqID;
    }

    /**
     * Sets the tlReqID.
     *
     * @param tlReqID the tlReqID
     */
    public void setTLReqID(TLReqID tlReqID) {
        this.tlReqID = tlReqID;
    }

    /**
     * Gets the trades.
     *
     * @return the trades
     */
    public List<Trade> getTrades() {
        return trades;
    }

    /**
     * Sets the trades.
     *
     * @param trades the trades
     */
    public void setTrades(List<Trade> trades) {
        this.trades = trades;
    }

    /**
     * Gets the lastPacket.
     *
     * @return the lastPacket
     */
    public boolean getLastPacket() {
        return lastPacket;
    }

    /**
     * Sets the lastPacket.
     *
     * @param lastPacket the lastPacket
     */
    public void setLastPacket(boolean lastPacket) {
        this.lastPacket = lastPacket;
    }
}
