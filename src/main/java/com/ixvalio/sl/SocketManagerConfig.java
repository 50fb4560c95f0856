package com.ixvalio.sl;

/**
 * Settings of a {@link SocketManager}: connections are blocking, with a connect timeout of
 * {@link SocketManager#DEFAULT_CONNECT_TIMEOUT} ms.
 */
public class SocketManagerConfig {

    private int connectRetryTime = SocketManager.DEFAULT_CONNECT_TIMEOUT;

    /**
     * @return how long in ms {@link SocketManager#connect} keeps trying while the peer refuses (a
     *         process just launched may not listen yet); 0 for a single try
     */
    public int getConnectRetryTime() {
        return connectRetryTime;
    }

    /**
     * @param connectRetryTime see {@link #getConnectRetryTime()}
     */
    public void setConnectRetryTime(int connectRetryTime) {
        this.connectRetryTime = connectRetryTime;
    }
}
