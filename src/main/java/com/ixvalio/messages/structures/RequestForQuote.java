/*
 * Message element with no fields of its own that reports fixed codec type 461; RequestForQuoteList
 * keeps these in its requestForQuotes list.
 */
package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The request for quote sub-structure.
 */
public class RequestForQuote extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant RequestForQuote_CODEC_TYPE.
     */
    public static final short RequestForQuote_CODEC_TYPE = 461;

    /**
     * Every instance reports 461 because the class constant is returned.
     */
    @Override
    public short getCodecType() {
        return RequestForQuote_CODEC_TYPE;
    }
}
