package com.ixvalio.messages.fields;

/**
 * The field RFQLReqID.
 */
public class RFQLReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant RFQLReqID_CODEC_TYPE.
     */
    public static final short RFQLReqID_CODEC_TYPE = 410;

    /**
     * Instantiates a new RFQLReqID.
     *
     * @param value the value
     */
    protected RFQLReqID(String value) {
        super(value);
    }

    /**
     * Creates a RFQLReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static RFQLReqID createRFQLReqID(String value) {
        return new RFQLReqID(value);
    }

    @Override
    public short getCodecType() {
        return RFQLReqID_CODEC_TYPE;
    }
}
