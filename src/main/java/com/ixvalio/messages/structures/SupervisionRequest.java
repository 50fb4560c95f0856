package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SVReqID;
import com.ixvalio.messages.fields.SupervisionType;

/**
 * The supervision request message.
 */
public class SupervisionRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SupervisionRequest_CODEC_TYPE.
     */
    public static final short SupervisionRequest_CODEC_TYPE = 54;

    private SVReqID svReqID;

    private SupervisionType supervisionType;

    @Override
    public short getCodecType() {
        return SupervisionRequest_CODEC_TYPE;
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
     * Gets the supervisionType.
     *
     * @return the supervisionType
     */
    public SupervisionType getSupervisionType() {
        return supervisionType;
    }

    /**
     * Sets the supervisionType.
     *
     * @param supervisionType the supervisionType
     */
    public void setSupervisionType(SupervisionType supervisionType) {
        this.supervisionType = supervisionType;
    }
}
