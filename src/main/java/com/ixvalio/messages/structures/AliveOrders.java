package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.GRReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The alive orders message.
 */
public class AliveOrders extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant AliveOrders_CODEC_TYPE.
     */
    public static final short AliveOrders_CODEC_TYPE = 89;

    private GRReqID grReqID;

    private List<Order> orders = new ArrayList<>();

    @Override
    public short getCodecType() {
        return AliveOrders_CODEC_TYPE;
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
}
