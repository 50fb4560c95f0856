package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SCLReqID;

import java.util.ArrayList;
import java.util.List;

/**
 * The security class list message.
 */
public class SecurityClassList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityClassList_CODEC_TYPE.
     */
    public static final short SecurityClassList_CODEC_TYPE = 123;

    private SCLReqID sclReqID;

    private List<SecurityClassDefinition> securityClasses = new ArrayList<>();

    private boolean lastPacket = true;

    @Override
    public short getCodecType() {
        return SecurityClassList_CODEC_TYPE;
    }

    /**
     * Gets the sclReqID.
     *
     * @return the sclReqID
     */
    public SCLReqID getSCLReqID() {
        return sclReqID;
    }

    /**
     * Sets the sclReqID.
     *
     * @param sclReqID the sclReqID
     */
    public void setSCLReqID(SCLReqID sclReqID) {
        this.sclReqID = sclReqID;
    }

    /**
     * Gets the securityClasses.
     *
     * @return the securityClasses
     */
    public List<SecurityClassDefinition> getSecurityClasses() {
        return securityClasses;
    }

    /**
     * Sets the securityClasses.
     *
     * @param securityClasses the securityClasses
     */
    public void setSecurityClasses(List<SecurityClassDefinition> securityClasses) {
        this.securityClasses = securityClasses;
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
