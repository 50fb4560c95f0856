/*
 * Tests EnumFieldSet, a set of EnumField constants, over two hand-written enum-like types: Small
 * with 3 constants and Big with 70. Both are checked for iteration in ordinal order, complement,
 * inclusive range, copies, iterator removal and Java serialization. The last test covers
 * DataUtil.copyNonExistingCustomFields on two bare messages.
 */
package com.ixvalio.st.common.data.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.EnumField;
import java.io.*;
import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.Test;

class EnumFieldSetTest {

    /**
     * An enum-like type with a name and an ordinal per constant; values() returns a clone so
     * callers can't change the shared array.
     */
    public static final class Small extends EnumField {
        static final Small A = new Small("A", 0), B = new Small("B", 1), C = new Small("C", 2);
        private static final Small[] VALUES = {A, B, C};
        private Small(String name, int ordinal) { super(name, ordinal); }
        public static Small[] values() { return VALUES.clone(); }
        @Override public short getCodecType() { return 1; }
    }

    public static final class Big extends EnumField {
        /**
         * The static block builds V0 to V69 with ordinals equal to their index, and v(i) returns
         * constant i.
         */
        private static final Big[] VALUES = new Big[70];
        static {
            for (int i = 0; i < VALUES.length; i++)
                VALUES[i] = new Big("V" + i, i);
        }
        private Big(String name, int ordinal) { super(name, ordinal); }
        public static Big[] values() { return VALUES.clone(); }
        static Big v(int i) { return VALUES[i]; }
        @Override public short getCodecType() { return 2; }
    }

    @Test
    void smallUniverse() throws Exception {
        EnumFieldSet<Small> s = EnumFieldSet.of(Small.C, Small.A);
        // Iteration follows ordinal order, not argument order: of(C, A) iterates A then C.
        assertEquals(List.of(Small.A, Small.C), List.copyOf(s));
        assertFalse(s.add(Small.A));
        // Complement is taken over all three constants, so {A, C} leaves {B}.
        assertEquals(EnumFieldSet.of(Small.B), EnumFieldSet.complementOf(s));
        assertEquals(2, s.size());
        assertEquals(EnumFieldSet.allOf(Small.class), EnumFieldSet.range(Small.A, Small.C));
        assertEquals(3, EnumFieldSet.complementOf(EnumFieldSet.noneOf(Small.class)).size());
        // A constant of another EnumField type is no member, even with ordinal 0 like A.
        assertFalse(s.contains(Big.v(0)));
        assertEquals(s, roundTrip(s));
        // A range whose first constant comes after its last throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> EnumFieldSet.range(Small.C, Small.B));
        checkCopyAndIteratorRemove(s, Small.A);
    }

    @Test
    void bigUniverse() throws Exception {
        EnumFieldSet<Big> all = EnumFieldSet.allOf(Big.class);
        assertEquals(70, all.size());
        assertTrue(all.contains(Big.v(69)));
        // range is inclusive: ordinals 60 through 68 make 9 constants.
        EnumFieldSet<Big> r = EnumFieldSet.range(Big.v(60), Big.v(68));
        assertEquals(9, r.size());
        // copyOf a list orders by ordinal: 68, 60, 64, 63 iterates as 60, 63, 64, 68.
        assertEquals(List.of(Big.v(60), Big.v(63), Big.v(64), Big.v(68)),
                List.copyOf(EnumFieldSet.copyOf(List.of(Big.v(68), Big.v(60), Big.v(64), Big.v(63)))));
        EnumFieldSet<Big> c = EnumFieldSet.complementOf(r);
        // 70 - 9 = 61 remain; 59 and 69 sit just outside the range, and 64 is inside it.
        assertEquals(61, c.size());
        assertTrue(c.contains(Big.v(69)) && c.contains(Big.v(59)) && !c.contains(Big.v(64)));
        assertFalse(c.contains(Small.A));
        assertEquals(r, roundTrip(r));
        checkCopyAndIteratorRemove(r, Big.v(64));
    }

    /** A copy is independent of its source; Iterator.remove removes from the set. */
    private static <E extends EnumField> void checkCopyAndIteratorRemove(EnumFieldSet<E> s, E e) {
        int size = s.size();
        EnumFieldSet<E> copy = EnumFieldSet.copyOf(s);
        assertTrue(copy.remove(e));
        assertTrue(s.contains(e));
        assertEquals(size, s.size());
        // Removing each element other than e through the iterator must leave s equal to {e}.
        for (Iterator<E> it = s.iterator(); it.hasNext();)
            if (it.next() != e)
                it.remove();
        assertEquals(EnumFieldSet.of(e), s);
        // remove before any next throws IllegalStateException, as Iterator requires.
        assertThrows(IllegalStateException.class, () -> s.iterator().remove());
    }

    /**
     * Java serialization round trip; comparing with equals checks that members survive, whatever
     * the object identity.
     */
    private static Object roundTrip(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    void copyNonExistingCustomFieldsKeepsTargetValues() {
        // Only getCodecType is implemented, which is enough to hold custom fields.
        Message source = new Message() {
            @Override public short getCodecType() { return 0; }
        };
        Message target = new Message() {
            @Override public short getCodecType() { return 0; }
        };
        source.setCustomField("ORIGIN", "n1");
        source.setCustomField("RQ", 1);
        target.setCustomField("ORIGIN", "n2");
        // Only fields the target lacks are copied: ORIGIN keeps n2, while RQ arrives as 1.
        DataUtil.copyNonExistingCustomFields(source, target);
        assertEquals("n2", target.getCustomField("ORIGIN"));
        assertEquals(1, target.getCustomField("RQ"));
    }
}
