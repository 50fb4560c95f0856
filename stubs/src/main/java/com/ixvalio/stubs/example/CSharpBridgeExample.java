// An example of STConnectCSharp against the trading server stand-in (TcpTradingServer) through the
// C# bridge stand-in, not part of the library: logs on and prints what its annotated listener
// receives. The launcher stubs/csharp/ServerConsoleConnect.sh must be on the PATH (see README).
package com.ixvalio.stubs.example;

import com.ixvalio.connect.aop.annotation.MessageListener;
import com.ixvalio.connect.aop.annotation.OnLogonResponse;
import com.ixvalio.connect.routed.aop.STConnectCSharp;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messaging.ClientAdapterConfigurationImpl;
import com.ixvalio.sl.SocketManagerConfig;

/**
 * Usage: {@code CSharpBridgeExample <server port>}; stops at Enter (or the end of standard input).
 */
@MessageListener
public class CSharpBridgeExample {

    @OnLogonResponse
    public void onLogonResponse(LogonResponse message) {
        System.out.println("LogonResponse " + message.getLogonStatus() + " for " + message.getLogonRequestID());
    }

    public static void main(String[] args) throws Exception {
        ClientAdapterConfigurationImpl config = new ClientAdapterConfigurationImpl();
        config.setAdapterURI("tcp://localhost:" + args[0]);
        STConnectCSharp connect = new STConnectCSharp(config, new SocketManagerConfig());
        connect.addMessageListener(new CSharpBridgeExample());
        connect.init();

        Logon logon = new Logon();
        logon.setMessageRouting(STMessageFactory.newMessageRouting());
        logon.getMessageRouting().setSenderSubID(UserID.createUserID("trader1"));
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID("logon-1"));
        connect.sendLogon(logon);

        System.out.println("Press Enter to stop.");
        System.in.read();
        connect.shutdown();
    }
}
