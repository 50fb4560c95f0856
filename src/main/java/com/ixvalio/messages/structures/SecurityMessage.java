package com.ixvalio.messages.structures;

/**
 * A message about one instrument, which its security definition names.
 */
public interface SecurityMessage {

    /**
     * Gets the security definition of the instrument.
     *
     * @return the security definition
     */
    SecurityDefinition getSecurityDefinition();
}
