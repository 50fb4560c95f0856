/*
 * Records which fields of a universe of at most 64 are present in one long, with bit n set when
 * the field of ordinal n is in the set. addAll and complement mask with -1L >>> -length so no bit
 * past the universe is set, which keeps size a plain bit count. The iterator walks a snapshot of
 * that long from its lowest bit and maps each bit back through the universe array.
 */
package com.ixvalio.st.common.data.utils;

import com.ixvalio.messages.fields.EnumField;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * EnumFieldSet for universes of at most 64 values: one bit of a long per value, by ordinal.
 */
class RegularEnumFieldSet<E extends EnumField> extends EnumFieldSet<E> {

    private static final long serialVersionUID = 1L;

    private long elements;

    RegularEnumFieldSet(Class<E> elementType, EnumField[] universe) {
        super(elementType, universe);
    }

    /** Whether o is of the set's element type (or a direct subclass), as typeCheck accepts. */
    static boolean isElement(Object o, Class<?> elementType) {
        return o instanceof EnumField
                && (o.getClass() == elementType || o.getClass().getSuperclass() == elementType);
    }

    @Override
    void addAll() {
        if (universe.length != 0)
            elements = -1L >>> -universe.length;
    }

    @Override
    void addRange(E from, E to) {
        // Replaces the contents with the range. For from 2 and to 4 the shift is 2 - 4 - 1 = -3,
        // taken mod 64 as 61. That leaves three ones, which are then moved up to bits 2 to 4.
        elements = (-1L >>> (from.ordinal() - to.ordinal() - 1)) << from.ordinal();
    }

    @Override
    void complement() {
        if (universe.length != 0)
            elements = ~elements & (-1L >>> -universe.length);
    }

    @Override
    public int size() {
        return Long.bitCount(elements);
    }

    @Override
    public boolean contains(Object o) {
        return isElement(o, elementType) && (elements & (1L << ((EnumField) o).ordinal())) != 0;
    }

    @Override
    public boolean add(E e) {
        typeCheck(e);
        long old = elements;
        elements |= 1L << e.ordinal();
        return elements != old;
    }

    @Override
    public boolean remove(Object o) {
        if (!isElement(o, elementType))
            return false;
        long old = elements;
        elements &= ~(1L << ((EnumField) o).ordinal());
        return elements != old;
    }

    /** Iterates in ordinal order; Iterator.remove removes from this set. */
    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            // A copy taken when the iterator is made, so bits added to the set afterwards are not
            // returned.
            private long unseen = elements;
            private long last;

            @Override
            public boolean hasNext() {
                return unseen != 0;
            }

            @Override
            @SuppressWarnings("unchecked")
            public E next() {
                if (unseen == 0)
                    throw new NoSuchElementException();
                // unseen & -unseen isolates the lowest set bit. For unseen 0b10100, last is 0b100,
                // so ordinal 2 comes first, then ordinal 4.
                last = unseen & -unseen;
                unseen -= last;
                return (E) universe[Long.numberOfTrailingZeros(last)];
            }

            @Override
            public void remove() {
                // Fails before the first next and after a repeated remove, since last is zeroed
                // once its bit is cleared.
                if (last == 0)
                    throw new IllegalStateException();
                elements &= ~last;
                last = 0;
            }
        };
    }
}
