package com.ixvalio.messages.fields;

/**
 * The field SLReqID.
 */
public class SLReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SLReqID_CODEC_TYPE.
     */
    public static final short SLReqID_CODEC_TYPE = 412;

    /**
     * Instantiates a new SLReqID.
     *
     * @param value the value
     */
    protected SLReqID(String value) {
        super(value);
    }

    /**
     * Creates a SLReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static SLReqID createSLReqID(String value) {
        return new SLReqID(value);
    }

    @Override
    public short getCodecType() {
        return SLReqID_CODEC_TYPE;
    }
}
