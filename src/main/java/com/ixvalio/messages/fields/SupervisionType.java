package com.ixvalio.messages.fields;

/**
 * The enum-like field SupervisionType.
 */
public final class SupervisionType extends EnumField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant SupervisionType_CODEC_TYPE.
     */
    public static final short SupervisionType_CODEC_TYPE = 425;

    private static final SupervisionType ADMIN = new SupervisionType("ADMIN", 0);

    private static final SupervisionType[] VALUES = { ADMIN };

    private SupervisionType(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Gets the constant ADMIN.
     *
     * @return the constant
     */
    public static SupervisionType ADMIN() {
        return ADMIN;
    }

    /**
     * Gets the constants in ordinal order.
     *
     * @return a new array of the constants
     */
    public static SupervisionType[] values() {
        return VALUES.clone();
    }

    @Override
    public short getCodecType() {
        return SupervisionType_CODEC_TYPE;
    }
}
