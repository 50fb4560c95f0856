package com.ixvalio.connect.routed.structure;

import com.ixvalio.connect.routed.AbstractPartitionRouter;
import com.ixvalio.messaging.DemultiplexerFactory;

/**
 * Allows to change the STConnects implementation or configuration..
 * 
 */
public interface STConnectConfiguration
{
  /**
   * Implementation of the Demultiplexer to be used.
   * @return
   */
  public DemultiplexerFactory.DemuxType getDemultiplexerType();

  /**
   * PartitionRouter to be used.
   * @return
   */
  public AbstractPartitionRouter getPartitionRouter();
}
