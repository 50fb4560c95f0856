// A stand-in for the trading ("STTP") server running as the colocated engine, not the real thing:
// serves TradingServer in this JVM through the direct endpoint "local", with no sockets.
package com.ixvalio.stubs.server;

import com.ixvalio.messages.Message;
import com.ixvalio.messaging.DirectEndpointRegistry;
import com.ixvalio.messaging.DirectEndpointRegistry.Session;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The engine component {@code sttp} of a server container: {@link #start()} registers the endpoint
 * {@code local} that {@code direct://local:na} clients connect to; each client's requests are
 * answered by a {@link TradingServer}, on the client's thread. {@link #stop()} unregisters it and
 * drops its clients.
 */
public class DirectTradingServer implements DirectEndpointRegistry.Endpoint {

    private static final Logger log = LoggerFactory.getLogger(DirectTradingServer.class);
    private static final String NAME = "local";

    private final TradingServer server;
    private final Set<Session> clients = ConcurrentHashMap.newKeySet();

    /**
     * @param server the answering logic
     */
    public DirectTradingServer(TradingServer server) {
        this.server = server;
    }

    /**
     * @return the answering logic, which records what was received
     */
    public TradingServer getServer() {
        return server;
    }

    /**
     * @return the clients connected now
     */
    public int getClientCount() {
        return clients.size();
    }

    public void start() {
        DirectEndpointRegistry.register(NAME, this);
        log.info("Trading server stand-in registered as direct endpoint {}", NAME);
    }

    public void stop() {
        DirectEndpointRegistry.unregister(NAME, this);
        for (Session client : clients) {
            clients.remove(client);
            client.close();
        }
    }

    @Override
    public Session connect(Session client) {
        clients.add(client);
        log.info("Client connected to direct endpoint {}", NAME);
        return new Session() {
            @Override
            public void sendMessage(Message request) {
                for (Message response : server.handle(request))
                    client.sendMessage(response);
            }

            @Override
            public void close() {
                clients.remove(client);
            }
        };
    }
}
