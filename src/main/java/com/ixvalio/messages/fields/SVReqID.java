package com.ixvalio.messages.fields;

/**
 * The field SVReqID.
 */
public class SVReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SVReqID_CODEC_TYPE.
     */
    public static final short SVReqID_CODEC_TYPE = 413;

    /**
     * Instantiates a new SVReqID.
     *
     * @param value the value
     */
    protected SVReqID(String value) {
        super(value);
    }

    /**
     * Creates a SVReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static SVReqID createSVReqID(String value) {
        return new SVReqID(value);
    }

    @Override
    public short getCodecType() {
        return SVReqID_CODEC_TYPE;
    }
}
