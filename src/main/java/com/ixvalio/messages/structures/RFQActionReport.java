/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 149.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The RFQ action report message.
 */
public class RFQActionReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant RFQActionReport_CODEC_TYPE.
     */
    public static final short RFQActionReport_CODEC_TYPE = 149;

    /**
     * Every instance gives the same answer because nothing per instance is consulted.
     */
    @Override
    public short getCodecType() {
        return RFQActionReport_CODEC_TYPE;
    }
}
