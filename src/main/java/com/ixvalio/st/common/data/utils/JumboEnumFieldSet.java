/*
 * Records which fields of a universe larger than 64 are present as an array of bits, with ordinal
 * n at bit n mod 64 of word n >>> 6. Java takes a long's shift count mod 64, so 1L << n needs no
 * explicit mask. addAll and complement mask the last word so no bit past the universe is set,
 * which keeps size an exact bit count. The iterator walks the words in order and maps each bit
 * back through the universe array.
 */
package com.ixvalio.st.common.data.utils;

import com.ixvalio.messages.fields.EnumField;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * EnumFieldSet for universes of more than 64 values: one bit per value in an array of longs.
 */
class JumboEnumFieldSet<E extends EnumField> extends EnumFieldSet<E> {

    private static final long serialVersionUID = 1L;

    private long[] words;

    JumboEnumFieldSet(Class<E> elementType, EnumField[] universe) {
        super(elementType, universe);
        // Rounds up to whole words: a universe of 70 fields needs (70 + 63) >>> 6 = 2 longs.
        words = new long[(universe.length + 63) >>> 6];
    }

    @Override
    void addAll() {
        Arrays.fill(words, -1L);
        // Shifting right by -length, taken mod 64, keeps only the used low bits. For 70 fields the
        // shift is 58, leaving bits 0 to 5 for ordinals 64 to 69. For 128 fields the shift is 0
        // and the word stays full.
        words[words.length - 1] >>>= -universe.length;
    }

    @Override
    void addRange(E from, E to) {
        // Sets every bit from from to to inclusive and keeps the bits already set.
        for (int i = from.ordinal(); i <= to.ordinal(); i++)
            words[i >>> 6] |= 1L << i;
    }

    @Override
    void complement() {
        for (int i = 0; i < words.length; i++)
            words[i] = ~words[i];
        // Clears the bits the flip set past the universe's end, so size counts only real fields.
        words[words.length - 1] &= -1L >>> -universe.length;
    }

    @Override
    public int size() {
        int size = 0;
        for (long word : words)
            size += Long.bitCount(word);
        return size;
    }

    @Override
    public boolean contains(Object o) {
        if (!RegularEnumFieldSet.isElement(o, elementType))
            return false;
        int ordinal = ((EnumField) o).ordinal();
        return (words[ordinal >>> 6] & (1L << ordinal)) != 0;
    }

    @Override
    public boolean add(E e) {
        typeCheck(e);
        int ordinal = e.ordinal();
        long old = words[ordinal >>> 6];
        words[ordinal >>> 6] |= 1L << ordinal;
        return words[ordinal >>> 6] != old;
    }

    @Override
    public boolean remove(Object o) {
        if (!RegularEnumFieldSet.isElement(o, elementType))
            return false;
        int ordinal = ((EnumField) o).ordinal();
        long old = words[ordinal >>> 6];
        words[ordinal >>> 6] &= ~(1L << ordinal);
        return words[ordinal >>> 6] != old;
    }

    /** Iterates in ordinal order; Iterator.remove removes from this set. */
    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            private int word;
            private long unseen = words[0];
            private int lastWord;
            private long last;

            @Override
            public boolean hasNext() {
                // Skips empty words; unseen holds the bits of the current word that have not been
                // returned yet.
                while (unseen == 0 && word < words.length - 1)
                    unseen = words[++word];
                return unseen != 0;
            }

            @Override
            @SuppressWarnings("unchecked")
            public E next() {
                if (!hasNext())
                    throw new NoSuchElementException();
                // Isolates the lowest set bit. For word 1 holding 0b1010000, last is 0b10000, so
                // the field is universe[64 + 4], ordinal 68.
                last = unseen & -unseen;
                lastWord = word;
                unseen -= last;
                return (E) universe[(lastWord << 6) + Long.numberOfTrailingZeros(last)];
            }

            @Override
            public void remove() {
                // last is zeroed after each removal, so a remove before any next, or a second
                // remove without a next, throws.
                if (last == 0)
                    throw new IllegalStateException();
                words[lastWord] &= ~last;
                last = 0;
            }
        };
    }

    /** Copies the words too, since the inherited clone is shallow. */
    @Override
    public JumboEnumFieldSet<E> clone() {
        JumboEnumFieldSet<E> copy = (JumboEnumFieldSet<E>) super.clone();
        copy.words = words.clone();
        return copy;
    }
}
