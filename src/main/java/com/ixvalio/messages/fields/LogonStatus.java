package com.ixvalio.messages.fields;

/**
 * The enum-like field LogonStatus.
 */
public final class LogonStatus extends EnumField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant LogonStatus_CODEC_TYPE.
     */
    public static final short LogonStatus_CODEC_TYPE = 420;

    private static final LogonStatus CONNECTED = new LogonStatus("CONNECTED", 0);

    private static final LogonStatus TECHNICAL_INCIDENT = new LogonStatus("TECHNICAL_INCIDENT", 1);

    private static final LogonStatus[] VALUES = { CONNECTED, TECHNICAL_INCIDENT };

    private LogonStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Gets the constant CONNECTED.
     *
     * @return the constant
     */
    public static LogonStatus CONNECTED() {
        return CONNECTED;
    }

    /**
     * Gets the constant TECHNICAL_INCIDENT.
     *
     * @return the constant
     */
    public static LogonStatus TECHNICAL_INCIDENT() {
        return TECHNICAL_INCIDENT;
    }

    /**
     * Gets the constants in ordinal order.
     *
     * @return a new array of the constants
     */
    public static LogonStatus[] values() {
        return VALUES.clone();
    }

    @Override
    public short getCodecType() {
        return LogonStatus_CODEC_TYPE;
    }
}
