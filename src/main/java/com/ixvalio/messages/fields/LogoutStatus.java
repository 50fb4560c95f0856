package com.ixvalio.messages.fields;

/**
 * The enum-like field LogoutStatus.
 */
public final class LogoutStatus extends EnumField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant LogoutStatus_CODEC_TYPE.
     */
    public static final short LogoutStatus_CODEC_TYPE = 421;

    private static final LogoutStatus TECHNICAL_INCIDENT = new LogoutStatus("TECHNICAL_INCIDENT", 0);

    private static final LogoutStatus[] VALUES = { TECHNICAL_INCIDENT };

    private LogoutStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Gets the constant TECHNICAL_INCIDENT.
     *
     * @return the constant
     */
    public static LogoutStatus TECHNICAL_INCIDENT() {
        return TECHNICAL_INCIDENT;
    }

    /**
     * Gets the constants in ordinal order.
     *
     * @return a new array of the constants
     */
    public static LogoutStatus[] values() {
        return VALUES.clone();
    }

    @Override
    public short getCodecType() {
        return LogoutStatus_CODEC_TYPE;
    }
}
