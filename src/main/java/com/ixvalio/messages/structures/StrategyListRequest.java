/*
 * Defines a message type with no fields of its own; getCodecType returns the constant 118, so
 * every instance reports that same code.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The strategy list request message.
 */
public class StrategyListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant StrategyListRequest_CODEC_TYPE.
     */
    public static final short StrategyListRequest_CODEC_TYPE = 118;

    @Override
    public short getCodecType() {
        return StrategyListRequest_CODEC_TYPE;
    }
}
