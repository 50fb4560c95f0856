package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.LogonRequestID;

/**
 * The logon message.
 */
public class Logon extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant Logon_CODEC_TYPE.
     */
    public static final short Logon_CODEC_TYPE = 83;

    private LogonRequestID logonRequestID;

    private String partitionNodeName;

    private boolean isForceIfAlreadyConnected;

    private Object peerID;

    @Override
    public short getCodecType() {
        return Logon_CODEC_TYPE;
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
     * Gets the partitionNodeName.
     *
     * @return the partitionNodeName
     */
    public String getPartitionNodeName() {
        return partitionNodeName;
    }

    /**
     * Sets the partitionNodeName.
     *
     * @param partitionNodeName the partitionNodeName
     */
    public void setPartitionNodeName(String partitionNodeName) {
        this.partitionNodeName = partitionNodeName;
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

    /**
     * Gets the peerID.
     *
     * @return the peerID
     */
    public Object getPeerID() {
        return peerID;
    }

    /**
     * Sets the peerID.
     *
     * @param peerID the peerID
     */
    public void setPeerID(Object peerID) {
        this.peerID = peerID;
    }
}
