/*
 * Declares a message type adding no fields; its codec type is the constant 155, returned unchanged
 * by getCodecType for every instance.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The strategy list message.
 */
public class StrategyList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant StrategyList_CODEC_TYPE.
     */
    public static final short StrategyList_CODEC_TYPE = 155;

    @Override
    public short getCodecType() {
        return StrategyList_CODEC_TYPE;
    }
}
