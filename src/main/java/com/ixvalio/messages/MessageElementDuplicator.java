package com.ixvalio.messages;

/**
 * Copies the fields of one message element into another.
 *
 * @param <O> the type of the original
 * @param <C> the type of the copy
 */
public interface MessageElementDuplicator<O, C> {

    /**
     * Copies the fields of original into copy.
     *
     * @param original the element to copy from
     * @param copy the element to copy into
     * @param checkIsSet when true, only the members whose isSetX() is true are copied
     */
    void copyFields(O original, C copy, boolean checkIsSet);
}
