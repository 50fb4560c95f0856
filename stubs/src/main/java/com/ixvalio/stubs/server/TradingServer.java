// A stand-in for the trading ("STTP") server, not the real thing: the answering logic only, with no
// transport. TcpTradingServer serves it over TCP; an in-process transport can call handle() too.
package com.ixvalio.stubs.server;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.GatewayRestate;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.Logout;
import com.ixvalio.messages.structures.LogoutResponse;
import com.ixvalio.messages.structures.MarketDataRequest;
import com.ixvalio.messages.structures.MarketDataSnapshot;
import com.ixvalio.messages.structures.MessageRouting;
import com.ixvalio.messages.structures.NewOrderSingle;
import com.ixvalio.messages.structures.NodeStatusReport;
import com.ixvalio.messages.structures.NodeStatusRequest;
import com.ixvalio.messages.structures.Order;
import com.ixvalio.messages.structures.OrderList;
import com.ixvalio.messages.structures.OrderListRequest;
import com.ixvalio.messages.structures.SecurityDefinition;
import com.ixvalio.messages.structures.SecurityList;
import com.ixvalio.messages.structures.SecurityListRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps its instruments and the orders it accepted, records every request, and answers each one
 * with copies of the request's custom fields, its request ID, and the request's sender as target:
 * Logon - LogonResponse CONNECTED; Logout - LogoutResponse; NewOrderSingle - ExecutionReport (the
 * order is kept); OrderListRequest - OrderList; SecurityListRequest - SecurityList; GatewayRestate
 * asking for alive orders - AliveOrders; MarketDataRequest - MarketDataSnapshot; NodeStatusRequest -
 * NodeStatusReport. Anything else is logged and dropped.
 */
public class TradingServer {

    private static final Logger log = LoggerFactory.getLogger(TradingServer.class);

    private final List<SecurityDefinition> instruments = new CopyOnWriteArrayList<>();
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final List<Message> received = new CopyOnWriteArrayList<>();
    private volatile boolean answering = true;

    /**
     * @param instruments the security IDs of the instruments it trades
     */
    public TradingServer(String... instruments) {
        for (String id : instruments) {
            SecurityDefinition definition = new SecurityDefinition();
            definition.setSecurityID(SecurityID.createSecurityID(id));
            this.instruments.add(definition);
        }
    }

    /**
     * Records a request and builds its answers.
     *
     * @param request a message from a client
     * @return the responses, empty for a message it does not answer
     */
    public List<Message> handle(Message request) {
        received.add(request);
        synchronized (received) {
            received.notifyAll();
        }
        Message response;
        if (!answering) {
            return List.of();
        } else if (request instanceof Logon) {
            LogonResponse r = STMessageFactory.newLogonResponse(sender(request), LogonStatus.CONNECTED(), null, null, false);
            r.setLogonRequestID(((Logon) request).getLogonRequestID());
            response = r;
        } else if (request instanceof Logout) {
            LogoutResponse r = STMessageFactory.newLogoutResponse(sender(request), null);
            r.setLogoutRequestID(((Logout) request).getLogoutRequestID());
            response = r;
        } else if (request instanceof NewOrderSingle) {
            Order order = new Order();
            order.setSecurityDefinition(((NewOrderSingle) request).getSecurityDefinition());
            order.copyCustomFieldsFrom(request);
            orders.add(order);
            ExecutionReport r = routed(new ExecutionReport());
            r.setSecurityDefinition(order.getSecurityDefinition());
            response = r;
        } else if (request instanceof OrderListRequest) {
            OrderList r = STMessageFactory.newOrderList();
            r.setOLReqID(((OrderListRequest) request).getOLReqID());
            r.setOrders(new ArrayList<>(orders));
            r.setLastPacket(true);
            response = r;
        } else if (request instanceof SecurityListRequest) {
            SecurityList r = STMessageFactory.newSecurityList("STTP");
            r.setSLReqID(((SecurityListRequest) request).getSLReqID());
            r.setSecurities(new ArrayList<>(instruments));
            r.setLastPacket(true);
            response = r;
        } else if (request instanceof GatewayRestate && ((GatewayRestate) request).getSendAliveorders()) {
            AliveOrders r = STMessageFactory.newAliveOrders();
            r.setGRReqID(((GatewayRestate) request).getGRReqID());
            r.setOrders(new ArrayList<>(orders));
            response = r;
        } else if (request instanceof MarketDataRequest) {
            MarketDataSnapshot r = routed(new MarketDataSnapshot());
            r.setSecurityDefinition(((MarketDataRequest) request).getSecurityDefinition());
            response = r;
        } else if (request instanceof NodeStatusRequest) {
            response = routed(new NodeStatusReport());
        } else {
            log.info("Not answered, dropped: {}", request.getClass().getSimpleName());
            return List.of();
        }
        response.copyCustomFieldsFrom(request);
        MessageRouting from = request.getMessageRouting();
        if (from != null) {
            response.getMessageRouting().setTargetSubID(from.getSenderSubID());
            response.getMessageRouting().setTargetPeerID(from.getSenderPeerID());
        }
        return List.of(response);
    }

    /**
     * @param answering false to record requests without answering them, as a node that fails after
     *        accepting a request does
     */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /**
     * @return every message received so far, in order
     */
    public List<Message> getReceived() {
        return new ArrayList<>(received);
    }

    /**
     * Waits until a message of the given type has been received.
     *
     * @param type the message class
     * @param timeoutMillis how long to wait at most
     * @return the first such message, or null if none came in time
     */
    public <M extends Message> M awaitReceived(Class<M> type, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (Message message : received)
                    if (type.isInstance(message))
                        return type.cast(message);
                long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return null;
                received.wait(left);
            }
        }
    }

    /**
     * @return the orders accepted so far
     */
    public List<Order> getOrders() {
        return new ArrayList<>(orders);
    }

    private static UserID sender(Message request) {
        return request.getMessageRouting() == null ? null : request.getMessageRouting().getSenderSubID();
    }

    private static <M extends Message> M routed(M message) {
        message.setMessageRouting(STMessageFactory.newMessageRouting());
        return message;
    }
}
