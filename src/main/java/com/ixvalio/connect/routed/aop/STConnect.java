package com.ixvalio.connect.routed.aop;

import com.ixvalio.connect.routed.PartitionManager;
import com.ixvalio.connect.routed.ResponseStacker;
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
     * Name of the single partition made by the single-server constructors; it is used both as
     * admin and as the only matching partition.
     */
    public static final String DEFAULT_PARTITIONNAME = "Default";
    /**
     * Name of that partition's one node, set active and given the caller's client adapter
     * configuration.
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
        // Defaults to DIRECT dispatch, so listeners registered later must be thread safe.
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

        // One partition plays both roles, so instrument and non-instrument messages reach the same
        // server.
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

        // Receiver and stacker point at each other, so both exist before either is wired.
        messageReceiver = new MessageReceiver();
        responseStacker = new ResponseStacker();

        // The receiver is registered on the demultiplexer that the manager is then given.
        demux.addListener(messageReceiver);

        // The stacker's base service is the receiver, and the receiver keeps the stacker; both are
        // set before the manager is created.
        responseStacker.setBaseInvokationService(messageReceiver);
        messageReceiver.setResponseStacker(responseStacker);

        // Created last, since it needs the wired receiver and stacker.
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

        // No demultiplexer is involved here: the receiver is not registered on one, and the
        // manager gets the configuration.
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
        // Each call makes its own demultiplexer from the requested type.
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
        // DIRECT dispatch unless another constructor is used.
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
        // Same wiring as the single-server constructors, with the caller's partition list used
        // unchanged.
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
        // The manager receives the configuration; no demultiplexer is created or registered here.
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
        // init must return normally before start runs; if it throws a CommunicationException,
        // start is not called.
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
        // The filter lives on the response stacker rather than on the manager.
        responseStacker.setInstrumentChangeFilter(isDoneNotificationFilter);
    }

    /**
     * {@inheritDoc}
     */
    public Demultiplexer getDemultiplexer() {
        // Taken from the manager, because configuration-built instances hold no demultiplexer
        // field.
        return partitionManager.getDemultiplexer();
    }

    /**
     * {@inheritDoc}
     */
    public void addMessageListener(Object listener) {
        // Accepts any object; which listeners are used is decided by the receiver.
        messageReceiver.addMessageListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeMessageListener(Object listener) {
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
        // The manager goes down before its receiver; keep this order.
        partitionManager.shutdown();
        messageReceiver.shutdown();
    }

    /**
     * Expects a node name, not a partition name.
     */
    public boolean isPartitionNodeReady(final String partitionNodeAdminName) {
        return partitionManager.isReady(partitionNodeAdminName);
    }

    /**
     * Returns whatever partition the manager has recorded for the instrument.
     */
    public Partition getInstrumentLocation(final SecurityID instrument) {
        return partitionManager.getInstrumentLocation(instrument);
    }

    /**
     * Takes a partition name, unlike reconnectNode.
     */
    public boolean reconnectPartition(final String partitionAdminName) {
        return partitionManager.reconnectPartition(partitionAdminName);
    }

    public boolean reconnectNode(final String partitionNodeAdminName) {
        return partitionManager.reconnectNode(partitionNodeAdminName);
    }

    /**
     * Names only the node; the overload also names its partition.
     */
    public void switchNode(final String partitionNodeAdminName) {
        partitionManager.switchToPartitionNode(partitionNodeAdminName);
    }

    public void switchNode(final String partitionAdminName, final String partitionNodeAdminName) {
        partitionManager.switchNode(partitionAdminName, partitionNodeAdminName);
    }

    /**
     * All outgoing messages pass here; the manager picks the partition.
     */
    @Override
    protected void send(final Message message) {
        partitionManager.send(message);
    }

}
