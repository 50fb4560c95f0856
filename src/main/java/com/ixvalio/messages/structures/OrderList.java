package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.OLReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The order list message.
 */
public class OrderList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderList_CODEC_TYPE.
     */
    public static final short OrderList_CODEC_TYPE = 3;

    private OLReqID olReqID;

    private List<Order> orders = new ArrayList<>();

    private boolean lastPacket = true;

    @Override
    public short getCodecType() {
        return OrderList_CODEC_TYPE;
    }

    /**
     * Gets the olReqID.
     *
     * @return the olReqID
     */
    public OLReqID getOLReqID() {
        return olReqID;
    }

    /**
     * Sets the olReqID.
     *
     * @param olReqID the olReqID
     */
    public void setOLReqID(OLReqID olReqID) {
        this.olReqID = olReqID;
    }

    /**
     * Gets the orders.
     *
     * @return the orders
     */
    public List<Order> getOrders() {
        return orders;
    }

    /**
     * Sets the orders.
     *
     * @param orders the orders
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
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
