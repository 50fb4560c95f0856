/*
 * A Message subtype adding no instance fields; its only own behavior is reporting codec type 338.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

/**
 * The new strategy message.
 */
public class NewStrategy extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant NewStrategy_CODEC_TYPE.
     */
    public static final short NewStrategy_CODEC_TYPE = 338;

    /**
     * Returns the static constant directly.
     */
    @Override
    public short getCodecType() {
        return NewStrategy_CODEC_TYPE;
    }
}
