// An example of the library against the trading server stand-in (TcpTradingServer), not part of
// the library: logs on, sends an order and an order list request, and prints what comes back.
package com.ixvalio.stubs.example;

import com.ixvalio.connect.MessageCracker;
import com.ixvalio.connect.STConnect;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.OLReqID;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.NewOrderSingle;
import com.ixvalio.messages.structures.OrderList;
import com.ixvalio.messages.structures.OrderListRequest;
import com.ixvalio.messages.structures.SecurityDefinition;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Usage: {@code SingleServerExample <port> <instrument>}.
 */
public class SingleServerExample {

    public static void main(String[] args) throws Exception {
        STConnect connect = new STConnect();
        connect.getConfig().setAdapterURI("tcp://localhost:" + args[0]);
        CountDownLatch answers = new CountDownLatch(3);
        connect.addMessageListener(new MessageCracker() {
            @Override
            public void onLogonResponse(LogonResponse message) {
                System.out.println("LogonResponse " + message.getLogonStatus() + " for " + message.getLogonRequestID());
                answers.countDown();
            }

            @Override
            public void onExecutionReport(ExecutionReport message) {
                System.out.println("ExecutionReport on " + message.getSecurityDefinition().getSecurityID());
                answers.countDown();
            }

            @Override
            public void onOrderList(OrderList message) {
                System.out.println("OrderList " + message.getOLReqID() + " with " + message.getOrders().size() + " order(s)");
                answers.countDown();
            }

            @Override
            protected void takeAction(Message message) {
                System.out.println("Other message: " + message.getClass().getSimpleName());
            }
        });
        connect.init();

        Logon logon = routed(new Logon());
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID("logon-1"));
        connect.sendLogon(logon);

        NewOrderSingle order = routed(new NewOrderSingle());
        SecurityDefinition instrument = new SecurityDefinition();
        instrument.setSecurityID(SecurityID.createSecurityID(args[1]));
        order.setSecurityDefinition(instrument);
        connect.sendNewOrderSingle(order);

        OrderListRequest orderList = routed(new OrderListRequest());
        orderList.setOLReqID(OLReqID.createOLReqID("orders-1"));
        connect.sendOrderListRequest(orderList);

        boolean all = answers.await(10, TimeUnit.SECONDS);
        connect.shutdown();
        System.out.println(all ? "Done." : "Timed out waiting for answers.");
    }

    /** Gives a message its routing, sent by trader1 (the other examples use it too). */
    static <M extends Message> M routed(M message) {
        message.setMessageRouting(STMessageFactory.newMessageRouting());
        message.getMessageRouting().setSenderSubID(UserID.createUserID("trader1"));
        return message;
    }
}
