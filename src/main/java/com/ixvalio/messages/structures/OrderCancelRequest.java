package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The order cancel request message; its security definition names its instrument.
 */
public class OrderCancelRequest extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderCancelRequest_CODEC_TYPE.
     */
    public static final short OrderCancelRequest_CODEC_TYPE = 60;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return OrderCancelRequest_CODEC_TYPE;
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
