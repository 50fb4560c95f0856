/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 150.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The RFQ state report message.
 */
public class RFQStateReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant RFQStateReport_CODEC_TYPE.
     */
    public static final short RFQStateReport_CODEC_TYPE = 150;

    /**
     * Every instance gives the same answer because nothing per instance is consulted.
     */
    @Override
    public short getCodecType() {
        return RFQStateReport_CODEC_TYPE;
    }
}
