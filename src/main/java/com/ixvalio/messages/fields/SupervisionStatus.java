package com.ixvalio.messages.fields;

/**
 * The enum-like field SupervisionStatus.
 */
public final class SupervisionStatus extends EnumField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SupervisionStatus_CODEC_TYPE.
     */
    public static final short SupervisionStatus_CODEC_TYPE = 424;

    private static final SupervisionStatus REJECTED = new SupervisionStatus("REJECTED", 0);

    private static final SupervisionStatus[] VALUES = { REJECTED };

    private SupervisionStatus(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Gets the constant REJECTED.
     *
     * @return the constant
     */
    public static SupervisionStatus REJECTED() {
        return REJECTED;
    }

    /**
     * Gets the constants in ordinal order.
     *
     * @return a new array of the constants
     */
    public static SupervisionStatus[] values() {
        return VALUES.clone();
    }

    @Override
    public short getCodecType() {
        return SupervisionStatus_CODEC_TYPE;
    }
}
