/*
 * Market data entry sub-structure: an element rather than a top-level Message, with no fields; it
 * only reports codec type 456.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The market data entry sub-structure.
 */
public class MarketDataEntry extends AbstractMessageElement {

    /**
     * Explicit, so Java serialization keeps this ID fixed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The Constant MarketDataEntry_CODEC_TYPE.
     */
    public static final short MarketDataEntry_CODEC_TYPE = 456;

    @Override
    public short getCodecType() {
        return MarketDataEntry_CODEC_TYPE;
    }
}
