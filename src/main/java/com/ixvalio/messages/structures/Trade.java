package com.ixvalio.messages.structures;

import com.ixvalio.messages.AbstractMessageElement;

/**
 * The trade sub-structure.
 */
public class Trade extends AbstractMessageElement {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant Trade_CODEC_TYPE.
     */
    public static final short Trade_CODEC_TYPE = 464;

    private Order buyerOrder;

    private SecurityDefinition securityDefinition;

    @Override
    public short getCodecType() {
        return Trade_CODEC_TYPE;
    }

    /**
     * Gets the buyerOrder.
     *
     * @return the buyerOrder
     */
    public Order getBuyerOrder() {
        return buyerOrder;
    }

    /**
     * Sets the buyerOrder.
     *
     * @param buyerOrder the buyerOrder
     */
    public void setBuyerOrder(Order buyerOrder) {
        this.buyerOrder = buyerOrder;
    }

    /**
     * Gets the securityDefinition.
     *
     * @return the securityDefinition
     */
    public SecurityDefinition getSecurityDefinition() {
        return securityDefinition;
    }

    /**
     * Sets the securityDefinition.
     *
     * @param securityDefinition the securityDefinition
     */
    public void setSecurityDefinition(SecurityDefinition securityDefinition) {
        this.securityDefinition = securityDefinition;
    }
}
