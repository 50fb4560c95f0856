package com.ixvalio.connect.routed;

import static com.ixvalio.connect.routed.PartitionSetup.logon;
import static com.ixvalio.connect.routed.PartitionSetup.one;
import static com.ixvalio.connect.routed.PartitionSetup.order;
import static com.ixvalio.connect.routed.PartitionSetup.restate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvalio.connect.MessageCracker;
import com.ixvalio.messages.InvalidMessageException;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.GatewayRestate;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.NewOrderSingle;
import com.ixvalio.messages.structures.TradeListRequest;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class STConnectTest {

    private PartitionSetup setup;
    private STConnect connect;
    private final BlockingQueue<Message> answers = new LinkedBlockingQueue<>();

    @BeforeEach
    void setUp() throws Exception {
        setup = new PartitionSetup();
    }

    @AfterEach
    void tearDown() {
        // connect stays null in tests that never build a connector.
        if (connect != null)
            connect.shutdown();
        setup.close();
        // System properties are JVM-wide, so the "false" set by the two-phase test would otherwise
        // carry over to later tests.
        System.clearProperty("com.ixvalio.logonfilter.useTokenAuth");
    }

    private void connect() {
        connect = new STConnect(setup.partitions);
        connect.addMessageListener(new MessageCracker() {
            @Override
            protected void takeAction(Message message) {
                answers.add(message);
            }
        });
        setup.start(connect);
    }

    @Test
    void logonWithTokenAuthAsksOnlyTheAdmin() throws Exception {
        connect();
        connect.sendLogon(logon("L1"));
        assertEquals(LogonStatus.CONNECTED(), one(answers, LogonResponse.class).getLogonStatus());
        assertEquals(1, setup.received("ADMIN", Logon.class).size());
        assertTrue(setup.received("M1", Logon.class).isEmpty());
    }

    @Test
    void twoPhaseLogonWaitsForEveryMatcherNode() throws Exception {
        // Set before the connector is created, so this test runs with token auth off.
        System.setProperty("com.ixvalio.logonfilter.useTokenAuth", "false");
        connect();
        connect.sendLogon(logon("L1"));
        assertEquals("L1", one(answers, LogonResponse.class).getLogonRequestID().toString());
        assertEquals(1, setup.received("ADMIN", Logon.class).size());
        // Every matcher node must get a Logon with the force flag set, including the inactive
        // backup M2B.
        for (String node : List.of("M1", "M2", "M2B"))
            assertTrue(((Logon) setup.received(node, Logon.class).get(0)).getIsForceIfAlreadyConnected(), node);
    }

    @Test
    void orderReachesOnlyItsInstrumentsPartition() throws Exception {
        connect();
        connect.sendNewOrderSingle(order("EURUSD"));
        assertEquals("EURUSD", one(answers, ExecutionReport.class).getSecurityDefinition().getSecurityID().toString());
        // Of all four nodes, only M1, the node of EURUSD's partition, may receive the order.
        for (String node : setup.servers.keySet())
            assertEquals(node.equals("M1") ? 1 : 0, setup.received(node, NewOrderSingle.class).size(), node);
    }

    @Test
    void aliveOrdersMergeTheOrdersOfEveryMatcher() throws Exception {
        connect();
        connect.sendNewOrderSingle(order("EURUSD"));
        connect.sendNewOrderSingle(order("USDJPY"));
        connect.sendGatewayRestate(restate("R1"));
        AliveOrders alive = one(answers, AliveOrders.class);
        // One order sits on each matcher, so the merged AliveOrders holds 2 and carries no
        // INCOMPLETED mark.
        assertEquals(2, alive.getOrders().size());
        assertFalse(alive.hasCustomField(ResponseStacker.INCOMPLETED));
    }

    @Test
    void matcherFailingBeforeItAnswersGivesOneIncompleteAnswer() throws Exception {
        connect();
        connect.sendNewOrderSingle(order("EURUSD"));
        // M2 still receives the restate but does not answer it.
        setup.servers.get("M2").getServer().setAnswering(false);
        connect.sendGatewayRestate(restate("R1"));
        // Waits until M2 has recorded the restate, so the stop below fails a node that is already
        // owed an answer.
        assertNotNull(setup.servers.get("M2").getServer().awaitReceived(GatewayRestate.class, 5000));
        setup.servers.get("M2").stop();
        AliveOrders alive = one(answers, AliveOrders.class);
        // Only M1's order comes back, and the merged answer is marked INCOMPLETED.
        assertEquals(1, alive.getOrders().size());
        assertTrue(alive.hasCustomField(ResponseStacker.INCOMPLETED));
    }

    @Test
    void logonAnsweredAfterAnotherNodeFailedIsMarkedIncomplete() {
        // The same Logon is registered once per node by setting its ORIGIN to M1 and then to M2.
        ResponseStacker stacker = new ResponseStacker();
        Logon logon = logon("L1");
        for (String node : List.of("M1", "M2")) {
            logon.forceCustomField(PartitionManager.ORIGIN, node);
            stacker.addFilter(logon);
        }
        // M2 fails before answering, so the only response, from M1, must carry the INCOMPLETED
        // mark.
        stacker.onHeartBeatFailure("M2");
        LogonResponse response = new LogonResponse();
        response.setLogonRequestID(logon.getLogonRequestID());
        response.setCustomField(PartitionManager.ORIGIN, "M1");
        assertTrue(stacker.filterLogonResponse(response).hasCustomField(ResponseStacker.INCOMPLETED));
    }

    @Test
    void requestToANamedNodeThatCannotSendIsRefused() throws Exception {
        connect();
        setup.servers.get("M2").stop();
        // Waits up to 50 × 100 ms = 5 s for the connector to see M2 as not ready.
        for (int i = 0; i < 50 && connect.isPartitionNodeReady("M2"); i++)
            Thread.sleep(100);
        TradeListRequest request = PartitionSetup.routed(new TradeListRequest());
        // Names node M2 directly, so the request is meant for M2 itself.
        request.getMessageRouting().setPartitionNodeName("M2");
        assertThrows(IllegalStateException.class, () -> connect.sendTradeListRequest(request));
    }

    @Test
    void switchNodeMovesThePartitionToTheNamedBackup() throws Exception {
        connect();
        // After the switch, USDJPY orders for partition P2 must go to M2B and none to M2.
        connect.switchNode("M2B");
        connect.sendNewOrderSingle(order("USDJPY"));
        one(answers, ExecutionReport.class);
        assertEquals(1, setup.received("M2B", NewOrderSingle.class).size());
        assertTrue(setup.received("M2", NewOrderSingle.class).isEmpty());
    }

    @Test
    void sendBeforeInitAndUnassignedInstrumentAreRefused() {
        connect = new STConnect(setup.partitions);
        // Sending before init throws IllegalStateException; after start, an instrument assigned to
        // no partition throws InvalidMessageException.
        assertThrows(IllegalStateException.class, () -> connect.sendNewOrderSingle(order("EURUSD")));
        setup.start(connect);
        assertThrows(InvalidMessageException.class, () -> connect.sendNewOrderSingle(order("GBPUSD")));
    }
}
