package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.UserID;

/**
 * The logon response message.
 */
public class LogonResponse extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant LogonResponse_CODEC_TYPE.
     */
    public static final short LogonResponse_CODEC_TYPE = 128;

    private LogonRequestID logonRequestID;

    private LogonStatus logonStatus;

    private UserID user;

    private String reason;

    private String authToken;

    private boolean isForceIfAlreadyConnected;

    @Override
    public short getCodecType() {
        return LogonResponse_CODEC_TYPE;
    }

    /**
     * Gets the logonRequestID.
     *
     * @return the logonRequestID
     */
    public LogonRequestID getLogonRequestID() {
        return logonRequestID;
    }

    /**
     * Sets the logonRequestID.
     *
     * @param logonRequestID the logonRequestID
     */
    public void setLogonRequestID(LogonRequestID logonRequestID) {
        this.logonRequestID = logonRequestID;
    }

    /**
     * Gets the logonStatus.
     *
     * @return the logonStatus
     */
    public LogonStatus getLogonStatus() {
        return logonStatus;
    }

    /**
     * Sets the logonStatus.
     *
     * @param logonStatus the logonStatus
     */
    public void setLogonStatus(LogonStatus logonStatus) {
        this.logonStatus = logonStatus;
    }

    /**
     * Gets the user.
     *
     * @return the user
     */
    public UserID getUser() {
        return user;
    }

    /**
     * Sets the user.
     *
     * @param user the user
     */
    public void setUser(UserID user) {
        this.user = user;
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
     * Gets the authToken.
     *
     * @return the authToken
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * Sets the authToken.
     *
     * @param authToken the authToken
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Gets the isForceIfAlreadyConnected.
     *
     * @return the isForceIfAlreadyConnected
     */
    public boolean getIsForceIfAlreadyConnected() {
        return isForceIfAlreadyConnected;
    }

    /**
     * Sets the isForceIfAlreadyConnected.
     *
     * @param isForceIfAlreadyConnected the isForceIfAlreadyConnected
     */
    public void setIsForceIfAlreadyConnected(boolean isForceIfAlreadyConnected) {
        this.isForceIfAlreadyConnected = isForceIfAlreadyConnected;
    }
}
