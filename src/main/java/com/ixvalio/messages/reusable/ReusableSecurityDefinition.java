package com.ixvalio.messages.reusable;

import com.ixvalio.messages.structures.SecurityDefinition;

/**
 * A security definition that is cleared and refilled instead of being allocated again.
 */
public class ReusableSecurityDefinition extends SecurityDefinition {

    private static final long serialVersionUID = 1L;

    /**
     * Clears the definition (members unset, no custom fields) so that it can be refilled.
     */
    public void recycle() {
        setSecurityID(null);
        isSetSecurityID = false;
        getCustomFields().clear();
    }
}
