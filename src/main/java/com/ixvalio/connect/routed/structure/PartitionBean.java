/*
 * Holds one partition's name, its primary and backup nodes and its instrument list as plain
 * mutable fields, with no checks on what is set. The instrument list is created lazily by the
 * first addInstrument, and getInstruments returns an immutable empty list while none is set, so
 * callers can iterate without a null check. toString builds a one-line summary from the same
 * getters.
 */
package com.ixvalio.connect.routed.structure;

import com.ixvalio.messages.fields.SecurityID;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PartitionBean is an implementation of a Partition.
 * 
 */
public class PartitionBean implements Partition
{
  private String                 name;
  private PartitionNode          primaryPartitionNode;
  private PartitionNode          backupPartitionNode;
  /**
   * Null until setInstruments or addInstrument runs; a list given to setInstruments is stored as
   * given, so later addInstrument calls append to that caller's list.
   */
  private List<SecurityID>       instruments;

  /** {@inheritDoc} */
  public String getName()
  {
    return name;
  }

  /** {@inheritDoc} */
  public void setName(String val)
  {
    name = val;
  }

  /** {@inheritDoc} */
  public PartitionNode getPrimaryPartitionNode()
  {
    return primaryPartitionNode;
  }

  /** {@inheritDoc} */
  public void setPrimaryPartitionNode(PartitionNode val)
  {
    primaryPartitionNode = val;
  }

  /** {@inheritDoc} */
  public PartitionNode getBackupPartitionNode()
  {
    return backupPartitionNode;
  }

  /** {@inheritDoc} */
  public void setBackupPartitionNode(PartitionNode val)
  {
    backupPartitionNode = val;
  }

  /** {@inheritDoc} */
  public List<SecurityID> getInstruments()
  {
    if (instruments != null)
    {
      return instruments;
    }
    // Collections.emptyList is immutable, so adding to this returned list throws
    // UnsupportedOperationException; addInstrument is the way to start the list.
    return Collections.emptyList();
  }

  /** {@inheritDoc} */
  public void setInstruments(List<SecurityID> val)
  {
    instruments = val;
  }

  /** {@inheritDoc} */
  public void addInstrument(SecurityID val)
  {
    if (instruments == null)
    {
      // A copy-on-write list lets readers iterate the returned list while another thread appends,
      // at the cost of copying the backing array on each add.
      instruments = new CopyOnWriteArrayList<SecurityID>();
    }
    instruments.add(val);
  }

  /** {@inheritDoc} */
  public String toString()
  {
    StringBuilder buf = new StringBuilder();

    // Each part is added only when present, giving text like "P1 node1:uri1 - node2:uri2 [ids]"; a
    // null name appends the text null.
    buf.append(getName());
    
    if (getPrimaryPartitionNode() != null)
    {
      buf.append(' ').
      append(getPrimaryPartitionNode().getName()).
      append(':').
      append(getPrimaryPartitionNode().getClientAdapterConfiguration().getAdapterURI());
    }
    if (getBackupPartitionNode() != null)
    {
      buf.append(" - ").
      append(getBackupPartitionNode().getName()).
      append(':').
      append(getBackupPartitionNode().getClientAdapterConfiguration().getAdapterURI());
    }
    if (getInstruments() != null && ! getInstruments().isEmpty())
    {
      buf.append(' ').
      append(getInstruments());
    }
    return buf.toString();
  }
}
