/*
 * Change-negotiation-state request message with no fields of its own; its one behavior is
 * returning codec type 7.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The change negotiation state request message.
 */
public class ChangeNegotiationStateRequest extends Message {

    /**
     * Explicit, so Java serialization keeps this ID even if fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChangeNegotiationStateRequest_CODEC_TYPE.
     */
    public static final short ChangeNegotiationStateRequest_CODEC_TYPE = 7;

    @Override
    public short getCodecType() {
        return ChangeNegotiationStateRequest_CODEC_TYPE;
    }
}
