package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.RFQLReqID;
import com.ixvalio.messages.fields.RequestForQuoteListRequestType;

/**
 * The request for quote list request message.
 */
public class RequestForQuoteListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant RequestForQuoteListRequest_CODEC_TYPE.
     */
    public static final short RequestForQuoteListRequest_CODEC_TYPE = 284;

    private RFQLReqID rfqlReqID;

    private String partitionName;

    private RequestForQuoteListRequestType requestType;

    @Override
    public short getCodecType() {
        return RequestForQuoteListRequest_CODEC_TYPE;
    }

    /**
     * Gets the rfqlReqID.
     *
     * @return the rfqlReqID
     */
    public RFQLReqID getRFQLReqID() {
        return rfqlReqID;
    }

    /**
     * Sets the rfqlReqID.
     *
     * @param rfqlReqID the rfqlReqID
     */
    public void setRFQLReqID(RFQLReqID rfqlReqID) {
        this.rfqlReqID = rfqlReqID;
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
     * Gets the requestType.
     *
     * @return the requestType
     */
    public RequestForQuoteListRequestType getRequestType() {
        return requestType;
    }

    /**
     * Sets the requestType.
     *
     * @param requestType the requestType
     */
    public void setRequestType(RequestForQuoteListRequestType requestType) {
        this.requestType = requestType;
    }
}
