package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SupervisionType;

/**
 * The supervision cancel request message.
 */
public class SupervisionCancelRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SupervisionCancelRequest_CODEC_TYPE.
     */
    public static final short SupervisionCancelRequest_CODEC_TYPE = 55;

    private SupervisionType supervisionType;

    @Override
    public short getCodecType() {
        return SupervisionCancelRequest_CODEC_TYPE;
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
