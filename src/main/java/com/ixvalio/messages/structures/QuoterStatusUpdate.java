/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 120.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The quoter status update message.
 */
public class QuoterStatusUpdate extends Message {

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant QuoterStatusUpdate_CODEC_TYPE.
     */
    public static final short QuoterStatusUpdate_CODEC_TYPE = 120;

    @Override
    public short getCodecType() {
        return QuoterStatusUpdate_CODEC_TYPE;
    }
}
