package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The order cancel replace request message; its security definition names its instrument.
 */
public class OrderCancelReplaceRequest extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderCancelReplaceRequest_CODEC_TYPE.
     */
    public static final short OrderCancelReplaceRequest_CODEC_TYPE = 61;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return OrderCancelReplaceRequest_CODEC_TYPE;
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
