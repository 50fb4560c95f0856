package com.ixvalio.messages.fields;

/**
 * The field PositionListReqID.
 */
public class PositionListReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant PositionListReqID_CODEC_TYPE.
     */
    public static final short PositionListReqID_CODEC_TYPE = 409;

    /**
     * Instantiates a new PositionListReqID.
     *
     * @param value the value
     */
    protected PositionListReqID(String value) {
        super(value);
    }

    /**
     * Creates a PositionListReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static PositionListReqID createPositionListReqID(String value) {
        return new PositionListReqID(value);
    }

    @Override
    public short getCodecType() {
        return PositionListReqID_CODEC_TYPE;
    }
}
