package com.ixvalio.connect.routed.structure;

import com.ixvalio.messaging.ClientAdapterConfiguration;

/**
 * Defines one Matching engine Node.
 * 
 */
public interface PartitionNode
{
  /**
   * Name of the Matching/Admin node.
   * 
   * @return
   */
  public String getName();

  /**
   * Sets the name of the Matching/Admin node.
   * @param name
   */
  public void setName(String name);

  /**
   * Listen role (primary/backup).
   * @return true if this Matching/Admin node is the Listener for the partition, false if Backup.
   */
  public boolean isActive();

  /**
   * Sets the active role of this Matching/Admin node.
   * @param val if this Matching/Admin node is Listener for the partition, false if Backup.
   */
  public void setActive(boolean val);

  /**
   * JMXServer URI for this Matching/Admin node.
   * 
   * @return
   */
  public String getServerJMXURI();

  /**
   * Sets the JMXServer URI for this Matching/Admin node.
   * 
   * @param uri
   */
  public void setServerJMXURI(String uri);

  /**
   * Sets the ClientAdapter Configuration.
   * @param val
   */
  public void setClientAdapterConfiguration(ClientAdapterConfiguration val);
  
  /**
   * Gets the Client Adapter configuration to connect to this Partition.
   * 
   * @return
   */
  public ClientAdapterConfiguration getClientAdapterConfiguration();

  /**
   * Is the Backup Partition synchronized.
   * @return
   */
  public boolean isSynchronized();

  /**
   * Sets the synchronized flag.
   * 
   * @param val
   */
  public void setIsSynchronized(boolean val);

}
