package com.ixvalio.messages.fields;

/**
 * The field HLReqID.
 */
public class HLReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant HLReqID_CODEC_TYPE.
     */
    public static final short HLReqID_CODEC_TYPE = 404;

    /**
     * Instantiates a new HLReqID.
     *
     * @param value the value
     */
    protected HLReqID(String value) {
        super(value);
    }

    /**
     * Creates a HLReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static HLReqID createHLReqID(String value) {
        return new HLReqID(value);
    }

    @Override
    public short getCodecType() {
        return HLReqID_CODEC_TYPE;
    }
}
