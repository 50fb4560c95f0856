package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SCLReqID;

/**
 * The security class list request message.
 */
public class SecurityClassListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityClassListRequest_CODEC_TYPE.
     */
    public static final short SecurityClassListRequest_CODEC_TYPE = 45;

    private SCLReqID sclReqID;

    @Override
    public short getCodecType() {
        return SecurityClassListRequest_CODEC_TYPE;
    }

    /**
     * Gets the sclReqID.
     *
     * @return the sclReqID
     */
    public SCLReqID getSCLReqID() {
        return sclReqID;
    }

    /**
     * Sets the sclReqID.
     *
     * @param sclReqID the sclReqID
     */
    public void setSCLReqID(SCLReqID sclReqID) {
        this.sclReqID = sclReqID;
    }
}
