/*
 * A Message subtype carrying no instance fields of its own; getCodecType reports the fixed value
 * 240.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The orchestrator rule list request message.
 */
public class OrchestratorRuleListRequest extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrchestratorRuleListRequest_CODEC_TYPE.
     */
    public static final short OrchestratorRuleListRequest_CODEC_TYPE = 240;

    /**
     * Gives the same value on each call, since the constant is final.
     */
    @Override
    public short getCodecType() {
        return OrchestratorRuleListRequest_CODEC_TYPE;
    }
}
