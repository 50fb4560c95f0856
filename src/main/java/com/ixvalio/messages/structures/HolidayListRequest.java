package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.HLReqID;

/**
 * The holiday list request message.
 */
public class HolidayListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant HolidayListRequest_CODEC_TYPE.
     */
    public static final short HolidayListRequest_CODEC_TYPE = 244;

    private HLReqID hlReqID;

    @Override
    public short getCodecType() {
        return HolidayListRequest_CODEC_TYPE;
    }

    /**
     * Gets the hlReqID.
     *
     * @return the hlReqID
     */
    public HLReqID getHLReqID() {
        return hlReqID;
    }

    /**
     * Sets the hlReqID.
     *
     * @param hlReqID the hlReqID
     */
    public void setHLReqID(HLReqID hlReqID) {
        this.hlReqID = hlReqID;
    }
}
