package com.ixvalio.connect.routed.aop;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvalio.connect.aop.annotation.MessageListener;
import com.ixvalio.connect.aop.annotation.OnCustomMessage;
import com.ixvalio.connect.aop.annotation.OnLogonResponse;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.CustomMessage;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messaging.ClientAdapterConfigurationImpl;
import com.ixvalio.messaging.CommunicationException;
import com.ixvalio.sl.SocketManagerConfig;
import com.ixvalio.stubs.bridge.CSharpBridge;
import com.ixvalio.stubs.server.TcpTradingServer;
import com.ixvalio.stubs.server.TradingServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
        int port = freePorts();
        server.start(port);
        try {
            String output = runChild(dir, Files.readString(Path.of("stubs/csharp/ServerConsoleConnect.sh")), "logon", port);
            assertTrue(output.contains("answer CONNECTED logon-1"), output);
            assertTrue(output.contains("bridge ended true"), output);
        } finally {
            server.stop();
        }
    }

    @Test
    void aBridgeThatCannotBeLaunchedOrReachedIsReported(@TempDir Path dir) throws Exception {
        int port = freePorts();
        ClientAdapterConfigurationImpl config = new ClientAdapterConfigurationImpl();
        config.setAdapterURI("tcp://localhost:" + port);
        // the bridge's command is not on this JVM's PATH
        assertThrows(CommunicationException.class, () -> new STConnectCSharp(config, new SocketManagerConfig()));
        // a bridge that ends at once never listens
        String output = runChild(dir, "#!/bin/sh\nexit 0\n", "unreached", port);
        assertTrue(output.contains("init threw CommunicationException"), output);
    }

    @Test
    void messagesAfterASecondStatusStillReachTheListeners(@TempDir Path dir) throws Exception {
        String output = runChild(dir, "#!/bin/sh\nexec java -cp \"$CLASSPATH\" " + getClass().getName() + " bridge \"$@\"\n",
                "statusTwice", freePorts());
        assertTrue(output.contains("custom after"), output);
    }

    /** @return a free port whose bridge port (+ 1000) is free too */
    private static int freePorts() {
        while (true) {
            // the bridge port is the server port + 1000: both must be free
            try (ServerSocket a = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    ServerSocket b = new ServerSocket(a.getLocalPort() + 1000, 1, InetAddress.getLoopbackAddress())) {
                return a.getLocalPort();
            } catch (Exception e) {
                // taken: try another
            }
        }
    }

    /** Runs {@link #main} in a child JVM whose PATH holds the launcher under the bridge's command name; returns its output. */
    private String runChild(Path dir, String launcherScript, String mode, int port) throws Exception {
        Path launcher = dir.resolve("..\\frontends\\ServerConsoleConnect\\bin\\Release\\ServerConsoleConnect.exe");
        Files.writeString(launcher, launcherScript);
        assertTrue(launcher.toFile().setExecutable(true));
        String javaBin = System.getProperty("java.home") + File.separator + "bin";
        String classpath = System.getProperty("java.class.path");
        ProcessBuilder builder = new ProcessBuilder(javaBin + File.separator + "java", "-cp", classpath,
                getClass().getName(), mode, String.valueOf(port));
        builder.environment().put("PATH", dir + File.pathSeparator + javaBin + File.pathSeparator + System.getenv("PATH"));
        builder.environment().put("CLASSPATH", classpath);
        File out = dir.resolve("out.txt").toFile();
        Process child = builder.redirectErrorStream(true).redirectOutput(out).start();
        try {
            assertTrue(child.waitFor(60, TimeUnit.SECONDS), "child JVM did not end");
            return Files.readString(out.toPath());
        } finally {
            child.descendants().forEach(ProcessHandle::destroyForcibly);
            child.destroyForcibly();
        }
    }

    @MessageListener
    public static class Listener {
        final BlockingQueue<LogonResponse> answers = new LinkedBlockingQueue<>();
        final BlockingQueue<CustomMessage> customs = new LinkedBlockingQueue<>();

        @OnLogonResponse
        public void onLogonResponse(LogonResponse message) {
            answers.add(message);
        }

        @OnCustomMessage
        public void onCustomMessage(CustomMessage message) {
            customs.add(message);
        }
    }

    /**
     * The child JVM, or the bridge it launches. {@code logon}: logs on through the bridge, then shuts
     * down and waits for the bridge's end; {@code unreached}: tells whether init throws when the bridge
     * does not listen; {@code statusTwice}: waits for the CustomMessage that the bridge sends after two
     * statuses; {@code bridge <server port> <bridge port>}: that bridge.
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("bridge")) {
            bridge(Integer.parseInt(args[2]));
            return;
        }
        ClientAdapterConfigurationImpl config = new ClientAdapterConfigurationImpl();
        config.setAdapterURI("tcp://localhost:" + args[1]);
        SocketManagerConfig socketConfig = new SocketManagerConfig();
        if (args[0].equals("unreached"))
            socketConfig.setConnectRetryTime(0);
        STConnectCSharp connect = new STConnectCSharp(config, socketConfig);
        Listener listener = new Listener();
        connect.addMessageListener(listener);
        if (args[0].equals("unreached")) {
            try {
                connect.init();
                System.out.println("init returned");
            } catch (CommunicationException e) {
                System.out.println("init threw CommunicationException");
            }
        } else if (args[0].equals("statusTwice")) {
            connect.init();
            CustomMessage custom = listener.customs.poll(10, TimeUnit.SECONDS);
            System.out.println("custom " + (custom == null ? null : custom.getCustomField("TEXT")));
        } else {
            connect.init();
            logOn(connect, listener);
        }
        connect.shutdown();
        System.out.println("bridge ended " + connect.process.waitFor(10, TimeUnit.SECONDS));
        System.exit(0);
    }

    private static void logOn(STConnectCSharp connect, Listener listener) throws Exception {
        Logon logon = new Logon();
        logon.setMessageRouting(STMessageFactory.newMessageRouting());
        logon.getMessageRouting().setSenderSubID(UserID.createUserID("trader1"));
        logon.setLogonRequestID(LogonRequestID.createLogonRequestID("logon-1"));
        connect.sendLogon(logon);
        LogonResponse answer = listener.answers.poll(10, TimeUnit.SECONDS);
        System.out.println("answer " + (answer == null ? null : answer.getLogonStatus() + " " + answer.getLogonRequestID()));
    }

    /** A bridge that sends COMSTATUS=OK twice, then a CustomMessage TEXT=after, and ends when the connector closes. */
    private static void bridge(int bridgePort) throws Exception {
        try (ServerSocket listening = new ServerSocket(bridgePort, 1, InetAddress.getLoopbackAddress());
                Socket connector = listening.accept()) {
            for (String[] field : new String[][] {{"COMSTATUS", "OK"}, {"COMSTATUS", "OK"}, {"TEXT", "after"}}) {
                CustomMessage message = new CustomMessage();
                message.setCustomField(field[0], field[1]);
                connector.getOutputStream().write(CSharpBridge.frame(message));
            }
            connector.getInputStream().transferTo(OutputStream.nullOutputStream());
        }
    }
}
