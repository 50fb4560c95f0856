/*
 * A message class that adds no fields; getCodecType returns the constant 347 whatever the instance
 * holds, so the code depends only on class.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The strategy report message.
 */
public class StrategyReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant StrategyReport_CODEC_TYPE.
     */
    public static final short StrategyReport_CODEC_TYPE = 347;

    @Override
    public short getCodecType() {
        return StrategyReport_CODEC_TYPE;
    }
}
