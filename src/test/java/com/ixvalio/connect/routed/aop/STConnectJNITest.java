package com.ixvalio.connect.routed.aop;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.connect.aop.annotation.MessageListener;
import com.ixvalio.connect.aop.annotation.OnLogonResponse;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messaging.ClientAdapterConfigurationImpl;
import com.ixvalio.stubs.server.TcpTradingServer;
import com.ixvalio.stubs.server.TradingServer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs over the native client stand-in built by stubs/native/build.sh. */
class STConnectJNITest {

    private final TcpTradingServer server = new TcpTradingServer(new TradingServer());
    private STConnectJNI connect;

    /**
     * An annotated listener object; each LogonResponse goes to the queue the test waits on.
     */
    @MessageListener
    static class Listener {
        final BlockingQueue<LogonResponse> responses = new LinkedBlockingQueue<>();

        @OnLogonResponse
        void onLogonResponse(LogonResponse response) {
            responses.add(response);
        }
    }

    @AfterEach
    void tearDown() {
        // Also runs after a test has already called shutdown, so a second shutdown must not throw.
        if (connect != null)
            connect.shutdown();
        server.stop();
    }

    /**
     * The URI is checked when the connector is constructed: a non-TCP URI makes this constructor
     * call throw.
     */
    private STConnectJNI connect(String uri) {
        ClientAdapterConfigurationImpl config = new ClientAdapterConfigurationImpl();
        config.setAdapterURI(uri);
        return new STConnectJNI(config);
    }

    private void sendLogon(String id) {
        Logon logon = new Logon();
        logon.setMessageRouting(STMessageFactory.newMessageRouting());
        logon.getMessageRouting().setSenderSubID(UserID.createUserID("trader1"));
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID(id));
        connect.sendLogon(logon);
    }

    @Test
    void logonIsAnsweredToAnAnnotatedListenerWhileTheNodeIsReady() throws Exception {
        connect = connect("tcp://127.0.0.1:" + server.start(0));
        Listener listener = new Listener();
        connect.addMessageListener(listener);
        // Not ready before init even though the server is already listening.
        assertFalse(connect.isPartitionNodeReady("node"));
        connect.init();
        assertTrue(connect.isPartitionNodeReady("node"));

        sendLogon("logon-1");
        LogonResponse response = listener.responses.poll(5, TimeUnit.SECONDS);
        assertNotNull(response);
        assertSame(LogonStatus.CONNECTED(), response.getLogonStatus());
        assertEquals(LogonRequestID.createLogonRequestID("logon-1"), response.getLogonRequestID());

        connect.shutdown();
        assertFalse(connect.isPartitionNodeReady("node"));
        // Sending after shutdown throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> sendLogon("logon-2"));
    }

    @Test
    void theNodeIsNotReadyOnceTheServerGoesAway() throws Exception {
        connect = connect("tcp://127.0.0.1:" + server.start(0));
        connect.init();
        server.stop();
        // Polls every 10 ms for up to 5 s, since the loss of the server is noticed only after some
        // delay.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (connect.isPartitionNodeReady("node") && System.nanoTime() < deadline)
            Thread.sleep(10);
        assertFalse(connect.isPartitionNodeReady("node"));
    }

    @Test
    void onlyTcpAdapterURIsAreAccepted() {
        // Only constructing the connector is needed to get the IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> connect("direct://local:na"));
    }
}
