/*
 * Defines a message class with no fields beyond the inherited ones; getCodecType returns the
 * constant 160, the same for every instance of it.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The user change notification message.
 */
public class UserChangeNotification extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant UserChangeNotification_CODEC_TYPE.
     */
    public static final short UserChangeNotification_CODEC_TYPE = 160;

    @Override
    public short getCodecType() {
        return UserChangeNotification_CODEC_TYPE;
    }
}
