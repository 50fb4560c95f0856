/*
 * Holds one partition's active and passive client adapters, each paired with the name of its node.
 * Switching swaps the two pairs, so a node name always stays with its adapter.
 */
package com.ixvalio.connect.routed;

import com.ixvalio.messaging.ClientAdapter;

public class PartitionConnection {

	private final String partitionName;
	private ClientAdapter activeConnect; 
	private String activeConnectName;
	private ClientAdapter passiveConnect;
	private String passiveConnectName;
	
	public PartitionConnection(String partitionName) {
		this.partitionName = partitionName;
	}
	
	public ClientAdapter getActiveConnect() {
		return activeConnect;
	}
	public void setActiveConnect(String nodeName, ClientAdapter activeConnect) {
		this.activeConnect = activeConnect;
		this.activeConnectName = nodeName;
	}
	public ClientAdapter getPassiveConnect() {
		return passiveConnect;
	}
	public void setPassiveConnect(String nodeName, ClientAdapter passiveConnect) {
		this.passiveConnect = passiveConnect;
		this.passiveConnectName = nodeName;
	}
	/**
	 * Returns unchanged when nodeName is already active; any other name swaps the slots without
	 * being compared to the passive name. A null nodeName throws NullPointerException.
	 */
	public void switchActiveConnect(String nodeName) {
		if(nodeName.equals(activeConnectName)){
			return;
		}
		switchActiveConnect();
	}
	public void switchActiveConnect() {
		ClientAdapter temp = this.activeConnect;
		String tempNodeName = this.activeConnectName;
		
		this.activeConnect = passiveConnect;
		this.activeConnectName = passiveConnectName;
		this.passiveConnect = temp;
		this.passiveConnectName = tempNodeName;
	}

	public String getPartitionName() {
		return partitionName;
	}

	/**
	 * Counts the non-null adapters, from 0 to 2; e.g. only an active adapter set gives 1.
	 */
	public int getConnectionSize(){
		int size = 0;
		
		size = activeConnect == null ? size : size + 1;
		size = passiveConnect == null ? size : size + 1;
		
		return size;
	}
}
