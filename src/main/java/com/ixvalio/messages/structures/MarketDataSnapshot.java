package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The market data snapshot message; its security definition names its instrument.
 */
public class MarketDataSnapshot extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant MarketDataSnapshot_CODEC_TYPE.
     */
    public static final short MarketDataSnapshot_CODEC_TYPE = 65;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return MarketDataSnapshot_CODEC_TYPE;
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
