/*
 * Declares a message type that adds no fields; getCodecType returns the fixed code 161 for every
 * instance, never depending on anything the object holds.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The user group change notification message.
 */
public class UserGroupChangeNotification extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant UserGroupChangeNotification_CODEC_TYPE.
     */
    public static final short UserGroupChangeNotification_CODEC_TYPE = 161;

    @Override
    public short getCodecType() {
        return UserGroupChangeNotification_CODEC_TYPE;
    }
}
