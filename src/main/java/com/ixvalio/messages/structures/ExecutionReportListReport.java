/*
 * Execution report list report message with no state of its own; it only identifies itself as
 * codec type 139.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The execution report list report message.
 */
public class ExecutionReportListReport extends Message {

    /**
     * Set explicitly, so Java serialization does not compute an ID from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant ExecutionReportListReport_CODEC_TYPE.
     */
    public static final short ExecutionReportListReport_CODEC_TYPE = 139;

    @Override
    public short getCodecType() {
        return ExecutionReportListReport_CODEC_TYPE;
    }
}
