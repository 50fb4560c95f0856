/*
 * Message element with no fields of its own that reports fixed codec type 462; SecurityClassList
 * keeps these in its securityClasses list.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The security class definition sub-structure.
 */
public class SecurityClassDefinition extends AbstractMessageElement {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityClassDefinition_CODEC_TYPE.
     */
    public static final short SecurityClassDefinition_CODEC_TYPE = 462;

    @Override
    public short getCodecType() {
        return SecurityClassDefinition_CODEC_TYPE;
    }
}
