package com.ixvalio.messages.fields;

/**
 * The field GRReqID.
 */
public class GRReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant GRReqID_CODEC_TYPE.
     */
    public static final short GRReqID_CODEC_TYPE = 403;

    /**
     * Instantiates a new GRReqID.
     *
     * @param value the value
     */
    protected GRReqID(String value) {
        super(value);
    }

    /**
     * Creates a GRReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static GRReqID createGRReqID(String value) {
        return new GRReqID(value);
    }

    @Override
    public short getCodecType() {
        return GRReqID_CODEC_TYPE;
    }
}
