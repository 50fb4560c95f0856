package com.ixvalio.messages.fields;

/**
 * The enum-like field RequestForQuoteListRequestType.
 */
public final class RequestForQuoteListRequestType extends EnumField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant RequestForQuoteListRequestType_CODEC_TYPE.
     */
    public static final short RequestForQuoteListRequestType_CODEC_TYPE = 423;

    private static final RequestForQuoteListRequestType RFQ_BY_ID = new RequestForQuoteListRequestType("RFQ_BY_ID", 0);

    private static final RequestForQuoteListRequestType RFQ_BY_QUERY = new RequestForQuoteListRequestType("RFQ_BY_QUERY", 1);

    private static final RequestForQuoteListRequestType RFQ_OWNED = new RequestForQuoteListRequestType("RFQ_OWNED", 2);

    private static final RequestForQuoteListRequestType RFQ_TO_QUOTE = new RequestForQuoteListRequestType("RFQ_TO_QUOTE", 3);

    private static final RequestForQuoteListRequestType[] VALUES = { RFQ_BY_ID, RFQ_BY_QUERY, RFQ_OWNED, RFQ_TO_QUOTE };

    private RequestForQuoteListRequestType(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Gets the constant RFQ_BY_ID.
     *
     * @return the constant
     */
    public static RequestForQuoteListRequestType RFQ_BY_ID() {
        return RFQ_BY_ID;
    }

    /**
     * Gets the constant RFQ_BY_QUERY.
     *
     * @return the constant
     */
    public static RequestForQuoteListRequestType RFQ_BY_QUERY() {
        return RFQ_BY_QUERY;
    }

    /**
     * Gets the constant RFQ_OWNED.
     *
     * @return the constant
     */
    public static RequestForQuoteListRequestType RFQ_OWNED() {
        return RFQ_OWNED;
    }

    /**
     * Gets the constant RFQ_TO_QUOTE.
     *
     * @return the constant
     */
    public static RequestForQuoteListRequestType RFQ_TO_QUOTE() {
        return RFQ_TO_QUOTE;
    }

    /**
     * Gets the constants in ordinal order.
     *
     * @return a new array of the constants
     */
    public static RequestForQuoteListRequestType[] values() {
        return VALUES.clone();
    }

    @Override
    public short getCodecType() {
        return RequestForQuoteListRequestType_CODEC_TYPE;
    }
}
