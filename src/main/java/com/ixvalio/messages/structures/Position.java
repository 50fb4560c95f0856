/*
 * Message element with no fields of its own that reports fixed codec type 459; PositionList keeps
 * these in its positions list.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The position sub-structure.
 */
public class Position extends AbstractMessageElement {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant Position_CODEC_TYPE.
     */
    public static final short Position_CODEC_TYPE = 459;

    @Override
    public short getCodecType() {
        return Position_CODEC_TYPE;
    }
}
