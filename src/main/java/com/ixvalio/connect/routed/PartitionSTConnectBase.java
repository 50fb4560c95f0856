/*
 * Declares the connection operations of a partitioned setup: connecting and disconnecting all
 * configured connections, and placing a SecurityID in a named partition. It also covers readiness
 * and reconnection by partition or by node, switching the node used, and registering communication
 * status listeners.
 */
package com.ixvalio.connect.routed;

import com.ixvalio.connect.routed.filter.AbstractInstrumentChangeNotificationFilter;
import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messaging.CommunicationException;
import com.ixvalio.messaging.CommunicationStatusListener;
import com.ixvalio.messaging.Demultiplexer;

public interface PartitionSTConnectBase { 
	/**
	 * Connect all configured Connections 
	 * 
	 * @throws CommunicationException
	 */
	public void init() throws CommunicationException ;
	/**
	 * Disconnect all configured Connections
	 */
	public void shutdown();

	public void assignNewInstrument(SecurityID secId, String partitionName);

	public void setInstrumentChangeNotificationFilter(
			AbstractInstrumentChangeNotificationFilter instrumentChangeFilter);

	public Demultiplexer getDemultiplexer();

	/**
	 * Return true if at least 1 node for given partition is ready
	 */
	public boolean isPartitionNodeReady(String partition);

	/**
	 * Maps a SecurityID to the Partition that holds it.
	 */
	public Partition getInstrumentLocation(SecurityID secId);

	public boolean reconnectPartition(String partition);

	public boolean reconnectNode(String nodeName);

	public void switchNode(String nodeName);
	
	/**
	 * Takes both the partition name and the node name, where the other overload takes only a node
	 * name.
	 */
	public void switchNode(String partitionName, String nodeName);

	public void addCommunicationStatusListener(CommunicationStatusListener listener);

	public void removeCommunicationStatusListener(CommunicationStatusListener listener);
	
	}
