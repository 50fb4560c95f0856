/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 133.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The security change notification message.
 */
public class SecurityChangeNotification extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityChangeNotification_CODEC_TYPE.
     */
    public static final short SecurityChangeNotification_CODEC_TYPE = 133;

    /**
     * Returns the class constant, not instance state, so every instance reports 133 regardless of
     * content.
     */
    @Override
    public short getCodecType() {
        return SecurityChangeNotification_CODEC_TYPE;
    }
}
