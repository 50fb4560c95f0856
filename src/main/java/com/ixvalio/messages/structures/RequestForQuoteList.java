package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.RFQLReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The request for quote list message.
 */
public class RequestForQuoteList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant RequestForQuoteList_CODEC_TYPE.
     */
    public static final short RequestForQuoteList_CODEC_TYPE = 4;

    private RFQLReqID rfqlReqID;

    private List<RequestForQuote> requestForQuotes = new ArrayList<>();

    private boolean lastPacket = true;

    @Override
    public short getCodecType() {
        return RequestForQuoteList_CODEC_TYPE;
    }

    /**
     * Gets the rfqlReqID.
     *
     * @return the rfqlReqID
     */
    public RFQLReqID getRFQLReqID() {
        return rfqlReqID;
    }

    /**
     * Sets the rfqlReqID.
     *
     * @param rfqlReqID the rfqlReqID
     */
    public void setRFQLReqID(RFQLReqID rfqlReqID) {
        this.rfqlReqID = rfqlReqID;
    }

    /**
     * Gets the requestForQuotes.
     *
     * @return the requestForQuotes
     */
    public List<RequestForQuote> getRequestForQuotes() {
        return requestForQuotes;
    }

    /**
     * Sets the requestForQuotes.
     *
     * @param requestForQuotes the requestForQuotes
     */
    public void setRequestForQuotes(List<RequestForQuote> requestForQuotes) {
        this.requestForQuotes = requestForQuotes;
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
