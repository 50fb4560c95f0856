package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.LogoutRequestID;

/**
 * The logout message.
 */
public class Logout extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant Logout_CODEC_TYPE.
     */
    public static final short Logout_CODEC_TYPE = 85;

    private LogoutRequestID logoutRequestID;

    @Override
    public short getCodecType() {
        return Logout_CODEC_TYPE;
    }

    /**
     * Gets the logoutRequestID.
     *
     * @return the logoutRequestID
     */
    public LogoutRequestID getLogoutRequestID() {
        return logoutRequestID;
    }

    /**
     * Sets the logoutRequestID.
     *
     * @param logoutRequestID the logoutRequestID
     */
    public void setLogoutRequestID(LogoutRequestID logoutRequestID) {
        this.logoutRequestID = logoutRequestID;
    }
}
