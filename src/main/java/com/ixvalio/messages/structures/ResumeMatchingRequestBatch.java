/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 281.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The resume matching request batch message.
 */
public class ResumeMatchingRequestBatch extends Message {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize on reading.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant ResumeMatchingRequestBatch_CODEC_TYPE.
     */
    public static final short ResumeMatchingRequestBatch_CODEC_TYPE = 281;

    @Override
    public short getCodecType() {
        return ResumeMatchingRequestBatch_CODEC_TYPE;
    }
}
