package com.ixvalio.messages.fields;

/**
 * The field OLReqID.
 */
public class OLReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OLReqID_CODEC_TYPE.
     */
    public static final short OLReqID_CODEC_TYPE = 407;

    /**
     * Instantiates a new OLReqID.
     *
     * @param value the value
     */
    protected OLReqID(String value) {
        super(value);
    }

    /**
     * Creates a OLReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static OLReqID createOLReqID(String value) {
        return new OLReqID(value);
    }

    @Override
    public short getCodecType() {
        return OLReqID_CODEC_TYPE;
    }
}
