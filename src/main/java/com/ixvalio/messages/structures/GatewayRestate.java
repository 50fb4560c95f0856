package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.GRReqID;

/**
 * The gateway restate message.
 */
public class GatewayRestate extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant GatewayRestate_CODEC_TYPE.
     */
    public static final short GatewayRestate_CODEC_TYPE = 88;

    private GRReqID grReqID;

    private String partitionName;

    private boolean sendAliveorders;

    @Override
    public short getCodecType() {
        return GatewayRestate_CODEC_TYPE;
    }

    /**
     * Gets the grReqID.
     *
     * @return the grReqID
     */
    public GRReqID getGRReqID() {
        return grReqID;
    }

    /**
     * Sets the grReqID.
     *
     * @param grReqID the grReqID
     */
    public void setGRReqID(GRReqID grReqID) {
        this.grReqID = grReqID;
    }

    /**
     * Gets the partitionName.
     *
     * @return the partitionName
     */
    public String getPartitionName() {
        return partitionName;
    }

    /**
     * Sets the partitionName.
     *
     * @param partitionName the partitionName
     */
    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    /**
     * Gets the sendAliveorders.
     *
     * @return the sendAliveorders
     */
    public boolean getSendAliveorders() {
        return sendAliveorders;
    }

    /**
     * Sets the sendAliveorders.
     *
     * @param sendAliveorders the sendAliveorders
     */
    public void setSendAliveorders(boolean sendAliveorders) {
        this.sendAliveorders = sendAliveorders;
    }
}
