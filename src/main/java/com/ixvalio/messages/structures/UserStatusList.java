package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.USLReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The user status list message.
 */
public class UserStatusList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant UserStatusList_CODEC_TYPE.
     */
    public static final short UserStatusList_CODEC_TYPE = 9;

    private USLReqID uslReqID;

    private List<UserStatus> userStatuses = new ArrayList<>();

    private boolean lastPacket = true;

    @Override
    public short getCodecType() {
        return UserStatusList_CODEC_TYPE;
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

    /**
     * Gets the userStatuses.
     *
     * @return the userStatuses
     */
    public List<UserStatus> getUserStatuses() {
        return userStatuses;
    }

    /**
     * Sets the userStatuses.
     *
     * @param userStatuses the userStatuses
     */
    public void setUserStatuses(List<UserStatus> userStatuses) {
        this.userStatuses = userStatuses;
    }

    /**
     * Gets the lastPacket.
     *
     * @return the lastPacket
     */
    public boolean getLastPacket() {
        return lastPacket;
    }

    /**
     * Sets the lastPacket.
     *
     * @param lastPacket the lastPacket
     */
    public void setLastPacket(boolean lastPacket) {
        this.lastPacket = lastPacket;
    }
}
