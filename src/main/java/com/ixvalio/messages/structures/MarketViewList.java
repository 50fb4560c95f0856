/*
 * Adds no instance fields to Message; its only own behavior is reporting the fixed codec type 138.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The market view list message.
 */
public class MarketViewList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant MarketViewList_CODEC_TYPE.
     */
    public static final short MarketViewList_CODEC_TYPE = 138;

    /**
     * Returns the static constant, not any instance state.
     */
    @Override
    public short getCodecType() {
        return MarketViewList_CODEC_TYPE;
    }
}
