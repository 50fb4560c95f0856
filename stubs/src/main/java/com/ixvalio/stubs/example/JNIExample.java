// An example of STConnectJNI over the native client stand-in (stubs/native) against the trading
// server stand-in (TcpTradingServer), not part of the library: logs on and prints the answer.
package com.ixvalio.stubs.example;

import com.ixvalio.connect.aop.annotation.MessageListener;
import com.ixvalio.connect.aop.annotation.OnLogonResponse;
import com.ixvalio.connect.routed.aop.STConnectJNI;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messaging.ClientAdapterConfigurationImpl;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Usage: {@code JNIExample <port>}, with -Djava.library.path naming the directory of libstconnect.
 */
public class JNIExample {

    @MessageListener
    public static class Listener {
        final CountDownLatch answered = new CountDownLatch(1);

        @OnLogonResponse
        public void onLogonResponse(LogonResponse response) {
            System.out.println("LogonResponse " + response.getLogonStatus() + " for " + response.getLogonRequestID());
            answered.countDown();
        }
    }

    public static void main(String[] args) throws Exception {
        ClientAdapterConfigurationImpl config = new ClientAdapterConfigurationImpl();
        config.setAdapterURI("tcp://localhost:" + args[0]);
        STConnectJNI connect = new STConnectJNI(config);
        Listener listener = new Listener();
        connect.addMessageListener(listener);
        connect.init();
        System.out.println("Node ready: " + connect.isPartitionNodeReady(null));

        Logon logon = new Logon();
        logon.setMessageRouting(STMessageFactory.newMessageRouting());
        logon.getMessageRouting().setSenderSubID(UserID.createUserID("trader1"));
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID("logon-1"));
        connect.sendLogon(logon);

        boolean answered = listener.answered.await(10, TimeUnit.SECONDS);
        connect.shutdown();
        System.out.println("Node ready: " + connect.isPartitionNodeReady(null));
        System.out.println(answered ? "Done." : "Timed out waiting for the answer.");
    }
}
