package com.ixvalio.messages.fields;

/**
 * The field USLReqID.
 */
public class USLReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant USLReqID_CODEC_TYPE.
     */
    public static final short USLReqID_CODEC_TYPE = 415;

    /**
     * Instantiates a new USLReqID.
     *
     * @param value the value
     */
    protected USLReqID(String value) {
        super(value);
    }

    /**
     * Creates a USLReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static USLReqID createUSLReqID(String value) {
        return new USLReqID(value);
    }

    @Override
    public short getCodecType() {
        return USLReqID_CODEC_TYPE;
    }
}
