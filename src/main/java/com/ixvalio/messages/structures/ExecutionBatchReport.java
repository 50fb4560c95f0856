/*
 * Execution batch report message with no fields of its own; its one override returns codec type
 * 153.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The execution batch report message.
 */
public class ExecutionBatchReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ExecutionBatchReport_CODEC_TYPE.
     */
    public static final short ExecutionBatchReport_CODEC_TYPE = 153;

    @Override
    public short getCodecType() {
        // Returns the class constant, never per-instance data.
        return ExecutionBatchReport_CODEC_TYPE;
    }
}
