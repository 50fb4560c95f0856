package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SLReqID;

/**
 * The security list request message.
 */
public class SecurityListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityListRequest_CODEC_TYPE.
     */
    public static final short SecurityListRequest_CODEC_TYPE = 43;

    private SLReqID slReqID;

    @Override
    public short getCodecType() {
        return SecurityListRequest_CODEC_TYPE;
    }

    /**
     * Gets the slReqID.
     *
     * @return the slReqID
     */
    public SLReqID getSLReqID() {
        return slReqID;
    }

    /**
     * Sets the slReqID.
     *
     * @param slReqID the slReqID
     */
    public void setSLReqID(SLReqID slReqID) {
        this.slReqID = slReqID;
    }
}
