/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 147.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The resume matching report message.
 */
public class ResumeMatchingReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ResumeMatchingReport_CODEC_TYPE.
     */
    public static final short ResumeMatchingReport_CODEC_TYPE = 147;

    /**
     * Returns the class constant, not instance state, so every instance reports 147 regardless of
     * content.
     */
    @Override
    public short getCodecType() {
        return ResumeMatchingReport_CODEC_TYPE;
    }
}
