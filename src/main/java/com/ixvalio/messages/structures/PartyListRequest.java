package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.PLReqID;

/**
 * The party list request message.
 */
public class PartyListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant PartyListRequest_CODEC_TYPE.
     */
    public static final short PartyListRequest_CODEC_TYPE = 47;

    private PLReqID plReqID;

    @Override
    public short getCodecType() {
        return PartyListRequest_CODEC_TYPE;
    }

    /**
     * Gets the plReqID.
     *
     * @return the plReqID
     */
    public PLReqID getPLReqID() {
        return plReqID;
    }

    /**
     * Sets the plReqID.
     *
     * @param plReqID the plReqID
     */
    public void setPLReqID(PLReqID plReqID) {
        this.plReqID = plReqID;
    }
}
