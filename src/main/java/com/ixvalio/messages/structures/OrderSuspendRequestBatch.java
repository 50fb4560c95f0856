package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The order suspend request batch message.
 */
public class OrderSuspendRequestBatch extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderSuspendRequestBatch_CODEC_TYPE.
     */
    public static final short OrderSuspendRequestBatch_CODEC_TYPE = 69;

    @Override
    public short getCodecType() {
        return OrderSuspendRequestBatch_CODEC_TYPE;
    }
}
