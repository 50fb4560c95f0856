/*
 * Adds no instance fields to Message; its one override reports the fixed codec type 152.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The order state report message.
 */
public class OrderStateReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderStateReport_CODEC_TYPE.
     */
    public static final short OrderStateReport_CODEC_TYPE = 152;

    /**
     * Reads the final static constant, not instance state.
     */
    @Override
    public short getCodecType() {
        return OrderStateReport_CODEC_TYPE;
    }
}
