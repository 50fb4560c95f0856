/*
 * Defines a message type adding no fields; getCodecType returns the fixed constant 236, so the
 * codec type is the same for every instance.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The trade acknowledgement message.
 */
public class TradeAcknowledgement extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TradeAcknowledgement_CODEC_TYPE.
     */
    public static final short TradeAcknowledgement_CODEC_TYPE = 236;

    @Override
    public short getCodecType() {
        return TradeAcknowledgement_CODEC_TYPE;
    }
}
