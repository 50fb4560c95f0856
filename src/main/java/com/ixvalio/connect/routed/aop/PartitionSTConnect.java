package com.ixvalio.connect.routed.aop;

import com.ixvalio.connect.aop.MessageListenerAware;
import com.ixvalio.connect.routed.PartitionSTConnectBase;
import com.ixvalio.services.TransactionMessageService;

/**
 * Convenience api for the user. Imports both the 
 * {@link PartitionSTConnectBase} api and the {@link MessageListenerAware} 
 * api.
 */
public interface PartitionSTConnect extends PartitionSTConnectBase, MessageListenerAware, TransactionMessageService {
}
