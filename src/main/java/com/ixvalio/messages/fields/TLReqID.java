package com.ixvalio.messages.fields;

/**
 * The field TLReqID.
 */
public class TLReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant TLReqID_CODEC_TYPE.
     */
    public static final short TLReqID_CODEC_TYPE = 414;

    /**
     * Instantiates a new TLReqID.
     *
     * @param value the value
     */
    protected TLReqID(String value) {
        super(value);
    }

    /**
     * Creates a TLReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static TLReqID createTLReqID(String value) {
        return new TLReqID(value);
    }

    @Override
    public short getCodecType() {
        return TLReqID_CODEC_TYPE;
    }
}
