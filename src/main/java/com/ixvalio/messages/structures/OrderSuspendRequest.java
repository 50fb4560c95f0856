package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The order suspend request message; its security definition names its instrument.
 */
public class OrderSuspendRequest extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderSuspendRequest_CODEC_TYPE.
     */
    public static final short OrderSuspendRequest_CODEC_TYPE = 62;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return OrderSuspendRequest_CODEC_TYPE;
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
