package com.ixvalio.messages.fields;

/**
 * The field ChangeOperatorReqID.
 */
public class ChangeOperatorReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChangeOperatorReqID_CODEC_TYPE.
     */
    public static final short ChangeOperatorReqID_CODEC_TYPE = 402;

    /**
     * Instantiates a new ChangeOperatorReqID.
     *
     * @param value the value
     */
    protected ChangeOperatorReqID(String value) {
        super(value);
    }

    /**
     * Creates a ChangeOperatorReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static ChangeOperatorReqID createChangeOperatorReqID(String value) {
        return new ChangeOperatorReqID(value);
    }

    @Override
    public short getCodecType() {
        return ChangeOperatorReqID_CODEC_TYPE;
    }
}
