package com.ixvalio.connect.routed;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixvalio.connect.routed.structure.PartitionList;
import com.ixvalio.connect.util.Configurator;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.GRReqID;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.GatewayRestate;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.NewOrderSingle;
import com.ixvalio.messages.structures.SecurityDefinition;
import com.ixvalio.stubs.server.TcpTradingServer;
import com.ixvalio.stubs.server.TradingServer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Shared by the routed connector tests: one trading server stand-in per node of an admin partition
 * P0 (node ADMIN) and two matching partitions, P1 (M1) and P2 (M2, backup M2B); instrument EURUSD
 * goes to P1 and USDJPY to P2.
 */
public class PartitionSetup implements AutoCloseable {

    /**
     * Keyed by node name; LinkedHashMap keeps configuration order, so iteration visits ADMIN, M1,
     * M2, M2B.
     */
    public final Map<String, TcpTradingServer> servers = new LinkedHashMap<>();
    public final PartitionList partitions;

    public PartitionSetup() throws Exception {
        // Header row naming the columns; each data row ends in an empty JMX URI column.
        List<String> lines = new ArrayList<>(List.of("PartitionID,Name,Role,Active,URI,JMX URI"));
        // Each entry holds partition ID, node name, role and active flag; the URI column is
        // appended once the node's server has its port.
        for (String node : new String[] {"P0,ADMIN,A,true", "P1,M1,M,true", "P2,M2,M,true", "P2,M2B,M,false"}) {
            TcpTradingServer server = new TcpTradingServer(new TradingServer());
            // Column 1 of the entry is the node name, used as the key.
            servers.put(node.split(",")[1], server);
            // The trailing comma leaves the JMX URI column empty.
            lines.add(node + ",tcp://127.0.0.1:" + server.start(0) + ",");
        }
        partitions = Configurator.parseConfiguration(lines, null);
    }

    /** Connects and assigns the two instruments. */
    public void start(PartitionSTConnectBase connect) {
        connect.init();
        connect.assignNewInstrument(SecurityID.createSecurityID("EURUSD"), "P1");
        connect.assignNewInstrument(SecurityID.createSecurityID("USDJPY"), "P2");
    }

    /** The messages of a type that a node's stand-in received. */
    public List<Message> received(String node, Class<? extends Message> type) {
        // isInstance matching also counts subtypes of the requested type; the result is an
        // unmodifiable list.
        return servers.get(node).getServer().getReceived().stream().filter(type::isInstance).toList();
    }

    @Override
    public void close() {
        servers.values().forEach(TcpTradingServer::stop);
    }

    public static <M extends Message> M routed(M message) {
        message.setMessageRouting(STMessageFactory.newMessageRouting());
        message.getMessageRouting().setSenderSubID(UserID.createUserID("trader1"));
        return message;
    }

    public static Logon logon(String id) {
        Logon logon = routed(new Logon());
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID(id));
        return logon;
    }

    public static NewOrderSingle order(String instrument) {
        NewOrderSingle order = routed(new NewOrderSingle());
        SecurityDefinition definition = new SecurityDefinition();
        definition.setSecurityID(SecurityID.createSecurityID(instrument));
        order.setSecurityDefinition(definition);
        return order;
    }

    public static GatewayRestate restate(String id) {
        GatewayRestate restate = routed(new GatewayRestate());
        restate.setGRReqID(GRReqID.createGRReqID(id));
        // The routed tests expect an AliveOrders answer to a restate that has this flag set.
        restate.setSendAliveorders(true);
        return restate;
    }

    /**
     * Waits up to 5 s for a message of the type, then checks that no other one comes within 300 ms;
     * messages of other types are skipped.
     */
    public static <M extends Message> M one(BlockingQueue<Message> answers, Class<M> type) throws InterruptedException {
        // found stays null until a message of the wanted type arrives; it switches the wait from
        // the overall deadline to a short quiet period.
        M found = null;
        long end = System.currentTimeMillis() + 5000;
        Message message;
        // Before a match, each poll waits for whatever remains of the 5 s deadline, and a zero or
        // negative rest returns at once. After a match each poll waits 300 ms, so any message,
        // even one of another type, restarts that wait. Example: match at 1.2 s, other message at
        // 1.4 s, loop ends at about 1.7 s.
        while ((message = answers.poll(found == null ? end - System.currentTimeMillis() : 300, TimeUnit.MILLISECONDS)) != null) {
            if (type.isInstance(message)) {
                // A second message of the wanted type fails the test.
                assertNull(found, "a second " + type.getSimpleName());
                found = type.cast(message);
            }
        }
        assertNotNull(found, "no " + type.getSimpleName());
        return found;
    }
}
