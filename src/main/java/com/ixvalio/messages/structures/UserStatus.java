/*
 * Unlike the Message classes here, this extends AbstractMessageElement; it adds no fields, and
 * getCodecType returns the constant 466 for every instance.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The user status sub-structure.
 */
public class UserStatus extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant UserStatus_CODEC_TYPE.
     */
    public static final short UserStatus_CODEC_TYPE = 466;

    @Override
    public short getCodecType() {
        return UserStatus_CODEC_TYPE;
    }
}
