/*
 * Distrib sub-structure: an element rather than a top-level Message, with no fields; it only
 * reports codec type 452.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The distrib sub-structure.
 */
public class Distrib extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant Distrib_CODEC_TYPE.
     */
    public static final short Distrib_CODEC_TYPE = 452;

    @Override
    public short getCodecType() {
        // Same constant for every instance.
        return Distrib_CODEC_TYPE;
    }
}
