/*
 * Change-negotiation-state report message with no fields of its own; it only identifies itself as
 * codec type 136.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The change negotiation state report message.
 */
public class ChangeNegotiationStateReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChangeNegotiationStateReport_CODEC_TYPE.
     */
    public static final short ChangeNegotiationStateReport_CODEC_TYPE = 136;

    @Override
    public short getCodecType() {
        // Returns the class constant, never per-instance data.
        return ChangeNegotiationStateReport_CODEC_TYPE;
    }
}
