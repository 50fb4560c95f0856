package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SLReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The security list message.
 */
public class SecurityList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityList_CODEC_TYPE.
     */
    public static final short SecurityList_CODEC_TYPE = 2;

    private SLReqID slReqID;

    private List<SecurityDefinition> securities = new ArrayList<>();

    private boolean lastPacket = true;

    private String source;

    @Override
    public short getCodecType() {
        return SecurityList_CODEC_TYPE;
    }

    /**
     * Gets the slReqID.
     *
     * @return the slReqID
     */
    public SLReqID getSLReqID() {
        return slReqID;
    }

    /**
     * Sets the slReqID.
     *
     * @param slReqID the slReqID
     */
    public void setSLReqID(SLReqID slReqID) {
        this.slReqID = slReqID;
    }

    /**
     * Gets the securities.
     *
     * @return the securities
     */
    public List<SecurityDefinition> getSecurities() {
        return securities;
    }

    /**
     * Sets the securities.
     *
     * @param securities the securities
     */
    public void setSecurities(List<SecurityDefinition> securities) {
        this.securities = securities;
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

    /**
     * Gets the source.
     *
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the source.
     *
     * @param source the source
     */
    public void setSource(String source) {
        this.source = source;
    }
}
