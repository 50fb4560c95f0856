package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.ChangeOperatorReqID;

/**
 * The change operator request message.
 */
public class ChangeOperatorRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChangeOperatorRequest_CODEC_TYPE.
     */
    public static final short ChangeOperatorRequest_CODEC_TYPE = 263;

    private ChangeOperatorReqID changeOperatorReqID;

    @Override
    public short getCodecType() {
        return ChangeOperatorRequest_CODEC_TYPE;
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
}
