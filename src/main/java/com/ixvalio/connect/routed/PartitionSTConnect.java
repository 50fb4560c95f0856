/*
 * Joins the partition connection operations with message listener support and the transaction
 * message service in a single type.
 */
package com.ixvalio.connect.routed;

import com.ixvalio.connect.MessageListenerAware;
import com.ixvalio.services.TransactionMessageService;

public interface PartitionSTConnect extends PartitionSTConnectBase, MessageListenerAware, TransactionMessageService{
	
}
