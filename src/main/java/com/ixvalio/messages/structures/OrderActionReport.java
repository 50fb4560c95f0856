/*
 * A Message subtype with no instance fields of its own, whose only override returns codec type
 * 151.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The order action report message.
 */
public class OrderActionReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderActionReport_CODEC_TYPE.
     */
    public static final short OrderActionReport_CODEC_TYPE = 151;

    /**
     * Returns the final constant.
     */
    @Override
    public short getCodecType() {
        return OrderActionReport_CODEC_TYPE;
    }
}
