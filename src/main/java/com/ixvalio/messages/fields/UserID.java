package com.ixvalio.messages.fields;

/**
 * The field UserID.
 */
public class UserID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant UserID_CODEC_TYPE.
     */
    public static final short UserID_CODEC_TYPE = 417;

    /**
     * Instantiates a new UserID.
     *
     * @param value the value
     */
    protected UserID(String value) {
        super(value);
    }

    /**
     * Creates a UserID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static UserID createUserID(String value) {
        return new UserID(value);
    }

    @Override
    public short getCodecType() {
        return UserID_CODEC_TYPE;
    }
}
