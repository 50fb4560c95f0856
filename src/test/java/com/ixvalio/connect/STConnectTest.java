package com.ixvalio.connect;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.NewOrderSingle;
import com.ixvalio.messages.structures.SecurityDefinition;
import com.ixvalio.messaging.ClientAdapter;
import com.ixvalio.messaging.CommunicationException;
import com.ixvalio.messaging.CommunicationStatusListener;
import com.ixvalio.stubs.server.TcpTradingServer;
import com.ixvalio.stubs.server.TradingServer;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class STConnectTest {

    private final TcpTradingServer server = new TcpTradingServer(new TradingServer("EURUSD"));
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> status = new LinkedBlockingQueue<>();
    private STConnect connect;

    @BeforeEach
    void connect() throws Exception {
        // Port 0 lets the OS choose a free port; the returned port is put into the adapter URI
        // below.
        int port = server.start(0);
        connect = new STConnect();
        connect.getConfig().setAdapterURI("tcp://localhost:" + port);
        // Every message handed to the cracker's takeAction is queued so the test thread can wait
        // for it with a timeout.
        connect.addMessageListener(new MessageCracker() {
            @Override
            protected void takeAction(Message message) {
                received.add(message);
            }
        });
        // Statuses become "ready <node>" or "failure <node>"; with no partition node name set,
        // node arrives as null, which is why tests expect "ready null".
        connect.addCommunicationStatusListener(new CommunicationStatusListener() {
            @Override
            public void onHeartBeatFailure(String node) {
                status.add("failure " + node);
            }

            @Override
            public void onCommunicationReady(String node) {
                status.add("ready " + node);
            }
        });
        // Listeners are registered before init, so the ready report that follows init reaches the
        // status queue and the first poll sees it.
        connect.init();
    }

    @AfterEach
    void close() {
        connect.shutdown();
        server.stop();
    }

    /**
     * Gives a message routing with sender sub ID trader1 and a custom RQ field; the logon test
     * checks that both come back on the response.
     */
    private static <M extends Message> M routed(M message) {
        message.setMessageRouting(STMessageFactory.newMessageRouting());
        message.getMessageRouting().setSenderSubID(UserID.createUserID("trader1"));
        message.setCustomField("RQ", "tag");
        return message;
    }

    @Test
    void logonAndOrderAreAnswered() throws Exception {
        assertTrue(connect.isReady());
        assertEquals("ready null", status.poll(5, TimeUnit.SECONDS));
        Logon logon = routed(new Logon());
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID("L1"));
        // The caller's peer ID is overwritten: the server must see the client adapter's own peer
        // ID, as asserted below.
        logon.setPeerID("stale");
        connect.sendLogon(logon);

        // poll returns null after 5 s with no answer, so a missing response fails at the next
        // assertion.
        LogonResponse response = (LogonResponse) received.poll(5, TimeUnit.SECONDS);
        assertSame(LogonStatus.CONNECTED(), response.getLogonStatus());
        assertEquals(LogonRequestID.createLogonRequestID("L1"), response.getLogonRequestID());
        assertEquals("tag", response.getCustomField("RQ"));
        // The sender sub ID of the request comes back as the response's target sub ID.
        assertEquals(UserID.createUserID("trader1"), response.getMessageRouting().getTargetSubID());
        Object peerID = connect.getClientAdapter().getClientPeerID();
        assertEquals(peerID, server.getServer().awaitReceived(Logon.class, 5000).getPeerID());
        assertEquals(peerID, response.getMessageRouting().getTargetPeerID());

        NewOrderSingle order = routed(new NewOrderSingle());
        SecurityDefinition instrument = new SecurityDefinition();
        instrument.setSecurityID(SecurityID.createSecurityID("EURUSD"));
        order.setSecurityDefinition(instrument);
        connect.sendNewOrderSingle(order);
        ExecutionReport report = (ExecutionReport) received.poll(5, TimeUnit.SECONDS);
        assertEquals(SecurityID.createSecurityID("EURUSD"), report.getSecurityDefinition().getSecurityID());
    }

    @Test
    void listenerRemovingItselfLeavesTheNextOneTheMessage() throws Exception {
        BlockingQueue<Message> later = new LinkedBlockingQueue<>();
        connect.addMessageListener(new MessageCracker() {
            @Override
            protected void takeAction(Message message) {
                connect.removeMessageListener(this);
            }
        });
        connect.addMessageListener(new MessageCracker() {
            @Override
            protected void takeAction(Message message) {
                later.add(message);
            }
        });
        connect.sendLogon(routed(new Logon()));
        assertTrue(later.poll(5, TimeUnit.SECONDS) instanceof LogonResponse);
    }

    @Test
    void stoppedServerIsReportedAsHeartBeatFailure() throws Exception {
        assertEquals("ready null", status.poll(5, TimeUnit.SECONDS));
        server.stop();
        assertEquals("failure null", status.poll(5, TimeUnit.SECONDS));
        assertFalse(connect.isReady());
        assertThrows(CommunicationException.class, () -> connect.sendLogout(routed(new com.ixvalio.messages.structures.Logout())));
    }

    @Test
    void adapterLifeCycle() throws Exception {
        ClientAdapter adapter = connect.getClientAdapter();
        // With a node name set, later statuses read "N1" instead of "null".
        adapter.setPartitionNodeName("N1");
        // Drops the "ready null" from setup, so the next status polled must be the one from the
        // restart.
        status.clear();
        adapter.stop();
        assertFalse(adapter.isReady());
        adapter.init();
        adapter.start();
        assertTrue(adapter.isReady());
        // Being the first entry after the clear, this shows that stop() itself queued no status.
        assertEquals("ready N1", status.poll(5, TimeUnit.SECONDS));
        adapter.triggerHeartBeatFailure();
        assertFalse(adapter.canSendMessages());
        assertEquals("failure N1", status.poll(5, TimeUnit.SECONDS));
        // The single triggered heartbeat failure must not be followed by another report within 200
        // ms.
        assertNull(status.poll(200, TimeUnit.MILLISECONDS), "stop() and trigger report once, no more");

        int freePort;
        // Opening and at once closing a socket on port 0 yields a port with nothing listening, so
        // init succeeds but start cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        adapter.getClientAdapterConfiguration().setAdapterURI("tcp://localhost:" + freePort);
        adapter.init();
        assertFalse(adapter.isReady());
        assertThrows(CommunicationException.class, adapter::start);
        // A URI without a port makes init itself throw.
        adapter.getClientAdapterConfiguration().setAdapterURI("tcp://localhost");
        assertThrows(CommunicationException.class, adapter::init);
    }
}
