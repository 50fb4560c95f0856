package com.ixvalio.messages.fields;

/**
 * The enum-like field ChangeOperatorStatus.
 */
public final class ChangeOperatorStatus extends EnumField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant ChangeOperatorStatus_CODEC_TYPE.
     */
    public static final short ChangeOperatorStatus_CODEC_TYPE = 418;

    private static final ChangeOperatorStatus FAILURE = new ChangeOperatorStatus("FAILURE", 0);

    private static final ChangeOperatorStatus[] VALUES = { FAILURE };

    private ChangeOperatorStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Gets the constant FAILURE.
     *
     * @return the constant
     */
    public static ChangeOperatorStatus FAILURE() {
        return FAILURE;
    }

    /**
     * Gets the constants in ordinal order.
     *
     * @return a new array of the constants
     */
    public static ChangeOperatorStatus[] values() {
        return VALUES.clone();
    }

    @Override
    public short getCodecType() {
        return ChangeOperatorStatus_CODEC_TYPE;
    }
}
