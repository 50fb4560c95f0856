/*
 * Combines the connection lifecycle with message listener registration.
 */
package com.ixvalio.connect;

public interface SimpleSTConnect extends STConnectBase, MessageListenerAware {
}
