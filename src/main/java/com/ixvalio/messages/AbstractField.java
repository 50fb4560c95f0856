package com.ixvalio.messages;

import java.io.Serializable;

/**
 * The base of field values.
 */
public abstract class AbstractField implements MessageElement, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gets the value as object.
     *
     * @return the value as object
     */
    public abstract Object getValueAsObject();
}
