/*
 * Distrib end point sub-structure: an element, not a top-level Message, holding no fields and
 * reporting only codec type 453.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The distrib end point sub-structure.
 */
public class DistribEndPoint extends AbstractMessageElement {

    /**
     * Explicit, so Java serialization keeps this ID fixed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant DistribEndPoint_CODEC_TYPE.
     */
    public static final short DistribEndPoint_CODEC_TYPE = 453;

    @Override
    public short getCodecType() {
        return DistribEndPoint_CODEC_TYPE;
    }
}
