package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The quote cancel message; its security definition names its instrument.
 */
public class QuoteCancel extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant QuoteCancel_CODEC_TYPE.
     */
    public static final short QuoteCancel_CODEC_TYPE = 76;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return QuoteCancel_CODEC_TYPE;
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
