package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.TLReqID;

/**
 * The trade list request message.
 */
public class TradeListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeListRequest_CODEC_TYPE.
     */
    public static final short TradeListRequest_CODEC_TYPE = 48;

    private TLReqID tlReqID;

    @Override
    public short getCodecType() {
        return TradeListRequest_CODEC_TYPE;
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
}
