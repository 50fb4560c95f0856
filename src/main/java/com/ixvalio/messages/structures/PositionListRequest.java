package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.PositionListReqID;

/**
 * The position list request message.
 */
public class PositionListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant PositionListRequest_CODEC_TYPE.
     */
    public static final short PositionListRequest_CODEC_TYPE = 294;

    private PositionListReqID plReqID;

    @Override
    public short getCodecType() {
        return PositionListRequest_CODEC_TYPE;
    }

    /**
     * Gets the plReqID.
     *
     * @return the plReqID
     */
    public PositionListReqID getPLReqID() {
        return plReqID;
    }

    /**
     * Sets the plReqID.
     *
     * @param plReqID the plReqID
     */
    public void setPLReqID(PositionListReqID plReqID) {
        this.plReqID = plReqID;
    }
}
