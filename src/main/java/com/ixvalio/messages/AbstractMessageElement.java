package com.ixvalio.messages;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shared base of messages and of their sub-structures: it holds the custom fields.
 */
public abstract class AbstractMessageElement implements MessageElement, Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> customFields = new LinkedHashMap<>();

    /**
     * Gets a custom field.
     *
     * @param name the field name
     * @return its value, or null when the field is absent
     */
    public Object getCustomField(String name) {
        return customFields.get(name);
    }

    /**
     * Sets a custom field.
     *
     * @param name the field name
     * @param value the value
     */
    public void setCustomField(String name, Object value) {
        customFields.put(name, value);
    }

    /**
     * Sets or overwrites a custom field; a null value clears it.
     *
     * @param name the field name
     * @param value the value, or null to remove the field
     */
    public void forceCustomField(String name, Object value) {
        if (value == null) {
            customFields.remove(name);
        } else {
            customFields.put(name, value);
        }
    }

    /**
     * Tells whether a custom field is present.
     *
     * @param name the field name
     * @return true, if the field is present
     */
    public boolean hasCustomField(String name) {
        return customFields.containsKey(name);
    }

    /**
     * Copies all custom fields of another element into this one.
     *
     * @param other the element to copy from
     */
    public void copyCustomFieldsFrom(AbstractMessageElement other) {
        customFields.putAll(other.customFields);
    }

    /**
     * Gets the custom fields, in the order they were set.
     *
     * @return the live map of custom fields
     */
    public Map<String, Object> getCustomFields() {
        return customFields;
    }
}
