/*
 * Message with no fields of its own; its only behavior is reporting the fixed codec type 162,
 * distinct from SecurityClassDefinition's 462.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The security class definition change notification message.
 */
public class SecurityClassDefinitionChangeNotification extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityClassDefinitionChangeNotification_CODEC_TYPE.
     */
    public static final short SecurityClassDefinitionChangeNotification_CODEC_TYPE = 162;

    /**
     * Returns the class constant, not instance state, so every instance reports 162 regardless of
     * content.
     */
    @Override
    public short getCodecType() {
        return SecurityClassDefinitionChangeNotification_CODEC_TYPE;
    }
}
