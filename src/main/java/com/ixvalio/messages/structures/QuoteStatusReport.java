package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The quote status report message; its security definition names its instrument.
 */
public class QuoteStatusReport extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant QuoteStatusReport_CODEC_TYPE.
     */
    public static final short QuoteStatusReport_CODEC_TYPE = 78;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return QuoteStatusReport_CODEC_TYPE;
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
