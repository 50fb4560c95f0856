package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.CUSReqID;
import com.ixvalio.messages.fields.ChangeUserSettingsStatus;

/**
 * The change user settings report message.
 */
public class ChangeUserSettingsReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChangeUserSettingsReport_CODEC_TYPE.
     */
    public static final short ChangeUserSettingsReport_CODEC_TYPE = 135;

    private CUSReqID cusReqID;

    private ChangeUserSettingsStatus status;

    @Override
    public short getCodecType() {
        return ChangeUserSettingsReport_CODEC_TYPE;
    }

    /**
     * Gets the cusReqID.
     *
     * @return the cusReqID
     */
    public CUSReqID getCUSReqID() {
        return cusReqID;
    }

    /**
     * Sets the cusReqID.
     *
     * @param cusReqID the cusReqID
     */
    public void setCUSReqID(CUSReqID cusReqID) {
        this.cusReqID = cusReqID;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public ChangeUserSettingsStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the status
     */
    public void setStatus(ChangeUserSettingsStatus status) {
        this.status = status;
    }
}
