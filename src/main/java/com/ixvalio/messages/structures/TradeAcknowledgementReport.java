/*
 * Declares a message class with no fields of its own; getCodecType returns the constant 331 for
 * each instance, never reading any state of the object.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trade acknowledgement report message.
 */
public class TradeAcknowledgementReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeAcknowledgementReport_CODEC_TYPE.
     */
    public static final short TradeAcknowledgementReport_CODEC_TYPE = 331;

    @Override
    public short getCodecType() {
        return TradeAcknowledgementReport_CODEC_TYPE;
    }
}
