// An example of the library with the engine in the same JVM (the trading server stand-in as engine
// component "sttp"), not part of the library: logs on and prints the LogonResponse.
package com.ixvalio.stubs.example;

import com.ixvalio.connect.MessageCracker;
import com.ixvalio.connect.STConnectColocated;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Usage: {@code ColocatedExample <engine-xml>}.
 */
public class ColocatedExample {

    public static void main(String[] args) throws Exception {
        STConnectColocated connect = new STConnectColocated(args[0]);
        CompletableFuture<LogonResponse> answer = new CompletableFuture<>();
        connect.addMessageListener(new MessageCracker() {
            @Override
            public void onLogonResponse(LogonResponse message) {
                answer.complete(message);
            }
        });
        connect.init();
        try {
            Logon logon = new Logon();
            logon.setMessageRouting(STMessageFactory.newMessageRouting());
            logon.getMessageRouting().setSenderSubID(UserID.createUserID("trader1"));
            logon.setLogonRequestID(LogonRequestID.createLogonRequestID("logon-1"));
            connect.sendLogon(logon);
            LogonResponse r = answer.get(5, TimeUnit.SECONDS);
            System.out.println("LogonResponse " + r.getLogonStatus() + " for " + r.getLogonRequestID()
                    + " to " + r.getUser());
        } finally {
            connect.shutdown();
        }
    }
}
