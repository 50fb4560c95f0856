/*
 * Defines a message type with no members beyond those of Message, whose getCodecType returns the
 * fixed code 145 that identifies it.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The administrative message report message.
 */
public class AdministrativeMessageReport extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant AdministrativeMessageReport_CODEC_TYPE.
     */
    public static final short AdministrativeMessageReport_CODEC_TYPE = 145;

    @Override
    public short getCodecType() {
        return AdministrativeMessageReport_CODEC_TYPE;
    }
}
