package com.ixvalio.messages.fields;

/**
 * The field SCLReqID.
 */
public class SCLReqID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SCLReqID_CODEC_TYPE.
     */
    public static final short SCLReqID_CODEC_TYPE = 411;

    /**
     * Instantiates a new SCLReqID.
     *
     * @param value the value
     */
    protected SCLReqID(String value) {
        super(value);
    }

    /**
     * Creates a SCLReqID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static SCLReqID createSCLReqID(String value) {
        return new SCLReqID(value);
    }

    @Override
    public short getCodecType() {
        return SCLReqID_CODEC_TYPE;
    }
}
