package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;
import com.ixvalio.messages.fields.SecurityID;

/**
 * The security definition sub-structure.
 */
public class SecurityDefinition extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityDefinition_CODEC_TYPE.
     */
    public static final short SecurityDefinition_CODEC_TYPE = 463;

    private SecurityID securityID;

    /** Whether securityID is set. */
    protected boolean isSetSecurityID;

    @Override
    public short getCodecType() {
        return SecurityDefinition_CODEC_TYPE;
    }

    /**
     * Gets the securityID.
     *
     * @return the securityID
     */
    public SecurityID getSecurityID() {
        return securityID;
    }

    /**
     * Sets the securityID, which marks it set.
     *
     * @param securityID the securityID
     */
    public void setSecurityID(SecurityID securityID) {
        this.securityID = securityID;
        this.isSetSecurityID = true;
    }

    /**
     * Tells whether the securityID is set.
     *
     * @return true, if it is set
     */
    public boolean isSetSecurityID() {
        return isSetSecurityID;
    }
}
