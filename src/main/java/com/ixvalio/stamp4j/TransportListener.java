package com.ixvalio.stamp4j;

/**
 * Told when the connection of a {@link STAMPClient} comes up or goes down.
 */
public interface TransportListener {

    /**
     * Called each time the client connects or loses its connection.
     */
    void onTransportStateChanged(STAMPClient client, boolean connected);
}
