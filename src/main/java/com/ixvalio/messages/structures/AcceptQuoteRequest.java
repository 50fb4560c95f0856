package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The accept quote request message; its security definition names its instrument.
 */
public class AcceptQuoteRequest extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant AcceptQuoteRequest_CODEC_TYPE.
     */
    public static final short AcceptQuoteRequest_CODEC_TYPE = 79;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return AcceptQuoteRequest_CODEC_TYPE;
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
