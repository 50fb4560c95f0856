package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;
import com.ixvalio.messages.fields.UserID;

import java.util.ArrayList;
import java.util.List;

/**
 * Who sends a message, to whom, and on which way; every member starts unset.
 */
public class MessageRouting extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant MessageRouting_CODEC_TYPE.
     */
    public static final short MessageRouting_CODEC_TYPE = 451;

    private UserID senderSubID;

    private boolean isSetSenderSubID;

    private UserID targetSubID;

    private boolean isSetTargetSubID;

    private UserID supervisedSubID;

    private boolean isSetSupervisedSubID;

    private String partitionNodeName;

    private boolean isSetPartitionNodeName;

    private String senderPeerID;

    private boolean isSetSenderPeerID;

    private String targetPeerID;

    private boolean isSetTargetPeerID;

    private Long senderSeqNum;

    private boolean isSetSenderSeqNum;

    private Long targetSeqNum;

    private boolean isSetTargetSeqNum;

    private Boolean possDup;

    private boolean isSetPossDup;

    private Boolean retransmitted;

    private boolean isSetRetransmitted;

    private String authToken;

    private boolean isSetAuthToken;
    private final List<CheckPoint> checkPoints = new ArrayList<>();

    private boolean isSetCheckPoints;

    @Override
    public short getCodecType() {
        return MessageRouting_CODEC_TYPE;
    }

    /**
     * Gets the senderSubID.
     *
     * @return the senderSubID
     */
    public UserID getSenderSubID() {
        return senderSubID;
    }

    /**
     * Sets the senderSubID, which marks it set.
     *
     * @param senderSubID the senderSubID
     */
    public void setSenderSubID(UserID senderSubID) {
        this.senderSubID = senderSubID;
        this.isSetSenderSubID = true;
    }

    /**
     * Tells whether the senderSubID is set.
     *
     * @return true, if it is set
     */
    public boolean isSetSenderSubID() {
        return isSetSenderSubID;
    }

    /**
     * Gets the targetSubID.
     *
     * @return the targetSubID
     */
    public UserID getTargetSubID() {
        return targetSubID;
    }

    /**
     * Sets the targetSubID, which marks it set.
     *
     * @param targetSubID the targetSubID
     */
    public void setTargetSubID(UserID targetSubID) {
        this.targetSubID = targetSubID;
        this.isSetTargetSubID = true;
    }

    /**
     * Tells whether the targetSubID is set.
     *
     * @return true, if it is set
     */
    public boolean isSetTargetSubID() {
        return isSetTargetSubID;
    }

    /**
     * Gets the supervisedSubID.
     *
     * @return the supervisedSubID
     */
    public UserID getSupervisedSubID() {
        return supervisedSubID;
    }

    /**
     * Sets the supervisedSubID, which marks it set.
     *
     * @param supervisedSubID the supervisedSubID
     */
    public void setSupervisedSubID(UserID supervisedSubID) {
        this.supervisedSubID = supervisedSubID;
        this.isSetSupervisedSubID = true;
    }

    /**
     * Tells whether the supervisedSubID is set.
     *
     * @return true, if it is set
     */
    public boolean isSetSupervisedSubID() {
        return isSetSupervisedSubID;
    }

    /**
     * Gets the partitionNodeName.
     *
     * @return the partitionNodeName
     */
    public String getPartitionNodeName() {
        return partitionNodeName;
    }

    /**
     * Sets the partitionNodeName, which marks it set.
     *
     * @param partitionNodeName the partitionNodeName
     */
    public void setPartitionNodeName(String partitionNodeName) {
        this.partitionNodeName = partitionNodeName;
        this.isSetPartitionNodeName = true;
    }

    /**
     * Tells whether the partitionNodeName is set.
     *
     * @return true, if it is set
     */
    public boolean isSetPartitionNodeName() {
        return isSetPartitionNodeName;
    }

    /**
     * Gets the senderPeerID.
     *
     * @return the senderPeerID
     */
    public String getSenderPeerID() {
        return senderPeerID;
    }

    /**
     * Sets the senderPeerID, which marks it set.
     *
     * @param senderPeerID the senderPeerID
     */
    public void setSenderPeerID(String senderPeerID) {
        this.senderPeerID = senderPeerID;
        this.isSetSenderPeerID = true;
    }

    /**
     * Tells whether the senderPeerID is set.
     *
     * @return true, if it is set
     */
    public boolean isSetSenderPeerID() {
        return isSetSenderPeerID;
    }

    /**
     * Gets the targetPeerID.
     *
     * @return the targetPeerID
     */
    public String getTargetPeerID() {
        return targetPeerID;
    }

    /**
     * Sets the targetPeerID, which marks it set.
     *
     * @param targetPeerID the targetPeerID
     */
    public void setTargetPeerID(String targetPeerID) {
        this.targetPeerID = targetPeerID;
        this.isSetTargetPeerID = true;
    }

    /**
     * Tells whether the targetPeerID is set.
     *
     * @return true, if it is set
     */
    public boolean isSetTargetPeerID() {
        return isSetTargetPeerID;
    }

    /**
     * Gets the senderSeqNum.
     *
     * @return the senderSeqNum
     */
    public Long getSenderSeqNum() {
        return senderSeqNum;
    }

    /**
     * Sets the senderSeqNum, which marks it set.
     *
     * @param senderSeqNum the senderSeqNum
     */
    public void setSenderSeqNum(Long senderSeqNum) {
        this.senderSeqNum = senderSeqNum;
        this.isSetSenderSeqNum = true;
    }

    /**
     * Tells whether the senderSeqNum is set.
     *
     * @return true, if it is set
     */
    public boolean isSetSenderSeqNum() {
        return isSetSenderSeqNum;
    }

    /**
     * Gets the targetSeqNum.
     *
     * @return the targetSeqNum
     */
    public Long getTargetSeqNum() {
        return targetSeqNum;
    }

    /**
     * Sets the targetSeqNum, which marks it set.
     *
     * @param targetSeqNum the targetSeqNum
     */
    public void setTargetSeqNum(Long targetSeqNum) {
        this.targetSeqNum = targetSeqNum;
        this.isSetTargetSeqNum = true;
    }

    /**
     * Tells whether the targetSeqNum is set.
     *
     * @return true, if it is set
     */
    public boolean isSetTargetSeqNum() {
        return isSetTargetSeqNum;
    }

    /**
     * Gets the possDup.
     *
     * @return the possDup
     */
    public Boolean getPossDup() {
        return possDup;
    }

    /**
     * Sets the possDup, which marks it set.
     *
     * @param possDup the possDup
     */
    public void setPossDup(Boolean possDup) {
        this.possDup = possDup;
        this.isSetPossDup = true;
    }

    /**
     * Tells whether the possDup is set.
     *
     * @return true, if it is set
     */
    public boolean isSetPossDup() {
        return isSetPossDup;
    }

    /**
     * Gets the retransmitted.
     *
     * @return the retransmitted
     */
    public Boolean getRetransmitted() {
        return retransmitted;
    }

    /**
     * Sets the retransmitted, which marks it set.
     *
     * @param retransmitted the retransmitted
     */
    public void setRetransmitted(Boolean retransmitted) {
        this.retransmitted = retransmitted;
        this.isSetRetransmitted = true;
    }

    /**
     * Tells whether the retransmitted is set.
     *
     * @return true, if it is set
     */
    public boolean isSetRetransmitted() {
        return isSetRetransmitted;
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
     * Sets the authToken, which marks it set.
     *
     * @param authToken the authToken
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
        this.isSetAuthToken = true;
    }

    /**
     * Tells whether the authToken is set.
     *
     * @return true, if it is set
     */
    public boolean isSetAuthToken() {
        return isSetAuthToken;
    }

    /**
     * Gets the check points, in the order they were added.
     *
     * @return the live list of check points
     */
    public List<CheckPoint> getCheckPoints() {
        return checkPoints;
    }

    /**
     * Adds a check point, which marks the check points set.
     *
     * @param checkPoint the check point
     */
    public void addCheckPoint(CheckPoint checkPoint) {
        checkPoints.add(checkPoint);
        isSetCheckPoints = true;
    }

    /**
     * Tells whether the check points are set.
     *
     * @return true, if a check point was added
     */
    public boolean isSetCheckPoints() {
        return isSetCheckPoints;
    }
}
