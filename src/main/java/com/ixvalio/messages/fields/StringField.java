package com.ixvalio.messages.fields;

import com.ixvalio.messages.AbstractField;

/**
 * The base of immutable field values that hold a string: equal when of the same class and value.
 */
public abstract class StringField extends AbstractField {

    private static final long serialVersionUID = 1L;

    /**
     * The _VALUE.
     */
    protected final String _VALUE;

    /**
     * Instantiates a new string field.
     *
     * @param value the value, never null
     */
    protected StringField(String value) {
        if (value == null) {
            throw new IllegalArgumentException("Null value parameter");
        }
        _VALUE = value;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() {
        return _VALUE;
    }

    @Override
    public Object getValueAsObject() {
        return _VALUE;
    }

    @Override
    public int hashCode() {
        return _VALUE.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && obj.getClass() == getClass() && _VALUE.equals(((StringField) obj)._VALUE));
    }

    @Override
    public String toString() {
        return _VALUE;
    }
}
