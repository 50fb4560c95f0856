package com.ixvalio.messages.fields;

/**
 * The field LogoutRequestID.
 */
public class LogoutRequestID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant LogoutRequestID_CODEC_TYPE.
     */
    public static final short LogoutRequestID_CODEC_TYPE = 406;

    /**
     * Instantiates a new LogoutRequestID.
     *
     * @param value the value
     */
    protected LogoutRequestID(String value) {
        super(value);
    }

    /**
     * Creates a LogoutRequestID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static LogoutRequestID createLogoutRequestID(String value) {
        return new LogoutRequestID(value);
    }

    @Override
    public short getCodecType() {
        return LogoutRequestID_CODEC_TYPE;
    }
}
