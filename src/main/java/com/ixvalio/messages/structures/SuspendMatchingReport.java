/*
 * Declares a message type with no fields beyond the inherited ones; getCodecType always returns
 * 146, the constant declared here, for every instance.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The suspend matching report message.
 */
public class SuspendMatchingReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SuspendMatchingReport_CODEC_TYPE.
     */
    public static final short SuspendMatchingReport_CODEC_TYPE = 146;

    @Override
    public short getCodecType() {
        return SuspendMatchingReport_CODEC_TYPE;
    }
}
