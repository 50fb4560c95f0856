package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The order cancel request batch message.
 */
public class OrderCancelRequestBatch extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderCancelRequestBatch_CODEC_TYPE.
     */
    public static final short OrderCancelRequestBatch_CODEC_TYPE = 68;

    @Override
    public short getCodecType() {
        return OrderCancelRequestBatch_CODEC_TYPE;
    }
}
