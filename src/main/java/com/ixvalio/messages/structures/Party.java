/*
 * Message element with no fields of its own that reports fixed codec type 458; PartyList keeps
 * these in its parties list.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The party sub-structure.
 */
public class Party extends AbstractMessageElement {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant Party_CODEC_TYPE.
     */
    public static final short Party_CODEC_TYPE = 458;

    @Override
    public short getCodecType() {
        return Party_CODEC_TYPE;
    }
}
