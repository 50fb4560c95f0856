package com.ixvalio.messaging;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messaging.DirectEndpointRegistry.Session;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class DirectClientAdapterTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Session> clients = new CopyOnWriteArrayList<>();
    private final List<Message> toEngine = new CopyOnWriteArrayList<>();
    /**
     * Engine side of a connection: it keeps the adapter's client session so the test can push
     * messages back to the client, and returns the session the adapter writes to.
     */
    private final DirectEndpointRegistry.Endpoint endpoint = client -> {
        clients.add(client);
        return new Session() {
            public void sendMessage(Message message) {
                toEngine.add(message);
            }

            public void close() {
                events.add("engine told");
            }
        };
    };

    /**
     * Every adapter gets partition node n1, so each status event reads "ready n1" or "failure n1".
     */
    private ClientAdapter adapter(String uri) {
        ClientAdapterConfigurationImpl config = new ClientAdapterConfigurationImpl();
        config.setAdapterURI(uri);
        ClientAdapter adapter = ClientAdapterFactory.newClientAdapter(config);
        adapter.setPartitionNodeName("n1");
        adapter.addCommunicationStatusListener(new CommunicationStatusListener() {
            public void onHeartBeatFailure(String node) {
                events.add("failure " + node);
            }

            public void onCommunicationReady(String node) {
                events.add("ready " + node);
            }
        });
        return adapter;
    }

    @Test
    void connectsOnlyToARegisteredEngineAndPassesMessagesBothWays() {
        // With eng1 not yet registered, start and sendMessage both throw CommunicationException
        // and the adapter stays not ready.
        ClientAdapter adapter = adapter("direct://eng1:na");
        adapter.init();
        assertThrows(CommunicationException.class, adapter::start);
        assertThrows(CommunicationException.class, () -> adapter.sendMessage(new Logon()));
        assertFalse(adapter.isReady());

        DirectEndpointRegistry.register("eng1", endpoint);
        try {
            // A second register under the same name throws IllegalStateException, even with the
            // same endpoint.
            assertThrows(IllegalStateException.class, () -> DirectEndpointRegistry.register("eng1", endpoint));
            Demultiplexer demux = DemultiplexerFactory.newDemultiplexer(DemultiplexerFactory.DemuxType.DIRECT);
            List<Message> toClient = new CopyOnWriteArrayList<>();
            demux.addListener(toClient::add);
            demux.start();
            // The demultiplexer given as out is where messages sent by the engine to the client
            // arrive.
            adapter.setOut(demux);
            adapter.start();
            // A second start connects no second time: events holds one ready entry and the
            // endpoint saw one client.
            adapter.start();
            assertTrue(adapter.isReady());
            assertEquals(List.of("ready n1"), events);
            assertEquals(1, clients.size());

            Logon logon = new Logon();
            logon.setMessageRouting(STMessageFactory.newMessageRouting());
            adapter.sendMessage(logon);
            assertSame(logon, toEngine.get(0));
            // sendMessage hands the engine the same object, not a copy, and stamps the adapter's
            // client peer ID as sender in its routing.
            assertEquals(adapter.getClientPeerID(), logon.getMessageRouting().getSenderPeerID());
            clients.get(0).sendMessage(logon);
            assertEquals(List.of(logon), toClient);
        } finally {
            DirectEndpointRegistry.unregister("eng1", endpoint);
        }
    }

    @Test
    void reportsTheEngineDroppingItAndReconnectsAfterInitAndStart() {
        DirectEndpointRegistry.register("eng2", endpoint);
        try {
            ClientAdapter adapter = adapter("direct://eng2:na");
            adapter.init();
            adapter.start();
            // Closing the client session from the engine side makes the adapter not ready and logs
            // "failure n1", and that session then refuses sends.
            clients.get(0).close();
            assertFalse(adapter.isReady());
            assertThrows(CommunicationException.class, () -> clients.get(0).sendMessage(new Logon()));

            adapter.init();
            adapter.start();
            assertTrue(adapter.isReady());
            adapter.stop();
            assertFalse(adapter.isReady());
            adapter.init();
            adapter.start();
            adapter.triggerHeartBeatFailure();
            // Trace of the expected order: an engine drop gives failure without "engine told",
            // stop gives "engine told" without failure, and triggerHeartBeatFailure gives both,
            // "engine told" first; each init and start adds a ready.
            assertEquals(List.of("ready n1", "failure n1", "ready n1", "engine told", "ready n1", "engine told",
                    "failure n1"), events);
        } finally {
            DirectEndpointRegistry.unregister("eng2", endpoint);
        }
    }

    @Test
    void rejectsAUriWithoutAName() {
        assertThrows(CommunicationException.class, () -> adapter("direct://:na").init());
    }
}
