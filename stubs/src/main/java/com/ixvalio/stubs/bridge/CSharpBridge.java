// A stand-in for the C# bridge (ServerConsoleConnect.exe) that STConnectCSharp launches, not the
// real thing: started through stubs/csharp/ServerConsoleConnect.sh, it relays frames between the
// connector and the trading server (stand-in).
package com.ixvalio.stubs.bridge;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.structures.CustomMessage;
import com.ixvalio.util.ByteBuffer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Usage: {@code CSharpBridge <server port> <bridge port>}. Listens on the bridge port, takes one
 * connector, connects to the server on the loopback address, sends the connector a CustomMessage
 * with COMSTATUS=OK, then relays bytes (whole frames) both ways until either side closes, and exits.
 */
public class CSharpBridge {

    public static void main(String[] args) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        try (ServerSocket listening = new ServerSocket(Integer.parseInt(args[1]), 1, local);
                Socket connector = listening.accept();
                Socket server = new Socket(local, Integer.parseInt(args[0]))) {
            CustomMessage status = new CustomMessage();
            status.setCustomField("COMSTATUS", "OK");
            connector.getOutputStream().write(frame(status));
            Thread back = new Thread(() -> relay(server, connector));
            back.setDaemon(true);
            back.start();
            relay(connector, server);
        }
    }

    /** The message as one frame: its 4-byte big-endian length, then its encoding. */
    public static byte[] frame(Message message) {
        ByteBuffer frame = ByteBuffer.allocateAuto();
        frame.skip(4);
        STMessageFactory.encodeBinary(message, frame);
        frame.putInt(0, frame.position() - 4);
        return frame.flip().asByteArray();
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // a side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }
}
