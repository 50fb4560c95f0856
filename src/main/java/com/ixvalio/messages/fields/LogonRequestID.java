package com.ixvalio.messages.fields;

/**
 * The field LogonRequestID.
 */
public class LogonRequestID extends StringField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant LogonRequestID_CODEC_TYPE.
     */
    public static final short LogonRequestID_CODEC_TYPE = 405;

    /**
     * Instantiates a new LogonRequestID.
     *
     * @param value the value
     */
    protected LogonRequestID(String value) {
        super(value);
    }

    /**
     * Creates a LogonRequestID.
     *
     * @param value the value, never null
     * @return the field
     */
    public static LogonRequestID createLogonRequestID(String value) {
        return new LogonRequestID(value);
    }

    @Override
    public short getCodecType() {
        return LogonRequestID_CODEC_TYPE;
    }
}
