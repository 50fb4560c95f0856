package com.ixvalio.connect.routed.aop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvalio.connect.aop.annotation.MessageListener;
import com.ixvalio.connect.aop.annotation.OnLogonResponse;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messaging.ClientAdapterConfigurationImpl;
import com.ixvalio.sl.SocketManagerConfig;
import com.ixvalio.stubs.server.TcpTradingServer;
import com.ixvalio.stubs.server.TradingServer;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * STConnectCSharp launches its bridge by a command name looked up on the PATH of its JVM, so it runs
 * in a child JVM ({@link #main}) whose PATH holds the bridge launcher under that name.
 */
class STConnectCSharpTest {

    @Test
    void logonThroughTheBridgeIsAnsweredAndShutdownEndsTheBridge(@TempDir Path dir) throws Exception {
        TcpTradingServer server = new TcpTradingServer(new TradingServer());
        int port;
        while (true) {
            // the bridge port is the server port + 1000: both must be free
            try (ServerSocket a = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    ServerSocket b = new ServerSocket(a.getLocalPort() + 1000, 1, InetAddress.getLoopbackAddress())) {
                port = a.getLocalPort();
            } catch (Exception e) {
                continue;
            }
            break;
        }
        server.start(port);
        Path launcher = dir.resolve("..\\frontends\\ServerConsoleConnect\\bin\\Release\\ServerConsoleConnect.exe");
        Files.copy(Path.of("stubs/csharp/ServerConsoleConnect.sh"), launcher);
        assertTrue(launcher.toFile().setExecutable(true));
        String javaBin = System.getProperty("java.home") + File.separator + "bin";
        String classpath = System.getProperty("java.class.path");
        ProcessBuilder builder = new ProcessBuilder(javaBin + File.separator + "java", "-cp", classpath,
                getClass().getName(), String.valueOf(port));
        builder.environment().put("PATH", dir + File.pathSeparator + javaBin + File.pathSeparator + System.getenv("PATH"));
        builder.environment().put("CLASSPATH", classpath);
        File out = dir.resolve("out.txt").toFile();
        Process child = builder.redirectErrorStream(true).redirectOutput(out).start();
        try {
            assertTrue(child.waitFor(60, TimeUnit.SECONDS), "child JVM did not end");
            String output = Files.readString(out.toPath());
            assertTrue(output.contains("answer CONNECTED logon-1"), output);
            assertTrue(output.contains("bridge ended true"), output);
        } finally {
            child.descendants().forEach(ProcessHandle::destroyForcibly);
            child.destroyForcibly();
            server.stop();
        }
    }

    @MessageListener
    public static class Listener {
        final BlockingQueue<LogonResponse> answers = new LinkedBlockingQueue<>();

        @OnLogonResponse
        public void onLogonResponse(LogonResponse message) {
            answers.add(message);
        }
    }

    /** The child JVM: logs on through the bridge, then shuts down and waits for the bridge's end. */
    public static void main(String[] args) throws Exception {
        ClientAdapterConfigurationImpl config = new ClientAdapterConfigurationImpl();
        config.setAdapterURI("tcp://localhost:" + args[0]);
        STConnectCSharp connect = new STConnectCSharp(config, new SocketManagerConfig());
        Listener listener = new Listener();
        connect.addMessageListener(listener);
        connect.init();
        Logon logon = new Logon();
        logon.setMessageRouting(STMessageFactory.newMessageRouting());
        logon.getMessageRouting().setSenderSubID(UserID.createUserID("trader1"));
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID("logon-1"));
        connect.sendLogon(logon);
        LogonResponse answer = listener.answers.poll(10, TimeUnit.SECONDS);
        System.out.println("answer " + (answer == null ? null : answer.getLogonStatus() + " " + answer.getLogonRequestID()));
        connect.shutdown();
        System.out.println("bridge ended " + connect.process.waitFor(10, TimeUnit.SECONDS));
        System.exit(0);
    }
}
