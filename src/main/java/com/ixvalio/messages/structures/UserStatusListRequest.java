package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.USLReqID;

/**
 * The user status list request message.
 */
public class UserStatusListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant UserStatusListRequest_CODEC_TYPE.
     */
    public static final short UserStatusListRequest_CODEC_TYPE = 270;

    private USLReqID uslReqID;

    @Override
    public short getCodecType() {
        return UserStatusListRequest_CODEC_TYPE;
    }

    /**
     * Gets the uslReqID.
     *
     * @return the uslReqID
     */
    public USLReqID getUSLReqID() {
        return uslReqID;
    }

    /**
     * Sets the uslReqID.
     *
     * @param uslReqID the uslReqID
     */
    public void setUSLReqID(USLReqID uslReqID) {
        this.uslReqID = uslReqID;
    }
}
