/*
 * A Message subtype with no instance fields of its own, identified only by codec type 131.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The negotiation notification message.
 */
public class NegotiationNotification extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant NegotiationNotification_CODEC_TYPE.
     */
    public static final short NegotiationNotification_CODEC_TYPE = 131;

    /**
     * The value comes from the constant, not instance state.
     */
    @Override
    public short getCodecType() {
        return NegotiationNotification_CODEC_TYPE;
    }
}
