package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.HLReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The holiday list message.
 */
public class HolidayList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant HolidayList_CODEC_TYPE.
     */
    public static final short HolidayList_CODEC_TYPE = 141;

    private HLReqID hlReqID;

    private List<Holiday> holidays = new ArrayList<>();

    private boolean lastPacket = true;

    @Override
    public short getCodecType() {
        return HolidayList_CODEC_TYPE;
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

    /**
     * Gets the holidays.
     *
     * @return the holidays
     */
    public List<Holiday> getHolidays() {
        return holidays;
    }

    /**
     * Sets the holidays.
     *
     * @param holidays the holidays
     */
    public void setHolidays(List<Holiday> holidays) {
        this.holidays = holidays;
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
