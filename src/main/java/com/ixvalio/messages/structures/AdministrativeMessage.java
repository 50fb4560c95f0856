/*
 * Defines a message type with no members beyond those of Message, identified by the code 10 that
 * getCodecType returns.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The administrative message message.
 */
public class AdministrativeMessage extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant AdministrativeMessage_CODEC_TYPE.
     */
    public static final short AdministrativeMessage_CODEC_TYPE = 10;

    @Override
    public short getCodecType() {
        return AdministrativeMessage_CODEC_TYPE;
    }
}
