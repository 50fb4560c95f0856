package com.ixvalio.stamp4j;

/**
 * Told when a session is logged on (connected) or off (disconnected).
 */
public interface SessionStateListener {

    /**
     * Called on the client's reading thread each time the session's state changes.
     */
    void onSessionStateChanged(Session session, boolean connected);
}
