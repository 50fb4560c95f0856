package com.ixvalio.messages.fields;

/**
 * The enum-like field ChangeUserSettingsStatus.
 */
public final class ChangeUserSettingsStatus extends EnumField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChangeUserSettingsStatus_CODEC_TYPE.
     */
    public static final short ChangeUserSettingsStatus_CODEC_TYPE = 419;

    private static final ChangeUserSettingsStatus OK = new ChangeUserSettingsStatus("OK", 0);

    private static final ChangeUserSettingsStatus TECHNICAL_INCIDENT = new ChangeUserSettingsStatus("TECHNICAL_INCIDENT", 1);

    private static final ChangeUserSettingsStatus[] VALUES = { OK, TECHNICAL_INCIDENT };

    private ChangeUserSettingsStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Gets the constant OK.
     *
     * @return the constant
     */
    public static ChangeUserSettingsStatus OK() {
        return OK;
    }

    /**
     * Gets the constant TECHNICAL_INCIDENT.
     *
     * @return the constant
     */
    public static ChangeUserSettingsStatus TECHNICAL_INCIDENT() {
        return TECHNICAL_INCIDENT;
    }

    /**
     * Gets the constants in ordinal order.
     *
     * @return a new array of the constants
     */
    public static ChangeUserSettingsStatus[] values() {
        return VALUES.clone();
    }

    @Override
    public short getCodecType() {
        return ChangeUserSettingsStatus_CODEC_TYPE;
    }
}
