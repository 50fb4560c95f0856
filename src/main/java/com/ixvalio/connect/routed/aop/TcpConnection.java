package com.ixvalio.connect.routed.aop;

import com.ixvalio.messages.fields.UserID;
import com.ixvalio.sl.Connection;
import com.ixvalio.sl.SocketManager;
import com.ixvalio.sl.TcpConnectionAware;
import com.ixvalio.util.ByteBuffer;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

/**
 * Connection that forwards its lifecycle and read events to a TcpConnectionAware. It also carries
 * a user ID and a uid, both set after construction.
 */
public class TcpConnection extends Connection {
    
    protected final TcpConnectionAware aware;

    /**
     * @param manager SocketManager instance
     * @param channel Socket channel
     * @param aware receiver of this connection's events
     * @throws IOException on errors
     */
    public TcpConnection(SocketManager manager, SocketChannel channel, TcpConnectionAware aware, int readTimeout) throws IOException {
        super(manager, channel);
        this.aware = aware;
    }
    
    /**
     * Each callback passes this connection so the receiver can tell connections apart.
     */
    @Override
    protected void onStarted() {
        aware.onConnectionStarted(this);
    }
    
    @Override
    protected void onStopped(Exception cause) {
        aware.onConnectionStopped(this, cause);
    }

    @Override
    protected void onRead(ByteBuffer message) {
        aware.onConnectionRead(this, message);
    }

    /**
     * Both identifiers stay null until their setters are called; nothing here ties userID and uid
     * together.
     */
    private UserID userID;
    
    /**
     * @return the userID
     */
    public UserID getUserID() {
        return this.userID;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(UserID userID) {
        this.userID = userID;
    }

    private String uid;
    
    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Addresses are read from the socket on every call. An unconnected socket gives null,
        // which prints as "null".
        final SocketAddress remoteAddress = _channel.socket().getRemoteSocketAddress();
        final SocketAddress localAddress = _channel.socket().getLocalSocketAddress();
        return "TcpConnection [" + localAddress + "->" + remoteAddress + "] "
        + "for user=" + userID + ", uid=" + uid ;
    }

}
