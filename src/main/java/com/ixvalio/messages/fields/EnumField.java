package com.ixvalio.messages.fields;

import com.ixvalio.messages.AbstractField;

import java.io.ObjectStreamException;
import java.io.InvalidObjectException;

/**
 * The base of enum-like field values. Each constant is a canonical singleton returned by a static
 * accessor of its class, and each class has a public static {@code values()} giving its constants in
 * ordinal order; decoding resolves to the same instance.
 */
public abstract class EnumField extends AbstractField {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final int ordinal;

    /**
     * Instantiates a new enum field.
     *
     * @param name the constant's name
     * @param ordinal its position in values()
     */
    protected EnumField(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Gets the position of this constant in its class's values().
     *
     * @return the ordinal
     */
    public int ordinal() {
        return ordinal;
    }

    /**
     * Gets the constant's name.
     *
     * @return the name
     */
    public String name() {
        return name;
    }

    @Override
    public Object getValueAsObject() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Resolves a decoded constant to the canonical instance of the same ordinal.
     *
     * @return the canonical instance
     * @throws ObjectStreamException if the class's values() cannot be read
     */
    protected Object readResolve() throws ObjectStreamException {
        try {
            return ((Object[]) getClass().getMethod("values").invoke(null))[ordinal];
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new InvalidObjectException("No constant " + name + " in " + getClass().getName());
        }
    }
}
