package com.ixvalio.messages.fields;

/**
 * The field SecurityID.
 */
public class SecurityID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SecurityID_CODEC_TYPE.
     */
    public static final short SecurityID_CODEC_TYPE = 416;

    /**
     * Instantiates a new SecurityID.
     *
     * @param value the value
     */
    protected SecurityID(String value) {
        super(value);
    }

    /**
     * Creates a SecurityID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static SecurityID createSecurityID(String value) {
        return new SecurityID(value);
    }

    @Override
    public short getCodecType() {
        return SecurityID_CODEC_TYPE;
    }
}
