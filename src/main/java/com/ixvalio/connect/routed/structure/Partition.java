package com.ixvalio.connect.routed.structure;

import com.ixvalio.messages.fields.SecurityID;

import java.util.List;

/**
 * Defines one Partition.
 * 
 */
public interface Partition
{
  /**
   * PartitionName.
   * 
   * @return
   */
  public String getName();

  /**
   * Sets the PartitionName.
   * @param val
   */
  public void setName(String val);

  /**
   * PrimaryPartitionNode.
   * 
   * @return
   */
  public PartitionNode getPrimaryPartitionNode();

  /**
   * Sets the PrimaryPartitionNode.
   * @param val
   */
  public void setPrimaryPartitionNode(PartitionNode val);

  /**
   * BackupPartitionNode.
   * 
   * @return
   */
  public PartitionNode getBackupPartitionNode();

  /**
   * Sets the BackupPartitionNode.
   * @param val
   */
  public void setBackupPartitionNode(PartitionNode val);

  /**
   * List of SecurityID's belonging to the partition.
   * @return
   */
  public List<SecurityID> getInstruments();

  /**
   * Sets the Instruments to this partition..
   * @param val
   */
  public void setInstruments(List<SecurityID> val);

  /**
   * Adds one Instrument to this partition.
   * @param val
   */
  public void addInstrument(SecurityID val);

}
