package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SVReqID;
import com.ixvalio.messages.fields.SupervisionStatus;

/**
 * The supervision report message.
 */
public class SupervisionReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SupervisionReport_CODEC_TYPE.
     */
    public static final short SupervisionReport_CODEC_TYPE = 126;

    private SVReqID svReqID;

    private SupervisionStatus status;

    @Override
    public short getCodecType() {
        return SupervisionReport_CODEC_TYPE;
    }

    /**
     * Gets the svReqID.
     *
     * @return the svReqID
     */
    public SVReqID getSVReqID() {
        return svReqID;
    }

    /**
     * Sets the svReqID.
     *
     * @param svReqID the svReqID
     */
    public void setSVReqID(SVReqID svReqID) {
        this.svReqID = svReqID;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public SupervisionStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the status
     */
    public void setStatus(SupervisionStatus status) {
        this.status = status;
    }
}
