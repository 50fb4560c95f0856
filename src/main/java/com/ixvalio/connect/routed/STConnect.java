package com.ixvalio.connect.routed;

import com.ixvalio.connect.MessageListener;
import com.ixvalio.connect.routed.filter.AbstractInstrumentChangeNotificationFilter;
import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.connect.routed.structure.PartitionBean;
import com.ixvalio.connect.routed.structure.PartitionList;
import com.ixvalio.connect.routed.structure.PartitionListBean;
import com.ixvalio.connect.routed.structure.PartitionNodeBean;
import com.ixvalio.connect.routed.structure.STConnectConfiguration;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messaging.ClientAdapterConfiguration;
import com.ixvalio.messaging.CommunicationException;
import com.ixvalio.messaging.CommunicationStatusListener;
import com.ixvalio.messaging.Demultiplexer;
import com.ixvalio.messaging.DemultiplexerFactory;
import com.ixvalio.messaging.DemultiplexerFactory.DemuxType;
import com.ixvalio.services.TransactionMessageServiceCracker;

/**
 * A connector enabling messaging to multiple STTP servers.<br>
 * All messaging involving an instrument (ExecutionReports, Snapshots, IsDone,
 * etc) are read and written from an assigned STTP server.
 * <p>
 * An instrument can be assigned automatically, by default the instrument will
 * be assigned to a primary partition specified by the {@link Partition} assigned
 * to that instrument.
 * <p>
 * Messages that do not reference an instrument are sent to the {@link PartitionList#getAdminPartition()}
 * and received from all {@link Partition Partitions} using the {@link PartitionList#getMatchingPartitions()}.
 * <p>
 * To finish connecting to all matching and admin partitions
 * {@link #init()} must be called. After init is complete it is ready
 * to send and receive messages.
 */
