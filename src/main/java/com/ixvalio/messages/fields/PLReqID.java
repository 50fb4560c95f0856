package com.ixvalio.messages.fields;

/**
 * The field PLReqID.
 */
public class PLReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant PLReqID_CODEC_TYPE.
     */
    public static final short PLReqID_CODEC_TYPE = 408;

    /**
     * Instantiates a new PLReqID.
     *
     * @param value the value
     */
    protected PLReqID(String value) {
        super(value);
    }

    /**
     * Creates a PLReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static PLReqID createPLReqID(String value) {
        return new PLReqID(value);
    }

    @Override
    public short getCodecType() {
        return PLReqID_CODEC_TYPE;
    }
}
