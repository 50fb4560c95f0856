/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 12.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The position request batch message.
 */
public class PositionRequestBatch extends Message {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant PositionRequestBatch_CODEC_TYPE.
     */
    public static final short PositionRequestBatch_CODEC_TYPE = 12;

    @Override
    public short getCodecType() {
        return PositionRequestBatch_CODEC_TYPE;
    }
}
