package com.ixvalio.connect.routed.structure;

import java.util.List;

/**
 * The Partitionlist defs the partitions visible by the client.
 * 
 */
public interface PartitionList
{
  /**
   * AdminBranch where the order/quote was booked.
   * @return
   */
  public Partition getAdminPartition();

  /**
   * Defines the Admin Branch.
   * @param val
   */
  public void setAdminPartition(Partition val);

  /**
   * The list of partitions that this client is connected and must send the serialized message to.
   * @return
   */
  public List<Partition> getMatchingPartitions();

  /**
   * Set the list of Partitions.
   * @param val
   */
  public void setMatchingPartitions(List<Partition> val);

  /**
   * Adds one Partition.
   * @param val
   */
  public void addMatchingPartition(Partition val);

}
