package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SecurityID;

/**
 * The execution report list message.
 */
public class ExecutionReportList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ExecutionReportList_CODEC_TYPE.
     */
    public static final short ExecutionReportList_CODEC_TYPE = 235;

    private SecurityID securityID;

    @Override
    public short getCodecType() {
        return ExecutionReportList_CODEC_TYPE;
    }

    /**
     * Gets the securityID.
     *
     * @return the securityID
     */
    public SecurityID getSecurityID() {
        return securityID;
    }

    /**
     * Sets the securityID.
     *
     * @param securityID the securityID
     */
    public void setSecurityID(SecurityID securityID) {
        this.securityID = securityID;
    }
}
