/*
 * A message class that carries no fields of its own; getCodecType ignores instance state and
 * always returns the constant 127.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The stp notification message.
 */
public class StpNotification extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant StpNotification_CODEC_TYPE.
     */
    public static final short StpNotification_CODEC_TYPE = 127;

    @Override
    public short getCodecType() {
        return StpNotification_CODEC_TYPE;
    }
}
