package com.ixvalio.connect.routed.structure;

import com.ixvalio.connect.routed.AbstractPartitionRouter;
import com.ixvalio.connect.routed.DefaultPartitionRouter;
import com.ixvalio.messaging.DemultiplexerFactory;

/**
 * Default implementation of the STConnect Configuration.
 * 
 */
public class STConnectConfigurationBean implements STConnectConfiguration
{
  /**
   * Every constructor passes through the two-argument one, so these initial values are always
   * overwritten. A null argument is stored as null.
   */
  private DemultiplexerFactory.DemuxType demultiplexerType = DemultiplexerFactory.DemuxType.DIRECT;
  private AbstractPartitionRouter partitionRouter   = new DefaultPartitionRouter();

  /**
   * Create an STConnectConfiguration
   * 
   * @param demuxType Distribution type ie Multiplexer to be used.
   * @param router  PartitionRouter to be used.
   */
  public STConnectConfigurationBean(DemultiplexerFactory.DemuxType demuxType, AbstractPartitionRouter router)
  {
    demultiplexerType = demuxType;
    partitionRouter = router;
  }

  /**
   * Create an STConnectConfiguration with default Router.
   * 
   * @param demuxType Distribution type ie Multiplexer to be used.
   */
  public STConnectConfigurationBean(DemultiplexerFactory.DemuxType demuxType)
  {
    // Each constructor that takes no router builds its own DefaultPartitionRouter instance.
    this(demuxType, new DefaultPartitionRouter());
  }

  /**
   * Create an STConnectConfiguration with Direct Distribution Type.
   * 
   * @param router  PartitionRouter to be used.
   */
  public STConnectConfigurationBean(AbstractPartitionRouter router)
  {
    this(DemultiplexerFactory.DemuxType.DIRECT, router);
  }

  /**
   * Create an STConnectConfiguration with Direct Distribution Type and default Router.
   */
  public STConnectConfigurationBean()
  {
    this(DemultiplexerFactory.DemuxType.DIRECT, new DefaultPartitionRouter());
  }

  /** {@inheritDoc} */
  public DemultiplexerFactory.DemuxType getDemultiplexerType()
  {
    return demultiplexerType;
  }

  /**
   * ReInitialize the Demultiplexer to another implementation.
   * @param demuxType
   */
  public void setDemultiplexerType(DemultiplexerFactory.DemuxType demuxType)
  {
    // Only replaces the stored type. No demultiplexer is built here.
    demultiplexerType = demuxType;
  }

  /** {@inheritDoc} */
  public AbstractPartitionRouter getPartitionRouter()
  {
    return partitionRouter;
  }

  /**
   * ReInitialize the PartitionRouter to another implementation.
   * @param router
   */
  public void setPartitionRouter(AbstractPartitionRouter router)
  {
    // Only replaces the stored router reference.
    partitionRouter = router;
  }
}
