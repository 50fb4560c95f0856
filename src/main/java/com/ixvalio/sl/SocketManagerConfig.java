package com.ixvalio.sl;

/**
 * Settings of a {@link SocketManager}. The defaults are all there is for now: connections are
 * blocking, with a connect timeout of {@link SocketManager#DEFAULT_CONNECT_TIMEOUT} ms.
 */
public class SocketManagerConfig {
}
