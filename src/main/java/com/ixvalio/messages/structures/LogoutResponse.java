package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.LogoutRequestID;
import com.ixvalio.messages.fields.LogoutStatus;
import com.ixvalio.messages.fields.UserID;

/**
 * The logout response message.
 */
public class LogoutResponse extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant LogoutResponse_CODEC_TYPE.
     */
    public static final short LogoutResponse_CODEC_TYPE = 129;

    private LogoutRequestID logoutRequestID;

    private UserID userID;

    private LogoutStatus logoutStatus;

    @Override
    public short getCodecType() {
        return LogoutResponse_CODEC_TYPE;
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

    /**
     * Gets the userID.
     *
     * @return the userID
     */
    public UserID getUserID() {
        return userID;
    }

    /**
     * Sets the userID.
     *
     * @param userID the userID
     */
    public void setUserID(UserID userID) {
        this.userID = userID;
    }

    /**
     * Gets the logoutStatus.
     *
     * @return the logoutStatus
     */
    public LogoutStatus getLogoutStatus() {
        return logoutStatus;
    }

    /**
     * Sets the logoutStatus.
     *
     * @param logoutStatus the logoutStatus
     */
    public void setLogoutStatus(LogoutStatus logoutStatus) {
        this.logoutStatus = logoutStatus;
    }
}
