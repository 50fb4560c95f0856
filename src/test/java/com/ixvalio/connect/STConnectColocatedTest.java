/*
 * Starts a colocated connection from an engine configuration in a single test. It checks readiness
 * at the after-start callback. It checks that a logon answer reaches the listener, together with
 * the answer to a logout sent from inside that delivery. It checks that shutdown detaches the
 * client.
 */
package com.ixvalio.connect;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.Logout;
import com.ixvalio.messages.structures.LogoutResponse;
import com.ixvalio.messaging.Demultiplexer;
import com.ixvalio.stubs.server.DirectTradingServer;
import com.ixvalio.system.container.spring.SpringServerContainer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class STConnectColocatedTest {

    @Test
    void startsCommunicationOnceFromTheSttpCallbackAndAnswersALogon() {
        // A one-element array, so the anonymous subclass can record the demultiplexer for the test
        // to compare later.
        Demultiplexer[] atCallback = new Demultiplexer[1];
        // During init, this callback must see the client adapter ready while the connection itself
        // is not yet ready.
        STConnectColocated connect = new STConnectColocated("colocated-engine.xml") {
            @Override
            public void onAfterStart(String name, Object component) {
                super.onAfterStart(name, component);
                atCallback[0] = getDemultiplexer();
                assertTrue(getClientAdapter().isReady());
                assertFalse(isReady());
            }
        };
        List<Message> received = new CopyOnWriteArrayList<>();
        connect.addMessageListener(new MessageCracker() {
            @Override
            protected void takeAction(Message message) {
                received.add(message);
                // A listener sending from inside a delivery, as the two-phase logon does.
                if (message instanceof LogonResponse)
                    connect.sendLogout(routed(new Logout()));
            }
        });
        connect.init();
        try {
            DirectTradingServer engine = (DirectTradingServer) ((SpringServerContainer) connect.getServer())
                    .getApplicationContext().getBean("sttp");
            assertNotNull(atCallback[0]);
            assertSame(atCallback[0], connect.getDemultiplexer());
            assertEquals(1, engine.getClientCount());
            assertTrue(connect.isReady());

            Logon logon = routed(new Logon());
            logon.setLogonRequestID(LogonRequestID.createLogonRequestID("L1"));
            connect.sendLogon(logon);
            // Both messages must already be received when sendLogon returns: first the logon
            // response, then the response to the logout sent during that delivery.
            assertEquals(2, received.size());
            LogonResponse response = (LogonResponse) received.get(0);
            assertSame(LogonStatus.CONNECTED(), response.getLogonStatus());
            assertEquals(logon.getLogonRequestID(), response.getLogonRequestID());
            assertInstanceOf(LogoutResponse.class, received.get(1));

            // Shutdown runs here to check its effects and again in finally, so a second call must
            // not fail.
            connect.shutdown();
            assertFalse(connect.isReady());
            assertEquals(0, engine.getClientCount());
        } finally {
            connect.shutdown();
        }
    }

    /**
     * Sets a new routing with the sender sub ID on the message and returns it, so the call can
     * wrap a constructor.
     */
    private static <M extends Message> M routed(M message) {
        message.setMessageRouting(STMessageFactory.newMessageRouting());
        message.getMessageRouting().setSenderSubID(UserID.createUserID("trader"));
        return message;
    }
}
