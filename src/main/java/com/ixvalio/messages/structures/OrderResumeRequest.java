package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The order resume request message; its security definition names its instrument.
 */
public class OrderResumeRequest extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderResumeRequest_CODEC_TYPE.
     */
    public static final short OrderResumeRequest_CODEC_TYPE = 63;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return OrderResumeRequest_CODEC_TYPE;
    }

    /**
     * Gets the securityDefinition.
     *
     * @return the securityDefinition
     */
    @Override
    public SecurityDefinition getSecurityDefinition() {
        return securityDefinition;
    }

    /**
     * Sets the securityDefinition.
     *
     * @param securityDefinition the securityDefinition
     */
    public void setSecurityDefinition(SecurityDefinition securityDefinition) {
        this.securityDefinition = securityDefinition;
    }
}
