package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.ChangeOperatorReqID;
import com.ixvalio.messages.fields.ChangeOperatorStatus;

/**
 * The change operator report message.
 */
public class ChangeOperatorReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChangeOperatorReport_CODEC_TYPE.
     */
    public static final short ChangeOperatorReport_CODEC_TYPE = 144;

    private ChangeOperatorReqID changeOperatorReqID;

    private String reason;

    private ChangeOperatorStatus status;

    @Override
    public short getCodecType() {
        return ChangeOperatorReport_CODEC_TYPE;
    }

    /**
     * Gets the changeOperatorReqID.
     *
     * @return the changeOperatorReqID
     */
    public ChangeOperatorReqID getChangeOperatorReqID() {
        return changeOperatorReqID;
    }

    /**
     * Sets the changeOperatorReqID.
     *
     * @param changeOperatorReqID the changeOperatorReqID
     */
    public void setChangeOperatorReqID(ChangeOperatorReqID changeOperatorReqID) {
        this.changeOperatorReqID = changeOperatorReqID;
    }

    /**
     * Gets the reason.
     *
     * @return the reason
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets the reason.
     *
     * @param reason the reason
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public ChangeOperatorStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the status
     */
    public void setStatus(ChangeOperatorStatus status) {
        this.status = status;
    }
}
