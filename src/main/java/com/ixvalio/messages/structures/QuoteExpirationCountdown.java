/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 142.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The quote expiration countdown message.
 */
public class QuoteExpirationCountdown extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant QuoteExpirationCountdown_CODEC_TYPE.
     */
    public static final short QuoteExpirationCountdown_CODEC_TYPE = 142;

    /**
     * Returns the class constant, not instance state, so every instance reports 142.
     */
    @Override
    public short getCodecType() {
        return QuoteExpirationCountdown_CODEC_TYPE;
    }
}
