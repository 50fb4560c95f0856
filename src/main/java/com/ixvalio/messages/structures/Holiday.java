/*
 * Holiday sub-structure: an element rather than a top-level Message, with no fields; it reports
 * codec type 454.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The holiday sub-structure.
 */
public class Holiday extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant Holiday_CODEC_TYPE.
     */
    public static final short Holiday_CODEC_TYPE = 454;

    @Override
    public short getCodecType() {
        // Constant return, identical for every instance.
        return Holiday_CODEC_TYPE;
    }
}
