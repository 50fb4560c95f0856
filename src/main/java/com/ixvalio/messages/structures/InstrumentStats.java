/*
 * Instrument stats sub-structure: an element, not a top-level Message, holding no fields and
 * reporting only codec type 455.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The instrument stats sub-structure.
 */
public class InstrumentStats extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant InstrumentStats_CODEC_TYPE.
     */
    public static final short InstrumentStats_CODEC_TYPE = 455;

    @Override
    public short getCodecType() {
        // The type comes from the constant, not instance state.
        return InstrumentStats_CODEC_TYPE;
    }
}
