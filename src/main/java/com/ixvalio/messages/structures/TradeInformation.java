package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The trade information sub-structure.
 */
public class TradeInformation extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeInformation_CODEC_TYPE.
     */
    public static final short TradeInformation_CODEC_TYPE = 465;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return TradeInformation_CODEC_TYPE;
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
