package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.PositionListReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The position list message.
 */
public class PositionList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant PositionList_CODEC_TYPE.
     */
    public static final short PositionList_CODEC_TYPE = 148;

    private PositionListReqID plReqID;

    private List<Position> positions = new ArrayList<>();

    private boolean lastPacket = true;

    @Override
    public short getCodecType() {
        return PositionList_CODEC_TYPE;
    }

    /**
     * Gets the plReqID.
     *
     * @return the plReqID
     */
    public PositionListReqID getPLReqID() {
        return plReqID;
    }

    /**
     * Sets the plReqID.
     *
     * @param plReqID the plReqID
     */
    public void setPLReqID(PositionListReqID plReqID) {
        this.plReqID = plReqID;
    }

    /**
     * Gets the positions.
     *
     * @return the positions
     */
    public List<Position> getPositions() {
        return positions;
    }

    /**
     * Sets the positions.
     *
     * @param positions the positions
     */
    public void setPositions(List<Position> positions) {
        this.positions = positions;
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
