package com.ixvalio.st.common.data.utils;

import com.ixvalio.messages.fields.EnumField;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * A specialized {@link java.util.Set} implementation for use with
 * implementations of {@link EnumField}.  All of the elements
 * in an enum set must come from a single enum field type.
 * Types with at most 64 values are handled by {@link RegularEnumFieldSet},
 * larger ones by {@link JumboEnumFieldSet}.
 * <p>
 * Sets are obtained through the static factory methods, e.g.
 * {@link #noneOf(Class)}, {@link #allOf(Class)} or
 * {@link #of(EnumField)} and its overloads.
 */
public abstract class EnumFieldSet<E extends EnumField> extends AbstractSet<E>
        implements Serializable, Cloneable {
    /**
     * The class of all the enum fields that constitute this set.
     */
    final Class<E> elementType;

    /**
     * All of the values comprising E, as returned by its
     * {@code values()} method.
     */
    final EnumField[] universe;

    /**
     * Zero-length EnumField array used as the type for toArray.
     */
    protected static EnumField[] ZERO_LENGTH_ENUMFIELD_ARRAY = new EnumField[0];

    /**
     * The universe array is shared by every set built for the same call to getUniverse and by all
     * clones, so it must never be modified.
     */
    EnumFieldSet(Class<E> elementType, EnumField[] universe) {
        this.elementType = elementType;
        this.universe = universe;
    }

    /**
     * Create and return a new, empty EnumFieldSet.
     *
     * @param elementType the class object of the element type for this enum set
     * @throws NullPointerException if <tt>elementType</tt> is null
     * @throws ClassCastException if the values of <tt>elementType</tt> cannot be obtained
     */
    public static <E extends EnumField> EnumFieldSet<E> noneOf(Class<E> elementType) {
        // A null elementType fails inside getUniverse with a NullPointerException; a type with no
        // usable values() method yields null here.
        EnumField[] universe = getUniverse(elementType);
        if (universe == null)
            throw new ClassCastException(elementType + " not an EnumField");

        // A universe of exactly 64 values still gets the regular implementation; 65 or more gets
        // the jumbo one.
        if (universe.length <= 64)
            return new RegularEnumFieldSet<>(elementType, universe);
        else
            return new JumboEnumFieldSet<>(elementType, universe);
    }

    /**
     * Create and return a new enum set containing all of the elements
     * in the enum that defines the type of its elements.
     *
     * @param elementType the class object of the element type for this enum set
     * @throws NullPointerException if <tt>elementType</tt> is null
     * @return the new set.
     */
    public static <E extends EnumField> EnumFieldSet<E> allOf(Class<E> elementType) {
        EnumFieldSet<E> result = noneOf(elementType);
        // addAll requires an empty set, which noneOf guarantees.
        result.addAll();
        return result;
    }

    /**
     * Adds all elements to this enum set, which is empty prior to the call.
     */
    abstract void addAll();

    /**
     * Create and return a new EnumFieldSet containing the same
     * elements as the specified set.
     *
     * @param s the enum set from which to initialize this enum set.
     * @return the new set.
     */
    public static <E extends EnumField> EnumFieldSet<E> copyOf(EnumFieldSet<E> s) {
        // Object.clone is shallow, so the copy shares elementType and universe with s.
        return s.clone();
    }

    /**
     * Create and return a new EnumFieldSet initialized from the specified
     * collection.
     *
     * @param c the collection from which to initialize this enum set.
     * @return the new set.
     */
    public static <E extends EnumField> EnumFieldSet<E> copyOf(Collection<E> c) {
        // An EnumFieldSet carries its own element type, so it may be copied even when empty.
        if (c instanceof EnumFieldSet<?>)
            return ((EnumFieldSet<E>)c).clone();
        // Any other collection must have at least one element, because the element type is taken
        // from the first element's class.
        if (c.isEmpty())

            throw new IllegalArgumentException("Collection is empty");
        Iterator<E> i = c.iterator();
        E first = i.next();
        EnumFieldSet<E> result = EnumFieldSet.of(first);
        while (i.hasNext())
            result.add(i.next());
        return result;
    }

    /**
     * Create and return a new EnumFieldSet representing the complement
     * of the specified set.
     *
     * @param s the enum set from whose complement to initialize this enum set.
     * @return the new set.
     */
    public static <E extends EnumField> EnumFieldSet<E> complementOf(EnumFieldSet<E> s) {
        // Complementing a copy leaves s unchanged.
        EnumFieldSet<E> result = copyOf(s);
        result.complement();
        return result;
    }

    /**
     * Creates a EnumFieldSet consisting initially of the specified element.  Overloadings of this method
     * exist to initialize an enum set with one through five elements.  A sixth
     * overloading is provided that uses the varargs feature.  This overloading
     * may be used to create enum sets of six or more elements.
     *
     * @param e the element that this set will contain.
     * @return the new set.
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumField> EnumFieldSet<E> of(E e) {
        // The element type is the runtime class of e, so a null element fails here with a
        // NullPointerException.
        EnumFieldSet<E> result = noneOf((Class<E>) e.getClass());
        result.add(e);
        return result;
    }

    /**
     * Creates an EnumFieldSet consisting initially of the two
     * specified elements.
     *
     * @param e1 an element that this set will contain.
     * @param e2 another element that this set will contain.
     * @return the new set.
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumField> EnumFieldSet<E> of(E e1, E e2) {
        EnumFieldSet<E> result = noneOf((Class<E>) e1.getClass());
        result.add(e1);
        result.add(e2);
        return result;
    }

    /**
     * Creates an EnumFieldSet consisting initially of the three
     * specified elements.
     *
     * @param e1 an element that this set will contain.
     * @param e2 another element that this set will contain.
     * @param e3 another element that this set will contain.
     * @return the new set.
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumField> EnumFieldSet<E> of(E e1, E e2, E e3) {
        EnumFieldSet<E> result = noneOf((Class<E>) e1.getClass());
        result.add(e1);
        result.add(e2);
        result.add(e3);
        return result;
    }

    /**
     * Creates an EnumFieldSet consisting initially of the four
     * specified elements.
     *
     * @param e1 an element that this set will contain.
     * @param e2 another element that this set will contain.
     * @param e3 another element that this set will contain.
     * @param e4 another element that this set will contain.
     * @return the new set.
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumField> EnumFieldSet<E> of(E e1, E e2, E e3, E e4) {
        EnumFieldSet<E> result = noneOf((Class<E>) e1.getClass());
        result.add(e1);
        result.add(e2);
        result.add(e3);
        result.add(e4);
        return result;
    }

    /**
     * Creates an EnumFieldSet consisting initially of the five
     * specified elements.
     *
     * @param e1 an element that this set will contain.
     * @param e2 another element that this set will contain.
     * @param e3 another element that this set will contain.
     * @param e4 another element that this set will contain.
     * @param e5 another element that this set will contain.
     * @return the new set.
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumField> EnumFieldSet<E> of(E e1, E e2, E e3, E e4, E e5) {
        EnumFieldSet<E> result = noneOf((Class<E>) e1.getClass());
        result.add(e1);
        result.add(e2);
        result.add(e3);
        result.add(e4);
        result.add(e5);
        return result;
    }

    /**
     * Creates an EnumFieldSet consisting initially of the specified elements.
     *
     * @param first an element that the set will contain.
     * @param rest the rest of the elements the set will contain.
     * @return the new set.
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumField> EnumFieldSet<E> of(E first, E... rest) {
        // rest may be empty, giving a one-element set.
        EnumFieldSet<E> result = noneOf((Class<E>) first.getClass());
        result.add(first);
        for (E e : rest)
            result.add(e);
        return result;
    }

    /**
     * Creates an enum set initially containing all of the elements in the
     * range defined by the two specified endpoints.  The returned set will
     * contain the endpoints themselves, which may be identical but must not
     * be out of order.
     *
     * @param from the first element in the range
     * @param to the last element in the range
     * @throws NullPointerException if {@code from} or {@code to} are null
     * @throws IllegalArgumentException if {@code from.ordinal() > to.ordinal()}
     * @return the new set
     */
    @SuppressWarnings("unchecked")
    public static <E extends EnumField> EnumFieldSet<E> range(E from, E to) {
        // Equal ordinals are allowed and give a single-element set.
        if (from.ordinal() > to.ordinal())
            throw new IllegalArgumentException(from + " > " + to);
        EnumFieldSet<E> result = noneOf((Class<E>) from.getClass());
        result.addRange(from, to);
        return result;
    }

    /**
     * Adds the specified range to this enum set, which is empty prior
     * to the call.
     */
    abstract void addRange(E from, E to);

    /**
     * Returns a copy of this set.
     *
     * @return a copy of this set
     */
    @Override
    public EnumFieldSet<E> clone() {
        // This class implements Cloneable, so super.clone never throws and the catch only turns
        // the checked exception into an error.
        try {
            return (EnumFieldSet<E>) super.clone();
        } catch(CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Complements the contents of this enum set.
     */
    abstract void complement();

    /**
     * Throws an exception if e is not of the correct type for this enum set.
     */
    final void typeCheck(E e) {
        // Accepts the exact element type or a direct subclass of it, such as a constant with its
        // own body; deeper subclasses are rejected.
        Class eClass = e.getClass();
        if (eClass != elementType && eClass.getSuperclass() != elementType)
            throw new ClassCastException(eClass + " != " + elementType);
    }

    /**
     * Returns all of the values comprising E, or null if they cannot
     * be obtained through its {@code values()} method.
     */
    private static <E extends EnumField> E[] getUniverse(Class<E> elementType) {
        final Method values;
        try {
            // getMethod only finds public methods, so values() must be public.
            values = elementType.getMethod("values");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    // setAccessible runs under doPrivileged so it is not refused by a restrictive
                    // security manager.
                    values.setAccessible(true);
                    return null;
                }
            });
            // values() is static, hence the null receiver.
            return (E[]) (values.invoke(null));
        } catch (InvocationTargetException e) {
            // Any failure to obtain the values is reported as null, which noneOf turns into a
            // ClassCastException.
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * This class is used to serialize all EnumFieldSet instances, regardless of
     * implementation type.  It captures their "logical contents" and they
     * are reconstructed using the public static factories.
     */
    private static class SerializationProxy <E extends EnumField>
            implements Serializable {
        /**
         * The element type of this enum set.
         */
        private final Class<E> elementType;

        /**
         * The elements contained in this enum set.
         */
        private final EnumField[] elements;

        SerializationProxy(EnumFieldSet<E> set) {
            elementType = set.elementType;
            // Snapshots the elements in iteration order; only the element type and this array are
            // written.
            elements = set.toArray(ZERO_LENGTH_ENUMFIELD_ARRAY);
        }

        private Object readResolve() {
            // Rebuilding through noneOf picks the implementation for the universe size at read
            // time, so a stream stays readable even if the type's value count has crossed the 64
            // boundary.
            EnumFieldSet<E> result = EnumFieldSet.noneOf(elementType);
            for (EnumField e : elements)
                result.add((E)e);
            return result;
        }

        /**
         * Changing this value makes previously serialized sets unreadable.
         */
        private static final long serialVersionUID = 362491234563181265L;
    }

    /**
     * Serialization writes the proxy in place of this set. Because the method is package-private,
     * it applies to subclasses in this package.
     */
    Object writeReplace() {
        return new SerializationProxy<E>(this);
    }

}
