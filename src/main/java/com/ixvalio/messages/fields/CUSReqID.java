package com.ixvalio.messages.fields;

/**
 * The field CUSReqID.
 */
public class CUSReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant CUSReqID_CODEC_TYPE.
     */
    public static final short CUSReqID_CODEC_TYPE = 401;

    /**
     * Instantiates a new CUSReqID.
     *
     * @param value the value
     */
    protected CUSReqID(String value) {
        super(value);
    }

    /**
     * Creates a CUSReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static CUSReqID createCUSReqID(String value) {
        return new CUSReqID(value);
    }

    @Override
    public short getCodecType() {
        return CUSReqID_CODEC_TYPE;
    }
}
