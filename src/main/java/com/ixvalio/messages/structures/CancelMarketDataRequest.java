package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The cancel market data request message; its security definition names its instrument.
 */
public class CancelMarketDataRequest extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant CancelMarketDataRequest_CODEC_TYPE.
     */
    public static final short CancelMarketDataRequest_CODEC_TYPE = 58;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return CancelMarketDataRequest_CODEC_TYPE;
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
