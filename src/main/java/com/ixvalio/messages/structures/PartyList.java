package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.PLReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The party list message.
 */
public class PartyList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant PartyList_CODEC_TYPE.
     */
    public static final short PartyList_CODEC_TYPE = 124;

    private PLReqID plReqID;

    private List<Party> parties = new ArrayList<>();

    private boolean lastPacket = true;

    @Override
    public short getCodecType() {
        return PartyList_CODEC_TYPE;
    }

    /**
     * Gets the plReqID.
     *
     * @return the plReqID
     */
    public PLReqID getPLReqID() {
        return plReqID;
    }

    /**
     * Sets the plReqID.
     *
     * @param plReqID the plReqID
     */
    public void setPLReqID(PLReqID plReqID) {
        this.plReqID = plReqID;
    }

    /**
     * Gets the parties.
     *
     * @return the parties
     */
    public List<Party> getParties() {
        return parties;
    }

    /**
     * Sets the parties.
     *
     * @param parties the parties
     */
    public void setParties(List<Party> parties) {
        this.parties = parties;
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
