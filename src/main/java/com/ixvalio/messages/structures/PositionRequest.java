package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The position request message; its security definition names its instrument.
 */
public class PositionRequest extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant PositionRequest_CODEC_TYPE.
     */
    public static final short PositionRequest_CODEC_TYPE = 318;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return PositionRequest_CODEC_TYPE;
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
