package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The execution report message; its security definition names its instrument.
 */
public class ExecutionReport extends Message implements SecurityMessage {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ExecutionReport_CODEC_TYPE.
     */
    public static final short ExecutionReport_CODEC_TYPE = 64;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return ExecutionReport_CODEC_TYPE;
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
