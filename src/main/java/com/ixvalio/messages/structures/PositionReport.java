/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 159.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The position report message.
 */
public class PositionReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant PositionReport_CODEC_TYPE.
     */
    public static final short PositionReport_CODEC_TYPE = 159;

    /**
     * Every instance gives the same answer because nothing per instance is consulted.
     */
    @Override
    public short getCodecType() {
        return PositionReport_CODEC_TYPE;
    }
}
