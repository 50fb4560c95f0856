/*
 * A message class carrying no fields of its own; every instance reports codec type 277, the
 * constant below, from getCodecType, independent of any state.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The suspend matching request batch message.
 */
public class SuspendMatchingRequestBatch extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SuspendMatchingRequestBatch_CODEC_TYPE.
     */
    public static final short SuspendMatchingRequestBatch_CODEC_TYPE = 277;

    @Override
    public short getCodecType() {
        return SuspendMatchingRequestBatch_CODEC_TYPE;
    }
}
