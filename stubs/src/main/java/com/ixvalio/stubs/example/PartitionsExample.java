// An example of the routed connector against trading server stand-ins (TcpTradingServer, one per
// node of partitions.csv), not part of the library: assigns two instruments, logs on, sends an
// order on each, asks every matcher for its alive orders, and prints what comes back.
package com.ixvalio.stubs.example;

import com.ixvalio.connect.MessageCracker;
import com.ixvalio.connect.routed.STConnect;
import com.ixvalio.connect.util.Configurator;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.GRReqID;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.GatewayRestate;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.NewOrderSingle;
import com.ixvalio.messages.structures.SecurityDefinition;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Usage: {@code PartitionsExample [<partition CSV, on the classpath or a file>]}, partitions.csv by
 * default; instrument EURUSD goes to partition P1 and USDJPY to P2.
 */
public class PartitionsExample {

    public static void main(String[] args) throws Exception {
        STConnect connect = new STConnect(Configurator.parseConfiguration(args.length > 0 ? args[0] : "partitions.csv"));
        CountDownLatch answers = new CountDownLatch(4);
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
            public void onAliveOrders(AliveOrders message) {
                System.out.println("AliveOrders " + message.getGRReqID() + " with " + message.getOrders().size() + " order(s)");
                answers.countDown();
            }

            @Override
            protected void takeAction(Message message) {
                System.out.println("Other message: " + message.getClass().getSimpleName());
            }
        });
        connect.init();
        connect.assignNewInstrument(SecurityID.createSecurityID("EURUSD"), "P1");
        connect.assignNewInstrument(SecurityID.createSecurityID("USDJPY"), "P2");

        Logon logon = SingleServerExample.routed(new Logon());
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID("logon-1"));
        connect.sendLogon(logon);
        for (String id : new String[] {"EURUSD", "USDJPY"}) {
            NewOrderSingle order = SingleServerExample.routed(new NewOrderSingle());
            SecurityDefinition instrument = new SecurityDefinition();
            instrument.setSecurityID(SecurityID.createSecurityID(id));
            order.setSecurityDefinition(instrument);
            connect.sendNewOrderSingle(order);
            System.out.println(id + " is in partition " + connect.getInstrumentLocation(instrument.getSecurityID()).getName());
        }
        // Each server answers its connection in order, so the merged answer holds both orders.
        GatewayRestate restate = SingleServerExample.routed(new GatewayRestate());
        restate.setGRReqID(GRReqID.createGRReqID("restate-1"));
        restate.setSendAliveorders(true);
        connect.sendGatewayRestate(restate);

        boolean all = answers.await(10, TimeUnit.SECONDS);
        connect.shutdown();
        System.out.println(all ? "Done." : "Timed out waiting for answers.");
    }
}
