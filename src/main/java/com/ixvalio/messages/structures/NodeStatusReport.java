/*
 * A Message subtype with no instance fields of its own, whose only override reports codec type
 * 132.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The node status report message.
 */
public class NodeStatusReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant NodeStatusReport_CODEC_TYPE.
     */
    public static final short NodeStatusReport_CODEC_TYPE = 132;

    /**
     * The result is the constant, independent of instance state.
     */
    @Override
    public short getCodecType() {
        return NodeStatusReport_CODEC_TYPE;
    }
}
