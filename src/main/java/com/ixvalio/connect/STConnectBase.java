/*
 * Declares the connection lifecycle on top of the transaction message service: init before use,
 * shutdown to stop, isReady to check. It also gives access to the demultiplexer, client adapter,
 * configuration and communication status listeners.
 */
package com.ixvalio.connect;

import com.ixvalio.messaging.ClientAdapter;
import com.ixvalio.messaging.ClientAdapterConfiguration;
import com.ixvalio.messaging.CommunicationStatusListener;
import com.ixvalio.messaging.Demultiplexer;
import com.ixvalio.services.TransactionMessageService;

public interface STConnectBase extends TransactionMessageService {

    void init();

    void shutdown();

    Demultiplexer getDemultiplexer();

    ClientAdapter getClientAdapter();

    ClientAdapterConfiguration getConfig();

    boolean isReady();

    void addCommunicationStatusListener(CommunicationStatusListener listener);

    void removeCommunicationStatusListener(CommunicationStatusListener listener);
}
