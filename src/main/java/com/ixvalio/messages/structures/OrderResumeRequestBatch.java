package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The order resume request batch message.
 */
public class OrderResumeRequestBatch extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderResumeRequestBatch_CODEC_TYPE.
     */
    public static final short OrderResumeRequestBatch_CODEC_TYPE = 70;

    @Override
    public short getCodecType() {
        return OrderResumeRequestBatch_CODEC_TYPE;
    }
}
