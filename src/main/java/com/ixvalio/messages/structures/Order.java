package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The order sub-structure.
 */
public class Order extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant Order_CODEC_TYPE.
     */
    public static final short Order_CODEC_TYPE = 457;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return Order_CODEC_TYPE;
    }

    /**
     * Gets the securityDefinition.
     *
     * @return the securityDefinition
     */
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
