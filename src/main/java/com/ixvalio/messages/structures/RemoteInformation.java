/*
 * Message element, not a full message, with no fields of its own; it only reports the fixed codec
 * type 460.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The remote information sub-structure.
 */
public class RemoteInformation extends AbstractMessageElement {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant RemoteInformation_CODEC_TYPE.
     */
    public static final short RemoteInformation_CODEC_TYPE = 460;

    @Override
    public short getCodecType() {
        return RemoteInformation_CODEC_TYPE;
    }
}
