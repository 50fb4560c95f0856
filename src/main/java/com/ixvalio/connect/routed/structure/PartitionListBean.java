/*
 * Holds the admin partition and the list of matching partitions a client sends to, each set
 * directly or, for the list, built up one at a time. The admin partition may also sit in the
 * matching list, and toString compares by identity to mark that case. getMatchingPartitions
 * returns an immutable empty list until a list is set or a partition is added.
 */
package com.ixvalio.connect.routed.structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The default implementation of the PartitionList interface.
 * 
 */
public class PartitionListBean implements PartitionList
{
  private Partition   adminPartition;
  private List<Partition> matchingPartitions;

  /** {@inheritDoc} */
  public Partition getAdminPartition()
  {
    return adminPartition;
  }

  /** {@inheritDoc} */
  public List<Partition> getMatchingPartitions()
  {
    if (matchingPartitions != null)
    {
      return matchingPartitions;
    }
    return Collections.emptyList();
  }

  /** {@inheritDoc} */
  public void setAdminPartition(Partition val)
  {
    adminPartition = val;
  }

  /** {@inheritDoc} */
  public void setMatchingPartitions(List<Partition> val)
  {
    matchingPartitions = val;
  }

  /** {@inheritDoc} */
  public void addMatchingPartition(Partition val)
  {
    if (matchingPartitions == null)
    {
      matchingPartitions = new ArrayList<Partition>();
    }
    matchingPartitions.add(val);
  }

  /**
   * A null partition adds nothing, so an unset admin leaves no trace in the output.
   */
  private void appendPartition(StringBuilder buf, Partition part, String typ)
  {
    if (part == null)
    {
      return;
    }
    buf.append('[').append(typ).append(' ').append(part.toString()).append("]");
  }

  /** {@inheritDoc} */
  public String toString()
  {
    StringBuilder buf = new StringBuilder();
    boolean adminFound = false;

    // Example: matching list [P1, P2] with admin P2 gives "[M P1 ...][AM P2 ...]"; with admin P0
    // not in the list it gives "[M P1 ...][M P2 ...][A P0 ...]".
    for (Partition part : getMatchingPartitions())
    {
      String typ;
      boolean isAdmin = (part == getAdminPartition());
      if (isAdmin)
      {
        adminFound = true;
      }
      typ = isAdmin ? "AM" : "M";
      appendPartition(buf, part, typ);
    }

    // The admin is printed separately only when the loop did not already print it as AM, so it
    // never shows twice.
    if (!adminFound)
    {
      appendPartition(buf, getAdminPartition(), "A");
    }
    return buf.toString();
  }
}
