package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The new order single message; its security definition names its instrument.
 */
public class NewOrderSingle extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant NewOrderSingle_CODEC_TYPE.
     */
    public static final short NewOrderSingle_CODEC_TYPE = 59;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return NewOrderSingle_CODEC_TYPE;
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
