package com.ixvalio.messaging;

import com.ixvalio.services.BaseInvokationService;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The endpoints that engines running in this JVM register by name, for the in-process adapter of
 * {@code direct://name:na}. A connection is a pair of {@link Session}s, the client's and the
 * engine's; a message sent to a side is delivered to it on the sender's thread, as it is.
 */
public final class DirectEndpointRegistry {

    /**
     * One side of an in-process connection.
     */
    public interface Session extends BaseInvokationService {

        /**
         * Called by the other side when it ends the connection; nothing is called back. For a
         * client's session this is the engine dropping the client, a failure of its connection.
         */
        void close();
    }

    /**
     * What an engine registers: it accepts clients.
     */
    public interface Endpoint {

        /**
         * A client connects.
         *
         * @param client the client's side: delivers to the client until it is closed
         * @return the engine's side: the client's messages, closed when the client leaves
         */
        Session connect(Session client);
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();

    private DirectEndpointRegistry() {
    }

    /**
     * @throws IllegalStateException if another endpoint holds the name
     */
    public static void register(String name, Endpoint endpoint) {
        if (ENDPOINTS.putIfAbsent(name, endpoint) != null)
            throw new IllegalStateException("Direct endpoint already registered: " + name);
    }

    /**
     * Removes the endpoint if it holds the name; its connected clients stay connected until it
     * closes their sessions.
     */
    public static void unregister(String name, Endpoint endpoint) {
        ENDPOINTS.remove(name, endpoint);
    }

    /**
     * @return the endpoint registered under the name, or null
     */
    static Endpoint lookup(String name) {
        return ENDPOINTS.get(name);
    }
}