public class STConnect extends TransactionMessageServiceCracker implements
        PartitionSTConnect {

    /**
     * Name given to the single partition built by the single-server constructors; that partition
     * is both the admin partition and the only matching partition.
     */
    public static final String DEFAULT_PARTITIONNAME = "Default";
    /**
     * Name given to the one node of that partition, which is marked active and carries the
     * caller's client adapter configuration.
     */
    public static final String DEFAULT_PARTITIONNODENAME = "M1";

    private final PartitionManager partitionManager;
    private final MessageReceiver messageReceiver;
    private final ResponseStacker responseStacker;

    /**
     * Connects to a single server using a default {@link PartitionList}. When using
     * this method all messages are sent to one server in which messages are sent to and
     * received from.
     * <p/>
     * The constructor defaults to {@link com.ixvalio.messaging.DemultiplexerFactory.DemuxType#DIRECT}
     * de-multiplexing of incoming messages to {@link MessageListener}s, with the
     * consequence that the single listener stack must be thread safe. To change the
     * demultiplexing strategy use one of the other constructors.
     *
     * @param defaultClientAdapterConfiguration
     *         to configure the {@link ClientAdapter} to the primary STTP
     *         server.
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.connect.routed.structure.STConnectConfiguration)
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.messaging.DemultiplexerFactory.DemuxType)
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.messaging.Demultiplexer)
     */
    public STConnect(ClientAdapterConfiguration defaultClientAdapterConfiguration) {
        this(defaultClientAdapterConfiguration, DemuxType.DIRECT);
    }

    /**
     * Connects to a single server using a default {@link PartitionList}. When using
     * this method all messages are sent to one server in which messages are sent to and
     * received from.
     *
     * @param defaultClientAdapterConfiguration
     *         to configure the {@link ClientAdapter} to the primary STTP
     *         server.
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.connect.routed.structure.STConnectConfiguration)
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.messaging.DemultiplexerFactory.DemuxType)
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.messaging.Demultiplexer)
     */
    public STConnect(ClientAdapterConfiguration defaultClientAdapterConfiguration, final Demultiplexer demux) {

        // Build a one-partition list in which the same partition is admin and matching, so
        // messages with and without an instrument go to the same server.
        final PartitionNodeBean partitionNode = new PartitionNodeBean();
        partitionNode.setActive(true);
        partitionNode.setName(DEFAULT_PARTITIONNODENAME);
        partitionNode.setClientAdapterConfiguration(defaultClientAdapterConfiguration);
        final PartitionBean partition = new PartitionBean();
        partition.setName(DEFAULT_PARTITIONNAME);
        partition.setPrimaryPartitionNode(partitionNode);
        final PartitionListBean partitionList = new PartitionListBean();
        partitionList.setAdminPartition(partition);
        partitionList.addMatchingPartition(partition);

        // The receiver and the stacker refer to each other, so both are created before either link
        // is set.
        messageReceiver = new MessageReceiver();
        responseStacker = new ResponseStacker();

        // Register the receiver on the same demultiplexer that is later handed to the manager.
        demux.addListener(messageReceiver);

        // The stacker uses the receiver as its base service and the receiver holds the stacker
        // back; both links exist before the manager is built.
        responseStacker.setBaseInvokationService(messageReceiver);
        messageReceiver.setResponseStacker(responseStacker);

        // Built last, because it takes the already wired receiver and stacker.
        partitionManager = new PartitionManager(messageReceiver, responseStacker, partitionList, demux);
    }

    /**
     * Connects to a single server using a default {@link PartitionList}. When using
     * this method all messages are sent to one server in which messages are sent to and
     * received from.
     *
     * @param defaultClientAdapterConfiguration
     *         to configure the {@link ClientAdapter} to the primary STTP
     *         server.
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.connect.routed.structure.STConnectConfiguration)
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.messaging.DemultiplexerFactory.DemuxType)
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.messaging.Demultiplexer)
     */
    public STConnect(ClientAdapterConfiguration defaultClientAdapterConfiguration, final STConnectConfiguration config) {

        final PartitionNodeBean partitionNode = new PartitionNodeBean();
        partitionNode.setActive(true);
        partitionNode.setName(DEFAULT_PARTITIONNODENAME);
        partitionNode.setClientAdapterConfiguration(defaultClientAdapterConfiguration);
        final PartitionBean partition = new PartitionBean();
        partition.setName(DEFAULT_PARTITIONNAME);
        partition.setPrimaryPartitionNode(partitionNode);
        final PartitionListBean partitionList = new PartitionListBean();
        partitionList.setAdminPartition(partition);
        partitionList.addMatchingPartition(partition);

        // This variant takes no demultiplexer, so the receiver is not registered on one here; the
        // manager is given the configuration instead.
        messageReceiver = new MessageReceiver();
        responseStacker = new ResponseStacker();

        responseStacker.setBaseInvokationService(messageReceiver);
        messageReceiver.setResponseStacker(responseStacker);

        partitionManager = new PartitionManager(messageReceiver, responseStacker, partitionList, config);
    }

    /**
     * Connects to a single server using a default {@link PartitionList}. When using
     * this method all messages are sent to one server in which messages are sent to and
     * received from. Use this constructor to set de-multiplexing strategy for
     * incoming messages to {@link MessageListener}s.
     *
     * @param defaultClientAdapterConfiguration
     *         to configure the {@link ClientAdapter} to the primary STTP
     *         server.
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.connect.routed.structure.STConnectConfiguration)
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.messaging.DemultiplexerFactory.DemuxType)
     * @see #STConnect(com.ixvalio.messaging.ClientAdapterConfiguration , com.ixvalio.messaging.Demultiplexer)
     */
    public STConnect(ClientAdapterConfiguration defaultClientAdapterConfiguration, final DemuxType demuxType) {
        // A new demultiplexer is created on every call, so instances built this way never share
        // one.
        this(defaultClientAdapterConfiguration, DemultiplexerFactory.newDemultiplexer(demuxType));
    }

    /**
     * Connects to a multiple servers using a supplied {@link PartitionList}.
     * <p/>
     * The constructor defaults to {@link com.ixvalio.messaging.DemultiplexerFactory.DemuxType#DIRECT}
     * de-multiplexing of incoming messages to {@link MessageListener}s, with the
     * consequence that the single listener stack must be thread safe. To change the
     * demultiplexing strategy use one of the other constructors.
     *
     * @param partitionList
     *         containing the matching and admin list of {@link Partition}
     *         objects used by {@link #init()}, if number of matching partitions == 1
     *         then an alternate constructor is better used.
     * @see #STConnect(com.ixvalio.connect.routed.structure.PartitionList , com.ixvalio.connect.routed.structure.STConnectConfiguration)
     * @see #STConnect(com.ixvalio.connect.routed.structure.PartitionList , com.ixvalio.messaging.DemultiplexerFactory.DemuxType)
     * @see #STConnect(com.ixvalio.connect.routed.structure.PartitionList , com.ixvalio.messaging.Demultiplexer)
     */
    public STConnect(final PartitionList partitionList) {
        // Defaults to DIRECT dispatch, so the listener stack must be thread safe.
        this(partitionList, DemuxType.DIRECT);
    }

    /**
     * Connects to a multiple servers using a supplied {@link PartitionList}
     *
     * @param partitionList
     *         containing the matching and admin list of {@link Partition}
     *         objects used by {@link #init()}, if number of matching partitions == 1
     *         then an alternate constructor is better used.
     * @param demux
     *         the {@link Demultiplexer} defining the demultiplexing strategy to be used
     *         when dispatching incoming messages to {@link MessageListener}s.
     * @see #STConnect(com.ixvalio.connect.routed.structure.PartitionList , com.ixvalio.connect.routed.structure.STConnectConfiguration)
     * @see #STConnect(com.ixvalio.connect.routed.structure.PartitionList , com.ixvalio.messaging.DemultiplexerFactory.DemuxType)
     * @see #STConnect(com.ixvalio.connect.routed.structure.PartitionList , com.ixvalio.messaging.Demultiplexer)
     */
    public STConnect(final PartitionList partitionList, final Demultiplexer demux) {
        // Same wiring as the single-server form, but the caller's partition list is used as given.
        messageReceiver = new MessageReceiver();
        responseStacker = new ResponseStacker();

        demux.addListener(messageReceiver);

        responseStacker.setBaseInvokationService(messageReceiver);
        messageReceiver.setResponseStacker(responseStacker);

        partitionManager = new PartitionManager(messageReceiver, responseStacker, partitionList, demux);
    }

    /**
     * Connects to a multiple servers using a supplied {@link PartitionList}
     *
     * @param partitionList
     *         containing the matching and admin list of {@link Partition}
     *         objects used by {@link #init()}, if number of matching partitions == 1
     *         then an alternate constructor is better used.
     * @param demultiplexerType
     *         {@link com.ixvalio.messaging.DemultiplexerFactory.DemuxType} to be used. @see #STConnect(com.ixvalio.connect.routed.structure.PartitionList ,
     *         com.ixvalio.messaging.Demultiplexer )
     */
    public STConnect(final PartitionList partitionList, final DemuxType demultiplexerType) {
        this(partitionList, DemultiplexerFactory.newDemultiplexer(demultiplexerType));
    }

    /**
     * Connects to a multiple servers using a supplied {@link PartitionList}
     *
     * @param partitionList
     *         containing the matching and admin list of {@link Partition}
     *         objects used by {@link #init()}, if number of matching partitions == 1
     *         then an alternate constructor is better used.
     * @param config
     *         configuration for the STConnect instances.
     */
    public STConnect(final PartitionList partitionList, final STConnectConfiguration config) {
        // No demultiplexer is passed here; the receiver is left unregistered and the manager is
        // given the configuration.
        messageReceiver = new MessageReceiver();
        responseStacker = new ResponseStacker();

        responseStacker.setBaseInvokationService(messageReceiver);
        messageReceiver.setResponseStacker(responseStacker);

        partitionManager = new PartitionManager(messageReceiver, responseStacker, partitionList, config);
    }

    /**
     * {@inheritDoc}
     */
    public void init() throws CommunicationException {
        // start runs only after init returns; a CommunicationException from init propagates and
        // start is skipped.
        partitionManager.init();
        partitionManager.start();
    }

    /**
     * {@inheritDoc}
     */
    public void assignNewInstrument(SecurityID instrument, String partition) {
        partitionManager.assignNewInstrument(instrument, partition);
    }

    /**
     * {@inheritDoc}
     */
    public void setInstrumentChangeNotificationFilter(AbstractInstrumentChangeNotificationFilter isDoneNotificationFilter) {
        // The filter is set on the response stacker, not on the partition manager.
        responseStacker.setInstrumentChangeFilter(isDoneNotificationFilter);
    }

    /**
     * {@inheritDoc}
     */
    public Demultiplexer getDemultiplexer() {
        // Read back from the manager, since the configuration constructors never hold a
        // demultiplexer themselves.
        return partitionManager.getDemultiplexer();
    }

    /**
     * {@inheritDoc}
     */
    public void addMessageListener(MessageListener listener) {
        messageReceiver.addMessageListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeMessageListener(MessageListener listener) {
        messageReceiver.removeMessageListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void addCommunicationStatusListener(final CommunicationStatusListener listener) {
        partitionManager.addCommunicationStatusListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeCommunicationStatusListener(final CommunicationStatusListener listener) {
        partitionManager.removeCommunicationStatusListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shutdown() {
        // The manager is shut down before the receiver it was built with; keep that order when
        // adding steps.
        partitionManager.shutdown();
        messageReceiver.shutdown();
    }

    /**
     * Takes a node name, not a partition name, and delegates to the manager's isReady.
     */
    public boolean isPartitionNodeReady(final String partitionNodeAdminName) {
        return partitionManager.isReady(partitionNodeAdminName);
    }

    /**
     * Asks the manager which partition an instrument is currently assigned to.
     */
    public Partition getInstrumentLocation(final SecurityID instrument) {
        return partitionManager.getInstrumentLocation(instrument);
    }

    /**
     * Takes a partition name; reconnectNode below takes a node name.
     */
    public boolean reconnectPartition(final String partitionAdminName) {
        return partitionManager.reconnectPartition(partitionAdminName);
    }

    public boolean reconnectNode(final String partitionNodeAdminName) {
        return partitionManager.reconnectNode(partitionNodeAdminName);
    }

    /**
     * This form names only the node; the two-argument form also names the partition it belongs to.
     */
    public void switchNode(final String partitionNodeAdminName) {
        partitionManager.switchToPartitionNode(partitionNodeAdminName);
    }

    public void switchNode(final String partitionAdminName, final String partitionNodeAdminName) {
        partitionManager.switchNode(partitionAdminName, partitionNodeAdminName);
    }

    /**
     * Every message sent through the cracker ends here; choosing the target partition is left to
     * the manager.
     */
    @Override
    protected void send(final Message message) {
        partitionManager.send(message);
    }

}
