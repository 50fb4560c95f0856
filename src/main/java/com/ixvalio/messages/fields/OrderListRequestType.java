package com.ixvalio.messages.fields;

/**
 * The enum-like field OrderListRequestType.
 */
public final class OrderListRequestType extends EnumField {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant OrderListRequestType_CODEC_TYPE.
     */
    public static final short OrderListRequestType_CODEC_TYPE = 422;

    private static final OrderListRequestType ORD_ACTIVE = new OrderListRequestType("ORD_ACTIVE", 0);

    private static final OrderListRequestType ORD_BY_ID = new OrderListRequestType("ORD_BY_ID", 1);

    private static final OrderListRequestType ORD_BY_QUERY = new OrderListRequestType("ORD_BY_QUERY", 2);

    private static final OrderListRequestType[] VALUES = { ORD_ACTIVE, ORD_BY_ID, ORD_BY_QUERY };

    private OrderListRequestType(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Gets the constant ORD_ACTIVE.
     *
     * @return the constant
     */
    public static OrderListRequestType ORD_ACTIVE() {
        return ORD_ACTIVE;
    }

    /**
     * Gets the constant ORD_BY_ID.
     *
     * @return the constant
     */
    public static OrderListRequestType ORD_BY_ID() {
        return ORD_BY_ID;
    }

    /**
     * Gets the constant ORD_BY_QUERY.
     *
     * @return the constant
     */
    public static OrderListRequestType ORD_BY_QUERY() {
        return ORD_BY_QUERY;
    }

    /**
     * Gets the constants in ordinal order.
     *
     * @return a new array of the constants
     */
    public static OrderListRequestType[] values() {
        return VALUES.clone();
    }

    @Override
    public short getCodecType() {
        return OrderListRequestType_CODEC_TYPE;
    }
}
