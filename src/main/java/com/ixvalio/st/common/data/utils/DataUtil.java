package com.ixvalio.st.common.data.utils;

import com.ixvalio.messages.Message;

/**
 * Static helpers on message data.
 */
public final class DataUtil {

    private DataUtil() {
    }

    /**
     * Copies into target the custom fields of source that target does not have; the fields
     * target already has keep their values.
     *
     * @param source the message to copy from
     * @param target the message to complete
     */
    public static void copyNonExistingCustomFields(Message source, Message target) {
        source.getCustomFields().forEach((name, value) -> {
            if (!target.hasCustomField(name))
                target.setCustomField(name, value);
        });
    }
}
