package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.CUSReqID;

/**
 * The change user settings request message.
 */
public class ChangeUserSettingsRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChangeUserSettingsRequest_CODEC_TYPE.
     */
    public static final short ChangeUserSettingsRequest_CODEC_TYPE = 111;

    private CUSReqID cusReqID;

    @Override
    public short getCodecType() {
        return ChangeUserSettingsRequest_CODEC_TYPE;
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
}
