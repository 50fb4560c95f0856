/*
 * Defines a Message subtype without instance fields of its own; its single override returns codec
 * type 140.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The orchestrator rule list message.
 */
public class OrchestratorRuleList extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrchestratorRuleList_CODEC_TYPE.
     */
    public static final short OrchestratorRuleList_CODEC_TYPE = 140;

    /**
     * Returns the constant, not a stored value.
     */
    @Override
    public short getCodecType() {
        return OrchestratorRuleList_CODEC_TYPE;
    }
}
