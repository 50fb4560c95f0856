/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 143.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The RFQ expiration countdown message.
 */
public class RFQExpirationCountdown extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant RFQExpirationCountdown_CODEC_TYPE.
     */
    public static final short RFQExpirationCountdown_CODEC_TYPE = 143;

    /**
     * Returns the class constant, not instance state, so every instance reports 143.
     */
    @Override
    public short getCodecType() {
        return RFQExpirationCountdown_CODEC_TYPE;
    }
}
