package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.OLReqID;
import com.ixvalio.messages.fields.OrderListRequestType;

/**
 * The order list request message.
 */
public class OrderListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderListRequest_CODEC_TYPE.
     */
    public static final short OrderListRequest_CODEC_TYPE = 52;

    private OLReqID olReqID;

    private OrderListRequestType requestType;

    @Override
    public short getCodecType() {
        return OrderListRequest_CODEC_TYPE;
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
     * Gets the requestType.
     *
     * @return the requestType
     */
    public OrderListRequestType getRequestType() {
        return requestType;
    }

    /**
     * Sets the requestType.
     *
     * @param requestType the requestType
     */
    public void setRequestType(OrderListRequestType requestType) {
        this.requestType = requestType;
    }
}
