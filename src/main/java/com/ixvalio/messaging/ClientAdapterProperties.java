package com.ixvalio.messaging;

import java.util.Properties;

/**
 * Transport settings handed to the adapters of a partition list, as key/value pairs.
 */
public class ClientAdapterProperties extends Properties {

    private static final long serialVersionUID = 1L;
}
