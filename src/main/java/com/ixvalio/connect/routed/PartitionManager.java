/*
 * Routes outgoing messages to the nodes of a set of partitions and manages those nodes'
 * connections. Each partition has an active and an optional passive ClientAdapter, reached through
 * the router chosen at construction. init and start bring up the admin partition first and then
 * the other matching partitions; only a successful start sets the initialized flag, which send,
 * checkReady, the reconnect methods and shutdown all check. send picks a route from the codec
 * type: one named node, the active admin node, one partition, every matching partition, or every
 * connection. The send helpers write the target node's name into the ORIGIN custom field, and many
 * of them also register the message with the response stacker as a filter.
 */
package com.ixvalio.connect.routed;

import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.connect.routed.structure.PartitionList;
import com.ixvalio.connect.routed.structure.STConnectConfiguration;
import com.ixvalio.messages.InvalidMessageException;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.RequestForQuoteListRequestType;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.fields.SupervisionType;
import com.ixvalio.messages.structures.AcceptQuoteRequest;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.CancelMarketDataRequest;
import com.ixvalio.messages.structures.CancelPositionRequest;
import com.ixvalio.messages.structures.CancelQuoteRequest;
import com.ixvalio.messages.structures.CancelStrategy;
import com.ixvalio.messages.structures.ChangeOperatorRequest;
import com.ixvalio.messages.structures.ChangeUserSettingsRequest;
import com.ixvalio.messages.structures.ChatAction;
import com.ixvalio.messages.structures.DiscardQuoteRequest;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.ExecutionReportList;
import com.ixvalio.messages.structures.GatewayRestate;
import com.ixvalio.messages.structures.HolidayListRequest;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.Logout;
import com.ixvalio.messages.structures.MarketDataReport;
import com.ixvalio.messages.structures.MarketDataRequest;
import com.ixvalio.messages.structures.MarketDataRequestBatch;
import com.ixvalio.messages.structures.MarketDataSnapshot;
import com.ixvalio.messages.structures.MarketViewListRequest;
import com.ixvalio.messages.structures.MineQuoteRequest;
import com.ixvalio.messages.structures.NewOrderSingle;
import com.ixvalio.messages.structures.NewStrategy;
import com.ixvalio.messages.structures.NodeStatusRequest;
import com.ixvalio.messages.structures.OrchestratorRuleListRequest;
import com.ixvalio.messages.structures.OrderAction;
import com.ixvalio.messages.structures.OrderCancelReplaceRequest;
import com.ixvalio.messages.structures.OrderCancelRequest;
import com.ixvalio.messages.structures.OrderCancelRequestBatch;
import com.ixvalio.messages.structures.OrderListRequest;
import com.ixvalio.messages.structures.OrderResumeRequest;
import com.ixvalio.messages.structures.OrderResumeRequestBatch;
import com.ixvalio.messages.structures.OrderSuspendRequest;
import com.ixvalio.messages.structures.OrderSuspendRequestBatch;
import com.ixvalio.messages.structures.PartyListRequest;
import com.ixvalio.messages.structures.PositionListRequest;
import com.ixvalio.messages.structures.PositionRequest;
import com.ixvalio.messages.structures.QuoteCancel;
import com.ixvalio.messages.structures.QuoteMessage;
import com.ixvalio.messages.structures.QuoteRequest;
import com.ixvalio.messages.structures.QuoteStatusReport;
import com.ixvalio.messages.structures.RFQAction;
import com.ixvalio.messages.structures.RFQReport;
import com.ixvalio.messages.structures.RPCRequest;
import com.ixvalio.messages.structures.RequestForQuoteListRequest;
import com.ixvalio.messages.structures.ResumeMatchingRequestBatch;
import com.ixvalio.messages.structures.SecurityClassListRequest;
import com.ixvalio.messages.structures.SecurityListRequest;
import com.ixvalio.messages.structures.ServerInfo;
import com.ixvalio.messages.structures.StrategyListRequest;
import com.ixvalio.messages.structures.StrategyReport;
import com.ixvalio.messages.structures.SupervisionCancelRequest;
import com.ixvalio.messages.structures.SupervisionRequest;
import com.ixvalio.messages.structures.SuspendMatchingRequestBatch;
import com.ixvalio.messages.structures.TradeAcknowledgement;
import com.ixvalio.messages.structures.TradeAcknowledgementReport;
import com.ixvalio.messages.structures.TradeCancelRequest;
import com.ixvalio.messages.structures.TradeCorrectRequest;
import com.ixvalio.messages.structures.TradeCreateRequest;
import com.ixvalio.messages.structures.TradeListRequest;
import com.ixvalio.messages.structures.TradeQuoteRequest;
import com.ixvalio.messages.structures.UpdateQuoteRequest;
import com.ixvalio.messages.structures.UserStatusListRequest;
import com.ixvalio.messaging.ClientAdapter;
import com.ixvalio.messaging.CommunicationException;
import com.ixvalio.messaging.CommunicationStatusListener;
import com.ixvalio.messaging.Demultiplexer;
import com.ixvalio.messaging.DemultiplexerFactory;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class will handle all your partition via <code>PartitionList</code>,
 * <code>PartitionNode</code> and <code>Partition</code> classes. This class is
 * the main point of entry to trigger the initialisation and connection. It also
 * handles messages logiques for dispatching messages to the correct partition
 * node(s).
 */
public class PartitionManager {
    /**
     * Key of the custom field that the send helpers overwrite with the target node's name just
     * before each send.
     */
    public static final String ORIGIN = "ORIGIN";
    private final static Logger log = LoggerFactory.getLogger(PartitionManager.class);
    /**
     * Supplies the matching partitions walked by start, init and the sendToAll and broadcast
     * methods, plus the admin partition whose name start and init skip.
     */
    private final PartitionList partitionList;
    /**
     * Started by init and stopped by shutdown. The second constructor creates its own
     * demultiplexer and attaches the message receiver to it. The first constructor uses the one it
     * is given.
     */
    private final Demultiplexer demultiplexer;
    /**
     * Given a back-reference to this manager, registered as a status listener on every connection,
     * and passed messages through addFilter on the stacked send paths.
     */
    private final ResponseStacker responseStacker;
    /**
     * Set to true only at the end of a successful start, not by init. shutdown clears it with
     * compareAndSet, so its body runs once per successful start, and start can run again
     * afterwards.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Maps messages, security IDs, partition names and node names to Partition,
     * PartitionConnection and ClientAdapter objects; every connection lookup goes through it.
     */
    private final AbstractPartitionRouter partitionRouter;
    /**
     * False by default; when true, a MarketDataRequest or CancelMarketDataRequest without a node
     * name goes to every partition connection instead of a single partition.
     */
    private boolean broadcastMdr = false;

    /**
     * Create a <code>PartitionManager</code> with the specified messageReceiver
     * 
     * @param messageReceiver
     *            - The message receiver to received messages from the partition
     * @param responseStacker
     *            - the response stacker
     * @param partitionList
     *            - A list of partitions
     * @param demultiplexer
     *            - Shared demultiplexer
     */
    public PartitionManager(BaseInvokationService messageReceiver, ResponseStacker responseStacker,
            PartitionList partitionList, Demultiplexer demultiplexer) {

        // Only the partition list is checked here; a null responseStacker fails with a
        // NullPointerException at setPartitionManager.
        if (partitionList == null)
            throw new IllegalArgumentException("PartitionList cannot be null");

        this.partitionList = partitionList;
        this.responseStacker = responseStacker;
        // The stacker gets its back-reference before the router exists, so it must not use the
        // manager while being set.
        this.responseStacker.setPartitionManager(this);
        this.demultiplexer = demultiplexer;

        // This constructor always uses the default router; only the configuration-based
        // constructor can supply another.
        this.partitionRouter = new DefaultPartitionRouter();
        // Runs before addCommunicationStatusListener, which walks the router's connections, so the
        // stacker is attached to whatever connections the router holds after initCommunication.
        this.partitionRouter.initCommunication(partitionList, demultiplexer);
        addCommunicationStatusListener(responseStacker);

    }

    /**
     * Create a <code>PartitionManager</code> with the specified messageReceiver
     * 
     * @param messageReceiver
     *            - The message receiver
     * @param responseStacker
     *            - the response stacker
     * @param partitionList
     *            - A list of partitions
     * @param stConnectConfiguration
     *            - configuration providing the demultiplexer type and the
     *            partition router
     */
    public PartitionManager(BaseInvokationService messageReceiver, ResponseStacker responseStacker,
            PartitionList partitionList, STConnectConfiguration stConnectConfiguration) {

        // Both arguments are required because the configuration supplies the demultiplexer type
        // and, optionally, the router.
        if (partitionList == null)
            throw new IllegalArgumentException("PartitionList cannot be null");
        if (stConnectConfiguration == null)
            throw new IllegalArgumentException("STConnectConfiguration cannot be null");

        this.partitionList = partitionList;
        this.responseStacker = responseStacker;
        this.responseStacker.setPartitionManager(this);

        // A new demultiplexer per manager, unlike the first constructor, which shares the one
        // passed in.
        this.demultiplexer = DemultiplexerFactory.newDemultiplexer(stConnectConfiguration.getDemultiplexerType());
        // Listener which will handle the incoming message
        this.demultiplexer.addListener(messageReceiver);

        // Falls back to the default router when the configuration supplies none.
        if (stConnectConfiguration.getPartitionRouter() == null)
            this.partitionRouter = new DefaultPartitionRouter();
        else
            this.partitionRouter = stConnectConfiguration.getPartitionRouter();

        // Same order as the first constructor: router communication first, then the stacker
        // listener on the router's connections.
        this.partitionRouter.initCommunication(partitionList, demultiplexer);
        addCommunicationStatusListener(responseStacker);
    }

    /**
     * Makes a named node the active one for a partition. Both names must be non-null. The
     * partition must have a connection, and the node must be known to the router, otherwise a
     * RuntimeException is thrown.
     */
    public void switchNode(String partitionName, String nodeName) {
        if (partitionName == null)
            throw new IllegalArgumentException("Partition name can not be null");
        if (nodeName == null)
            throw new IllegalArgumentException("Node name can not be null");

        PartitionConnection partitionConnection = this.partitionRouter.getPartitionConnection(partitionName);
        if (partitionConnection == null)
            throw new RuntimeException("Partition #" + partitionName + " does not exist.");
        // The node is looked up across the whole router, not just among the named partition's
        // nodes.
        if (!this.partitionRouter.hasNodeConnection(nodeName))
            throw new RuntimeException("Node #" + nodeName + " does not exist.");

        // Which adapter becomes active, and what happens to the old one, is decided by
        // PartitionConnection.switchActiveConnect.
        partitionConnection.switchActiveConnect(nodeName);
    }

    /**
     * Switches a partition's active connection without naming a node; PartitionConnection chooses
     * the new active adapter.
     */
    public void switchNode(String partitionName) {
        if (partitionName == null)
            throw new IllegalArgumentException("Partition name can not be null");
        PartitionConnection partitionConnection = this.partitionRouter.getPartitionConnection(partitionName);
        if (partitionConnection == null)
            throw new RuntimeException("Partition #" + partitionName + " does not exist.");

        partitionConnection.switchActiveConnect();
    }

    /**
     * Delegates directly to the router; no name or null checks are made here.
     */
    public void assignNewInstrument(SecurityID secID, String partitionName) {
        this.partitionRouter.assignSecurityToPartition(secID, partitionName);
    }

    /**
     * Initialize partition node
     */
    public void init() {

        // initialized is set only by start, so this guard skips init only after a successful
        // start; calling init twice before start initializes the adapters again.
        if (initialized.get()) {
            log.info("STConnect is already initialized");
            return;
        }

        // The demultiplexer is started before any adapter is initialized.
        this.demultiplexer.start();
        // The admin partition's active adapter is used without a null check, so it is required;
        // the passive one is optional.
        PartitionConnection adminPartitionConnection = partitionRouter.getAdminPartitionConnection();
        // Init partition 0
        ClientAdapter connect = adminPartitionConnection.getActiveConnect();
        connect.init();
        // The assignment reuses connect for the passive adapter, which is initialized only when
        // present.
        if ((connect = adminPartitionConnection.getPassiveConnect()) != null) {
            connect.init();
        }

        // Init partitions excluding P0
        for (Partition matcherPartition : partitionList.getMatchingPartitions())
            if (!matcherPartition.getName().equals(partitionList.getAdminPartition().getName()))
                initPartition(matcherPartition);
    }

    /**
     * The method will establish the connection to each partition node
     * <p>
     * First start P0, then the other partitions.
     * <p>
     * If P0 is not available throw {@link CommunicationException}.
     */
    public void start() {

        if (initialized.get()) {
            log.info("STConnect is already initialized");
            return;
        }

        // isOk becomes true if at least one admin connection starts. badConnect keeps the last
        // admin connection whose start threw.
        boolean isOk = false;
        ClientAdapter badConnect = null;
        PartitionConnection adminPartitionConnection = partitionRouter.getAdminPartitionConnection();

        // Start P0
        ClientAdapter connect = adminPartitionConnection.getActiveConnect();
        // Any Throwable counts as a failed start, so errors as well as exceptions mark the adapter
        // as bad instead of leaving start.
        try {
            connect.start();
            isOk = true;
        }
        catch (Throwable e) {
            badConnect = connect;
        }
        // The passive admin adapter is started even when the active one already started, so both
        // are brought up when possible.
        if ((connect = adminPartitionConnection.getPassiveConnect()) != null) {
            try {
                connect.start();
                isOk = true;
            }
            catch (Throwable e) {
                badConnect = connect;
            }
        }
        // With neither admin connection up, start throws before touching the other partitions and
        // leaves initialized false.
        if (!isOk) {
            String details = "";
            // Building the node names and URIs can itself throw; that is swallowed so the
            // CommunicationException below is still thrown.
            try {
                details = " - tried node [" + adminPartitionConnection.getActiveConnect().getPartitionNodeName()
                        + ", " + adminPartitionConnection.getActiveConnect().getClientAdapterConfiguration().getAdapterURI()
                        + "] (primary)";
                if (adminPartitionConnection.getPassiveConnect() != null) {
                    details += " and node  [" + adminPartitionConnection.getPassiveConnect().getPartitionNodeName()
                            + ", " + adminPartitionConnection.getPassiveConnect().getClientAdapterConfiguration().getAdapterURI()
                            + "] (backup)";
                }

            } catch (Throwable e) {
                // this is only used to enrich the exception with node uri
                // swallow
            }
            throw new CommunicationException("Admin Partition not available ["
                    + adminPartitionConnection.getPartitionName() + "]" + details);
        }
        // One admin connection failed while the other started; the failure is raised on the failed
        // adapter only after at least one is known to be up.
        if (badConnect != null)
            badConnect.triggerHeartBeatFailure();

        // Collects adapters from the other partitions whose start threw a CommunicationException.
        // Their heartbeat failures are raised only after every partition has been tried, so one
        // down node does not stop the loop.
        List<ClientAdapter> nodeNotAvailable = new ArrayList<>();

        // Start Partition excluding P0
        for (Partition matcherPartition : partitionList.getMatchingPartitions())
            if (!matcherPartition.getName().equals(partitionList.getAdminPartition().getName()))
                startPartition(matcherPartition, nodeNotAvailable);

        if (nodeNotAvailable.size() > 0) {
            for (ClientAdapter node : nodeNotAvailable)
                node.triggerHeartBeatFailure();
        }
        // Reached even if some matching nodes were unavailable; only a failure of both admin
        // connections prevents initialization.
        initialized.set(true);
    }

    /**
     * Initialize a partition.
     * 
     * @param partition
     *            - The partition
     */
    private void initPartition(Partition partition) {

        // The router's connection is not null-checked, so a listed partition with no connection
        // fails here with a NullPointerException.
        PartitionConnection partitionConnection = partitionRouter.getPartitionConnection(partition.getName());

        // The active and passive adapters are each initialized when present; the order is active
        // first.
        ClientAdapter clientAdapter = partitionConnection.getActiveConnect();
        if (clientAdapter != null)
            initPartitionNode(clientAdapter);

        clientAdapter = partitionConnection.getPassiveConnect();
        if (clientAdapter != null)
            initPartitionNode(clientAdapter);

    }

    /**
     * Start a partition.
     * 
     * @param partition
     *            - The partition
     * @param nodeNotAvailable
     *            - List of nodes not available
     */
    private void startPartition(Partition partition, List<ClientAdapter> nodeNotAvailable) {

        // Same lookup as initPartition, with the same NullPointerException when the router has no
        // connection for the partition.
        PartitionConnection partitionConnection = partitionRouter.getPartitionConnection(partition.getName());

        // Starts active then passive, collecting any that fail into nodeNotAvailable instead of
        // throwing.
        ClientAdapter clientAdapter = partitionConnection.getActiveConnect();
        if (clientAdapter != null)
            startPartitionNode(clientAdapter, nodeNotAvailable);

        clientAdapter = partitionConnection.getPassiveConnect();
        if (clientAdapter != null)
            startPartitionNode(clientAdapter, nodeNotAvailable);

    }

    /**
     * Initialize a partition node.
     * 
     * @param clientAdapter
     *            - The clientAdapter that keep the connection data
     */
    private void initPartitionNode(ClientAdapter clientAdapter) {
        // A node without a name is rejected before init is called on it.
        String name = clientAdapter.getPartitionNodeName();
        if (name == null) {
            throw new IllegalArgumentException("A PartitionNode must have a name.");
        }
        clientAdapter.init();
        log.info("PartitionNode " + name + " initialized.");
    }

    /**
     * Start a partition node.
     * 
     * @param clientAdapter
     *            - The clientAdapter that keep the connection data
     * @param nodeNotAvailable
     *            - List of nodes not available
     */
    private void startPartitionNode(ClientAdapter clientAdapter, List<ClientAdapter> nodeNotAvailable) {
        // A nameless node is rejected with IllegalArgumentException, which is not caught below and
        // so leaves start or a reconnect.
        String name = clientAdapter.getPartitionNodeName();
        if (name == null) {
            throw new IllegalArgumentException("A PartitionNode must have a name.");
        }
        try {

            // An adapter that is already ready is left as is, so reconnect calls on healthy nodes
            // do nothing to them.
            if (clientAdapter.isReady()) {
                log.info(name + " is already connected.");
            } else {

                // A node that is not ready is initialized again before being started.
                clientAdapter.init();
                clientAdapter.start();
                log.info("PartitionNode " + name + " connected.");
            }
        }

        catch (CommunicationException e) {

            // Only CommunicationException is collected; any other exception from init or start
            // propagates to the caller.
            nodeNotAvailable.add(clientAdapter);
        }
    }

    /**
     * Returns the active adapter's node name, or null when the partition has no active adapter;
     * the connection itself is not null-checked.
     */
    public String getActiveNode(Partition partition) {
        PartitionConnection partitionConnection = partitionRouter.getPartitionConnection(partition.getName());
        ClientAdapter clientAdapter = partitionConnection.getActiveConnect();
        if (clientAdapter != null)
            return clientAdapter.getPartitionNodeName();
        return null;
    }

    /**
     * Disconnect and destroy connections. This has to be called before existing
     * the application.
     */
    public void shutdown() {

        // Only the caller that flips the flag from true to false performs the stop, so repeated or
        // concurrent shutdowns stop things once, and a manager never started is not stopped.
        if (initialized.compareAndSet(true, false)) {
            for (Map.Entry<String, ClientAdapter> entry : partitionRouter.getAllConnections().entrySet()) {
                try {
                    // Each stop has its own try, so one failing adapter does not prevent the
                    // others or the demultiplexer from stopping; the logged text is the same
                    // whatever the cause.
                    entry.getValue().stop();
                } catch (Throwable e) {
                    log.warn("Shutdown node: " + entry.getKey() + " fail. Never initialized");
                }
            }
            // The demultiplexer is stopped after every adapter.
            this.demultiplexer.stop();
        }
    }

    /**
     * Return true if the connection is ready.
     * 
     * @param partitionNodeName
     *            - name of the partition node.
     * @return - true is the connection is ready.
     */
    public boolean isReady(String partitionNodeName) {
        // An unknown node name gives false with a warning instead of an exception.
        ClientAdapter connect = partitionRouter.getNodeConnection(partitionNodeName);
        if (connect == null) {
            log.warn("Unkown partitionNode " + partitionNodeName);
            return false;
        } else {
            return connect.isReady();
        }
    }

    /**
     * Reconnect the partition
     * 
     * @param partitionName
     *            - name of the partition
     * @return true - if connect successful
     */
    public boolean reconnectPartition(String partitionName) {
        // Needs a completed start, not just init, because it checks the same flag that start sets.
        if (!initialized.get()) {
            log.error("STConnect is not initialized. Please call init method firstly.");
            return false;
        }

        // Looked up by partition name; an unknown name gives false with a warning.
        Partition partition = partitionRouter.getPartition(partitionName);
        if (partition == null) {
            log.warn("Partition: '" + partitionName + "' does not exist");
            return false;
        }

        List<ClientAdapter> nodeNotAvailable = new ArrayList<>();

        // Locks the Partition object, so concurrent reconnects of the same partition run one after
        // the other while different partitions proceed in parallel.
        synchronized (partition) {
            startPartition(partition, nodeNotAvailable);
        }

        // Returns false if any node of the partition failed, even when its other node connected;
        // heartbeat failure is raised on each failed one.
        if (nodeNotAvailable.size() > 0) {
            for (ClientAdapter connect : nodeNotAvailable)
                connect.triggerHeartBeatFailure();

            return false;
        }

        return true;

    }

    /**
     * Reconnect the partition node
     * 
     * @param partitionNodeName
     *            - name of the partition node
     * @return - true if connect successful
     */
    public boolean reconnectNode(String partitionNodeName) {
        if (!initialized.get()) {
            log.error("STConnect is not initialized. Please call init method firstly.");
            return false;
        }

        // Works for any node the router knows, admin nodes included.
        ClientAdapter clientAdapter = partitionRouter.getNodeConnection(partitionNodeName);
        if (clientAdapter == null) {
            log.warn("Partition Node: '" + partitionNodeName + "' does not exist");
            return false;
        }

        List<ClientAdapter> nodeNotAvailable = new ArrayList<>();
        // Reuses the start path, so a node that is already ready counts as success without being
        // restarted.
        startPartitionNode(clientAdapter, nodeNotAvailable);

        if (nodeNotAvailable.size() > 0) {

            for (ClientAdapter connect : nodeNotAvailable)
                connect.triggerHeartBeatFailure();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Delegates the security-to-partition lookup to the router.
     */
    public Partition getInstrumentLocation(SecurityID securityID) {
        return this.partitionRouter.getPartition(securityID);
    }

    /**
     * Every routed message except Logon, AliveOrders, ServerInfo and NodeStatusRequest must carry
     * MessageRouting with a senderSubID.
     */
    private void checkSenderSubID(Message msg) {
        // All outgoing messages must have a senderSubID
        if (msg.getMessageRouting() == null) {
            throw new InvalidMessageException("Missing MessageRouting in " + msg);
        }
        // A message can have MessageRouting and still fail here when its senderSubID is null.
        if (msg.getMessageRouting().getSenderSubID() == null) {
            throw new InvalidMessageException("Missing senderSubID in " + msg);
        }
    }

    /**
     * Checks if a message can be sent to at least one partition. If not, will
     * throw an exception. This will not prevent race conditions or such
     * 
     * @param message
     *            - the message to check
     * @throws IllegalStateException
     */
    public void checkReady(Message message) throws IllegalStateException {
        // Uses the same flag as send, so checkReady fails before start completes and after
        // shutdown.
        if (!initialized.get()) {
            throw new IllegalStateException("Not ready");
        }
        // Logon, Logout, ServerInfo and NodeStatusRequest skip the partition lookup. Every other
        // codec must resolve to a partition through the router, even those that send would broadcast.
        switch (message.getCodecType()) {
        case Logon.Logon_CODEC_TYPE:
        case Logout.Logout_CODEC_TYPE:
        case ServerInfo.ServerInfo_CODEC_TYPE:
        case NodeStatusRequest.NodeStatusRequest_CODEC_TYPE: {
        }
            break;
        default: {

            // For every other codec, the router must map the message to a partition, or checkReady
            // throws.
            Partition partition = this.partitionRouter.getPartition(message);
            if (partition == null) {
                throw new IllegalStateException("No partition");
            }

        }
        }
    }

    /**
     * Send a new message, guiding the message to the correct partition node(s)
     * depending on its codec type.
     * 
     * @param message
     *            the message to send
     */
    public void send(Message message) {
        // Checked before the null test, so a null message sent before start gives
        // IllegalStateException, not InvalidMessageException.
        if (!initialized.get()) {
            throw new IllegalStateException("Not ready");
        }
        if (message == null) {
            throw new InvalidMessageException("Can not send a null message");
        }

        // Every case except Logon, AliveOrders, ServerInfo and NodeStatusRequest first requires a
        // senderSubID.
        switch (message.getCodecType()) {
        // Sent to the active adapter of the partition the router derives from the message. If the
        // router finds no partition, nothing is sent and no error is raised; these messages are
        // not registered with the stacker.
        case TradeCorrectRequest.TradeCorrectRequest_CODEC_TYPE:
        case TradeCancelRequest.TradeCancelRequest_CODEC_TYPE:
        case NewOrderSingle.NewOrderSingle_CODEC_TYPE:
        case OrderCancelRequest.OrderCancelRequest_CODEC_TYPE:
        case OrderCancelReplaceRequest.OrderCancelReplaceRequest_CODEC_TYPE:
        case OrderSuspendRequest.OrderSuspendRequest_CODEC_TYPE:
        case OrderResumeRequest.OrderResumeRequest_CODEC_TYPE:
        case ExecutionReport.ExecutionReport_CODEC_TYPE:
        case MarketDataSnapshot.MarketDataSnapshot_CODEC_TYPE:
        case MarketDataReport.MarketDataReport_CODEC_TYPE:
        case QuoteRequest.QuoteRequest_CODEC_TYPE:
        case UpdateQuoteRequest.UpdateQuoteRequest_CODEC_TYPE:
        case CancelQuoteRequest.CancelQuoteRequest_CODEC_TYPE:
        case QuoteMessage.QuoteMessage_CODEC_TYPE:
        case QuoteCancel.QuoteCancel_CODEC_TYPE:
        case QuoteStatusReport.QuoteStatusReport_CODEC_TYPE:
        case AcceptQuoteRequest.AcceptQuoteRequest_CODEC_TYPE:
        case MineQuoteRequest.MineQuoteRequest_CODEC_TYPE:
        case DiscardQuoteRequest.DiscardQuoteRequest_CODEC_TYPE:
        case TradeCreateRequest.TradeCreateRequest_CODEC_TYPE:
        case TradeQuoteRequest.TradeQuoteRequest_CODEC_TYPE:
        case ExecutionReportList.ExecutionReportList_CODEC_TYPE:
        case TradeAcknowledgement.TradeAcknowledgement_CODEC_TYPE:
        case RFQReport.RFQReport_CODEC_TYPE:
        case RFQAction.RFQAction_CODEC_TYPE:
        case UserStatusListRequest.UserStatusListRequest_CODEC_TYPE:
        case OrderAction.OrderAction_CODEC_TYPE:
        case PositionRequest.PositionRequest_CODEC_TYPE:
        case TradeAcknowledgementReport.TradeAcknowledgementReport_CODEC_TYPE:
        case NewStrategy.NewStrategy_CODEC_TYPE:
        case CancelStrategy.CancelStrategy_CODEC_TYPE:
        case StrategyReport.StrategyReport_CODEC_TYPE:
        case CancelPositionRequest.CancelPositionRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            sendToMatcher(message);
        }
            break;

        // Routed like the single-partition group above, but registered with the response stacker
        // and sent only through the active adapter, with no passive fallback.
        case SecurityListRequest.SecurityListRequest_CODEC_TYPE:
        case SecurityClassListRequest.SecurityClassListRequest_CODEC_TYPE:
        case PartyListRequest.PartyListRequest_CODEC_TYPE:
        case OrderListRequest.OrderListRequest_CODEC_TYPE:
        case MarketViewListRequest.MarketViewListRequest_CODEC_TYPE:
        case StrategyListRequest.StrategyListRequest_CODEC_TYPE:
        case OrchestratorRuleListRequest.OrchestratorRuleListRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            sendToMatcherWithStacker(message);
        }
            break;

        // Without a node name the request goes to the active admin node; with one, it goes to that
        // node.
        case TradeListRequest.TradeListRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            String partitionNodeName = message.getMessageRouting().getPartitionNodeName();
            if (partitionNodeName == null)
                sendToActiveAdmin(message);
            else {
                sendToSpecifiedMatcher(partitionNodeName, message);
            }
        }
            break;
        // ADMIN supervision goes to the active admin node. Otherwise it goes to the named node,
        // or, with no name, to every active and passive matcher node that can send.
        case SupervisionRequest.SupervisionRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            SupervisionRequest supervisionRequest = (SupervisionRequest) message;
            if (SupervisionType.ADMIN().equals(supervisionRequest.getSupervisionType()))
                sendToActiveAdmin(message);
            else {
                String partitionNodeName = supervisionRequest.getMessageRouting().getPartitionNodeName();
                if (partitionNodeName != null)
                    sendToSpecifiedMatcher(partitionNodeName, message);
                else
                    sendToAllMatcherNodes(message);
            }
        }
            break;
        // Routed exactly like SupervisionRequest: admin type to the active admin, otherwise to the
        // named node or all matcher nodes.
        case SupervisionCancelRequest.SupervisionCancelRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            SupervisionCancelRequest supervisionCancelRequest = (SupervisionCancelRequest) message;
            if (SupervisionType.ADMIN().equals(supervisionCancelRequest.getSupervisionType()))
                sendToActiveAdmin(message);
            else {
                String partitionNodeName = supervisionCancelRequest.getMessageRouting().getPartitionNodeName();
                if (partitionNodeName != null)
                    sendToSpecifiedMatcher(partitionNodeName, message);
                else
                    sendToAllMatcherNodes(message);
            }
        }
            break;

        // A named node wins. Otherwise broadcastMdr decides between every partition connection and
        // the single partition derived from the message.
        case MarketDataRequest.MarketDataRequest_CODEC_TYPE:
        case CancelMarketDataRequest.CancelMarketDataRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            String partitionNodeName = message.getMessageRouting().getPartitionNodeName();
            if (partitionNodeName != null)
                sendToSpecifiedMatcher(partitionNodeName, message);
            else {
                if (this.broadcastMdr)
                    broadcastToAllNodes(message);
                else
                    sendToMatcher(message);
            }
        }
            break;

        // Batches go to one adapter per matching partition, active preferred, passive as fallback.
        case OrderCancelRequestBatch.OrderCancelRequestBatch_CODEC_TYPE:
        case OrderSuspendRequestBatch.OrderSuspendRequestBatch_CODEC_TYPE:
        case OrderResumeRequestBatch.OrderResumeRequestBatch_CODEC_TYPE:
        case MarketDataRequestBatch.MarketDataRequestBatch_CODEC_TYPE: {
            checkSenderSubID(message);
            sendToAllMatchers(message);
        }
            break;

        // A Logon is the only partition-routed case with no senderSubID check. Without a node name
        // it goes to the active admin node; otherwise it goes to the named node with that node's
        // peer ID.
        case Logon.Logon_CODEC_TYPE: {
            // sendToActiveAdmin also reaches the sendMessage helper, so the Logon's peer ID is set
            // from the active admin adapter in that case too.
            Logon logon = (Logon) message;
            String partitionNodeName = logon.getPartitionNodeName();
            if (partitionNodeName == null)
                sendToActiveAdmin(logon);
            else {
                sendToPartitionNode(partitionNodeName, logon);
            }
        }
            break;
        // With no node name the Logout goes to every partition connection; the broadcast ignores
        // send results, so no exception is raised when no node could take it.
        case Logout.Logout_CODEC_TYPE: {
            checkSenderSubID(message);
            String partitionNodeName = message.getMessageRouting().getPartitionNodeName();
            if (partitionNodeName != null)
                sendToSpecifiedMatcher(partitionNodeName, message);
            else
                broadcastToAllNodes(message);
        }
            break;
        // A null partition name sends to all matchers; a named partition is tried on its active
        // and then its passive adapter.
        case GatewayRestate.GatewayRestate_CODEC_TYPE: {
            checkSenderSubID(message);
            GatewayRestate gatewayRestate = (GatewayRestate) message;
            String partitionName = gatewayRestate.getPartitionName();
            if (partitionName == null)
                sendToAllMatchers(gatewayRestate);
            else
                sendToMatcher(partitionName, gatewayRestate);
        }
            break;
        // No senderSubID check; sent to one adapter per matching partition.
        case AliveOrders.AliveOrders_CODEC_TYPE: {
            sendToAllMatchers(message);
        }
            break;
        case ServerInfo.ServerInfo_CODEC_TYPE: {
            // ServerInfo and NodeStatusRequest have no senderSubID check. Both reach every connection
            // whatever its matching state.
            broadcastToAllNodesNoFilter(message);
        }
            break;
        case NodeStatusRequest.NodeStatusRequest_CODEC_TYPE: {
            // senderSubID is cleared before the broadcast, and MessageRouting is not null-checked
            // here. The cast selects the overload that sets each adapter's peer ID and can target
            // a single named node.
            message.getMessageRouting().setSenderSubID(null);
            broadcastToAllNodesNoFilter((NodeStatusRequest) message);
        }
            break;
        // A message with a targetSubID goes only to the active admin node; without one it goes to
        // every connection that can send.
        case ChatAction.ChatAction_CODEC_TYPE: {
            checkSenderSubID(message);
            if (message.getMessageRouting().getTargetSubID() != null)
                sendToActiveAdmin(message);
            else
                broadcastToAllNodesNoFilter(message);
        }
            break;
        // Falls back to the active admin node when no node is named.
        case ChangeUserSettingsRequest.ChangeUserSettingsRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            String partitionNodeName = message.getMessageRouting().getPartitionNodeName();
            if (partitionNodeName != null)
                sendToSpecifiedMatcher(partitionNodeName, message);
            else
                sendToActiveAdmin(message);
        }
            break;
        // Sent to the active admin node without a stacker filter; it throws when that node is
        // missing or cannot send.
        case HolidayListRequest.HolidayListRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            sendToActiveAdminNoFilter(message);
        }
            break;

        // Sent to one adapter per matching partition, active preferred.
        case ChangeOperatorRequest.ChangeOperatorRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            sendToAllMatchers(message);
        }
            break;

        // A named node gets the request alone; otherwise every matching partition gets it.
        case SuspendMatchingRequestBatch.SuspendMatchingRequestBatch_CODEC_TYPE:
        case ResumeMatchingRequestBatch.ResumeMatchingRequestBatch_CODEC_TYPE: {
            checkSenderSubID(message);
            String partitionNodeName = message.getMessageRouting().getPartitionNodeName();
            if (partitionNodeName != null)
                sendToSpecifiedMatcher(partitionNodeName, message);
            else
                sendToAllMatchers(message);
        }
            break;

        case RequestForQuoteListRequest.RequestForQuoteListRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            RequestForQuoteListRequest rfqListRequest = (RequestForQuoteListRequest) message;
            // Compared with ==, so this branch is taken only when getRequestType returns that same
            // instance. By-query requests go to the active admin node; others go to the named
            // partition or to all matchers.
            if (rfqListRequest.getRequestType() == RequestForQuoteListRequestType.RFQ_BY_QUERY())
                sendToActiveAdmin(rfqListRequest);
            else {

                String partitionName = rfqListRequest.getPartitionName();
                if (partitionName == null)
                    sendToAllMatchers(rfqListRequest);
                else
                    sendToMatcher(partitionName, rfqListRequest);

            }
        }
            break;

        // Always fanned out to all matching partitions, with no partition or node selection.
        case PositionListRequest.PositionListRequest_CODEC_TYPE: {
            checkSenderSubID(message);
            PositionListRequest positionListRequest = (PositionListRequest) message;
            sendToAllMatchers(positionListRequest);
        }
            break;

        // Routed like the first group: the router's partition for the message, active adapter
        // only, no stacker filter.
        case RPCRequest.RPCRequest_CODEC_TYPE:
            checkSenderSubID(message);
            sendToMatcher(message);
            break;

        default: { // If you don't know what to do with a message, we will broadcast
            // it
            // on all nodes
            checkSenderSubID(message);
            // Sent to every connection that can send, with no stacker filter; per-adapter failures
            // are ignored.
            broadcastToAllNodesNoFilter(message);
        }
            break;
        }
    }

    /**
     * Sends directly instead of through the shared helpers, so ORIGIN is set but no stacker filter
     * is registered.
     */
    private void sendToActiveAdminNoFilter(Message message) {
        ClientAdapter clientAdapter = partitionRouter.getAdminPartitionConnection().getActiveConnect();
        if (clientAdapter == null || !clientAdapter.canSendMessages()) {
            throw new IllegalStateException("Active admin node not available");
        } else {
            message.forceCustomField(ORIGIN, clientAdapter.getPartitionNodeName());
            clientAdapter.sendMessage(message);
            return;
        }
    }

    /**
     * The filter is registered only if the active admin adapter can send; there is no fallback to
     * the passive admin adapter.
     */
    private void sendToActiveAdmin(Message message) {
        if (!addToStackerAndSend(message, partitionRouter.getAdminPartitionConnection().getActiveConnect()))
            throw new IllegalStateException("No Active admin node available");
    }

    /**
     * An unmapped message returns silently, while a mapped partition with no connection throws.
     * This path sets neither ORIGIN nor a stacker filter before sending.
     */
    private void sendToMatcher(Message message) {

        Partition partition = this.partitionRouter.getPartition(message);
        if (partition == null) {
            return;
        }
        PartitionConnection partitionConnection = partitionRouter.getPartitionConnection(partition.getName());
        if (partitionConnection == null) {
            throw new InvalidMessageException("No connection defined for the partition #" + partition.getName());
        }

        ClientAdapter clientAdapter = partitionConnection.getActiveConnect();
        if (clientAdapter == null || !clientAdapter.canSendMessages()) {
            throw new IllegalStateException("Active matcher node for the partition #" + partition.getName()
                    + " not available");
        } else {
            clientAdapter.sendMessage(message);
        }
    }

    /**
     * Same partition resolution as sendToMatcher, but the message is stamped with ORIGIN and
     * registered with the stacker through addToStackerAndSend.
     */
    private void sendToMatcherWithStacker(Message message) {
        Partition partition = this.partitionRouter.getPartition(message);
        if (partition == null) {
            return;
        }
        PartitionConnection partitionConnection = partitionRouter.getPartitionConnection(partition.getName());
        if (partitionConnection == null) {
            throw new InvalidMessageException("No connection defined for the partition #" + partition.getName());
        }
        if (!addToStackerAndSend(message, partitionConnection.getActiveConnect()))
            throw new IllegalStateException("Active matcher node for the partition #" + partition.getName()
                    + " not available");

    }

    /**
     * Try to send the message on the active connection of the partition. If this
     * fails then try on the passive connection.
     * 
     * @param partitionName
     *            - name of the partition
     * @param message
     *            - the message to send
     */
    private void sendToMatcher(String partitionName, Message message) {
        // The stacker filter is added only by the attempt that actually sends, so a failed active
        // attempt leaves no filter before the passive one is tried.
        PartitionConnection partitionConnection = partitionRouter.getPartitionConnection(partitionName);
        if (partitionConnection == null) {
            throw new InvalidMessageException("Unknown Partition: " + partitionName);
        }
        if (addToStackerAndSend(message, partitionConnection.getActiveConnect()))
            return;
        if (addToStackerAndSend(message, partitionConnection.getPassiveConnect()))
            return;
        throw new IllegalStateException("No Matching Partition available");
    }

    private void sendToPartitionNode(String partitionNodeName, Logon message) {

        // Logon-specific path: the helper sets the Logon's peer ID from this node's adapter before
        // sending.
        ClientAdapter clientAdapter = partitionRouter.getNodeConnection(partitionNodeName);
        if (clientAdapter == null) {
            throw new InvalidMessageException("Unknown PartitionNode: " + partitionNodeName);
        }
        if (!addToStackerAndSendLogon(message, clientAdapter))
            throw new IllegalStateException("PartitionNode " + partitionNodeName + " not available");

    }

    private void sendToSpecifiedMatcher(String matcherNodeName, Message message) {
        // Node names are resolved across all partitions, so any known node, admin or matcher, can
        // be targeted.
        ClientAdapter clientAdapter = partitionRouter.getNodeConnection(matcherNodeName);
        if (clientAdapter == null) {
            throw new InvalidMessageException("Unknown PartitionNode: " + matcherNodeName);
        }
        // An unknown node name throws, and so does a known node that cannot send.
        if (addToStackerAndSend(message, clientAdapter))
            return;
        throw new IllegalStateException("PartitionNode " + matcherNodeName + " not available");
    }

    /**
     * Send the message on the active connection of all matcher partitions, or
     * on the passive one if the active cannot send.
     * 
     * @param message
     *            - the message to send
     */
    private void sendToAllMatchers(Message message) {
        // Collects at most one adapter per partition, keyed by node name, then sends in a second
        // pass. For example, with P1 active up, P2 active down but passive up, and P3 without a
        // connection, the map holds two adapters and the message is sent twice.
        Map<String, ClientAdapter> connects = new HashMap<>();
        for (Partition partition : this.partitionList.getMatchingPartitions()) {

            PartitionConnection partitionConnection = partitionRouter.getPartitionConnection(partition.getName());
            if (partitionConnection == null)
                continue;

            // addToStacker sets ORIGIN and registers the filter for this adapter without sending;
            // the passive adapter is tried only when the active one is rejected.
            if (addToStacker(message, partitionConnection.getActiveConnect(), connects))
                continue;

            if (addToStacker(message, partitionConnection.getPassiveConnect(), connects))
                continue;
        }

        // canSendMessages is checked again at send time. The exception is thrown only when no
        // collected adapter can send, including when the map is empty.
        if (!sendCheckSentAtLeastOnce(message, connects)) {
            throw new IllegalStateException("No Matching Partition available");
        }
    }

    /**
     * Send the message on the active and passive connection of all matcher
     * partitions.
     * 
     * @param message
     *            - the message to send
     */
    private void sendToAllMatcherNodes(Message message) {
        // Both adapters of every partition are collected. An adapter that shares a node name with
        // an earlier one replaces it in the map and is sent to once.
        Map<String, ClientAdapter> connects = new HashMap<>();
        for (Partition partition : this.partitionList.getMatchingPartitions()) {

            PartitionConnection partitionConnection = partitionRouter.getPartitionConnection(partition.getName());
            if (partitionConnection == null)
                continue;

            addToStacker(message, partitionConnection.getActiveConnect(), connects);

            addToStacker(message, partitionConnection.getPassiveConnect(), connects);

        }

        if (!sendCheckSentAtLeastOnce(message, connects)) {
            throw new IllegalStateException("No Matching Partition available");
        }
    }

    private void broadcastToAllNodes(Message message) {
        // Broadcast message to ALL nodes (matching state) in ALL partitions
        Map<String, ClientAdapter> adapters = new HashMap<>();
        // Covers every partition connection the router holds, not just the matching partitions.
        // The filter is added during collection, so the second pass sends without stacking.
        for (PartitionConnection partitionConnection : partitionRouter.getAllPartitionConnections()) {
            addToStacker(message, partitionConnection.getActiveConnect(), adapters);
            addToStacker(message, partitionConnection.getPassiveConnect(), adapters);
        }
        send(message, adapters);
    }

    /**
     * Unlike the generic broadcast, this overload sets each adapter's peer ID on the request
     * before sending.
     */
    private void broadcastToAllNodesNoFilter(NodeStatusRequest message) {
        // Broadcast node status request to ALL AvailableNodes regardless of matching
        // state
        // using the correct origin
        sendNodeStatusRequest(message, partitionRouter.getAllConnections());
    }

    /**
     * Every connection is tried, with only canSendMessages as the filter; no stacker filter is
     * registered.
     */
    private void broadcastToAllNodesNoFilter(Message message) {
        // Broadcast message to ALL AvailableNodes regardless of matching state
        send(message, partitionRouter.getAllConnections());
    }

    /**
     * Broadcast a message on all the nodes except the active admin node and
     * return the number of clients the message was sent to
     * 
     * @param message
     *            - the message to send
     * @return the number of nodes the message was sent to
     */
    public int broadcastToAllNodesTwoPhase(Message message) {
        // Broadcast message to the nodes (matching state) in ALL partitions, excluding the active admin node
        Map<String, ClientAdapter> adapters = new HashMap<>();

        // The active admin adapter is read without a null check; its node name is excluded from
        // every addToStacker call below.
        String adminNodeName = partitionRouter.getAdminPartitionConnection().getActiveConnect().getPartitionNodeName();
        ClientAdapter clientAdapter = partitionRouter.getAdminPartitionConnection().getPassiveConnect();
        // The passive admin adapter is collected first, unless it shares the active admin's node
        // name.
        addToStacker(message, clientAdapter, adapters, adminNodeName);

        for (Partition partition : this.partitionList.getMatchingPartitions()) {

            PartitionConnection partitionConnection = partitionRouter.getPartitionConnection(partition.getName());
            if (partitionConnection == null)
                continue;

            // A matching partition's active adapter is also dropped by name if it is the active
            // admin node.
            clientAdapter = partitionConnection.getActiveConnect();
            addToStacker(message, clientAdapter, adapters, adminNodeName);

            clientAdapter = partitionConnection.getPassiveConnect();
            // The passive adapter is skipped when it equals the active admin adapter; other
            // adapters still face the name exclusion inside addToStacker.
            if (!partitionRouter.getAdminPartitionConnection().getActiveConnect().equals(clientAdapter))
                addToStacker(message, clientAdapter, adapters, adminNodeName);
        }

        // Filters were already added during collection, so this pass sends without stacking; its
        // result is ignored.
        sendMessage(message, adapters);

        // Counts adapters accepted during collection, not confirmed sends. For example, an admin
        // passive adapter plus two matcher partitions with two ready adapters each gives 5.
        return adapters.size();
    }

    /**
     * Returns false with no side effects when the adapter is missing, cannot send or carries the
     * excluded name. Otherwise it stamps ORIGIN, puts the adapter in the map (replacing one with
     * the same name) and registers the filter, without sending.
     */
    private boolean addToStacker(Message message, ClientAdapter clientAdapter, Map<String, ClientAdapter> connects,
            String excludedNodeName) {
        if (clientAdapter == null || !clientAdapter.canSendMessages()) {
            return false;
        }
        String nodeName = clientAdapter.getPartitionNodeName();
        if (excludedNodeName != null) {
            if (excludedNodeName.equals(nodeName))
                return false;
        }
        message.forceCustomField(ORIGIN, nodeName);
        connects.put(nodeName, clientAdapter);
        responseStacker.addFilter(message);
        return true;
    }

    /**
     * Same as the four-argument form with no node excluded.
     */
    private boolean addToStacker(Message message, ClientAdapter clientAdapter, Map<String, ClientAdapter> connects) {
        return addToStacker(message, clientAdapter, connects, null);
    }

    /**
     * Sends through sendMessage with stacking enabled, so a Logon also gets the adapter's peer ID
     * here.
     */
    private boolean addToStackerAndSend(Message message, ClientAdapter clientAdapter) {

        return sendMessage(message, clientAdapter, true);

    }

    /**
     * Sends one message without stacking; used by the map-based send below.
     */
    private boolean send(Message message, ClientAdapter clientAdapter) {
        return send(message, clientAdapter, false);
    }

    /**
     * Unlike sendMessage, this never sets a Logon's peer ID; the filter, when asked for, is added
     * before the actual send.
     */
    private boolean send(Message message, ClientAdapter clientAdapter, boolean shouldAddToStacker) {

        if (clientAdapter == null || !clientAdapter.canSendMessages()) {
            return false;
        }

        message.forceCustomField(ORIGIN, clientAdapter.getPartitionNodeName());
        if (shouldAddToStacker)
            this.responseStacker.addFilter(message);
        clientAdapter.sendMessage(message);
        return true;
    }

    /**
     * Sends this message on the connections provided. Returns true is all
     * <code>ClientAdapter</code> can send messages, else returns false
     * 
     * @param message
     *            - the message to send
     * @param connects
     *            - the connections to send on
     */
    private boolean send(Message message, Map<String, ClientAdapter> connects) {
        // Starts true, so an empty map returns true; both callers in this class ignore the result.
        boolean sent = true;
        for (ClientAdapter connect : connects.values()) {
            if (!send(message, connect)) {
                sent = false;
            }
        }
        return sent;
    }

    /**
     * Sends this message on the connections provided. Returns true is at least
     * one <code>ClientAdapter</code> can send messages, else returns false
     * 
     * @param message
     *            - the message to send
     * @param connects
     *            - the connections to send on
     */
    private boolean sendCheckSentAtLeastOnce(Message message, Map<String, ClientAdapter> connects) {
        // Starts false, so an empty map, or one whose adapters all became unable to send, returns
        // false. Nothing is stacked here and no peer ID is set.
        boolean sent = false;
        for (ClientAdapter connect : connects.values()) {
            String nodeName = connect.getPartitionNodeName();
            if (connect.canSendMessages()) {
                message.forceCustomField(ORIGIN, nodeName);
                connect.sendMessage(message);
                sent = true;
            }
        }
        return sent;
    }

    /**
     * For a Node status request, we need to override the peer ID to the clients
     * actual peer ID
     * 
     * @param nodeRequest
     *            - the node status request
     * @param connects
     *            - the connections to send on
     */
    private void sendNodeStatusRequest(NodeStatusRequest nodeRequest, Map<String, ClientAdapter> connects) {

        // With a node name, only that adapter is used; an unknown name yields a single null entry,
        // which the loop skips, so nothing is sent and no error is raised.
        String specificNode = nodeRequest.getMessageRouting().getPartitionNodeName();
        Collection<ClientAdapter> coll = specificNode == null ? connects.values() : Arrays.asList(connects
                .get(specificNode));
        for (ClientAdapter connect : coll) {
            if (connect != null && connect.canSendMessages()) {
                String nodeName = connect.getPartitionNodeName();
                nodeRequest.forceCustomField(ORIGIN, nodeName);
                nodeRequest.setPeerID(connect.getClientPeerID());
                connect.sendMessage(nodeRequest);
            }
        }

    }

    /**
     * Sends this message on the connections provided. Returns true is all
     * <code>ClientAdapter</code> can send messages, else returns false
     * 
     * @param message
     *            - the message to send
     * @param connects
     *            - the connections to send on
     */
    private boolean sendMessage(Message message, Map<String, ClientAdapter> connects) {
        // Starts true, so an empty map counts as fully sent; each adapter goes through sendMessage
        // without stacking.
        boolean sent = true;
        for (ClientAdapter connect : connects.values()) {
            if (!sendMessage(message, connect, false)) {
                sent = false;
            }
        }
        return sent;

    }

    /**
     * Stacked send of a Logon on one named node; the shared helper sets the peer ID.
     */
    private boolean addToStackerAndSendLogon(Logon message, ClientAdapter clientAdapter) {

        return sendMessage(message, clientAdapter, true);
    }

    /**
     * We also need to deal with Logon messages since we need to set it's peer id
     * 
     * @param message
     *            - the message to send
     * @param clientAdapter
     *            - the connection to send on
     * @param shouldAddToStacker
     *            - whether the message is added to the response stacker
     * @return true if the message was sent
     */
    private boolean sendMessage(Message message, ClientAdapter clientAdapter, boolean shouldAddToStacker) {
        // Order per send: stamp ORIGIN, set the peer ID for a Logon, register the filter when
        // asked, then send. The filter is therefore in place before the message leaves.
        boolean sent = false;
        if (clientAdapter != null && clientAdapter.canSendMessages()) {
            message.forceCustomField(ORIGIN, clientAdapter.getPartitionNodeName());
            // We need to do this for logons messages
            if (message instanceof Logon) {
                ((Logon) message).setPeerID(clientAdapter.getClientPeerID());
            }
            {
                if (shouldAddToStacker)
                    this.responseStacker.addFilter(message);

                clientAdapter.sendMessage(message);
                sent = true;
            }
        }
        return sent;
    }

    /**
     * Attaches the listener only to connections the router holds at the time of the call.
     */
    public void addCommunicationStatusListener(CommunicationStatusListener listener) {
        for (Map.Entry<String, ClientAdapter> entry : partitionRouter.getAllConnections().entrySet()) {
            ClientAdapter clientAdapter = entry.getValue();
            clientAdapter.addCommunicationStatusListener(listener);
        }
    }

    /**
     * Mirrors addCommunicationStatusListener over the router's current connections.
     */
    public void removeCommunicationStatusListener(CommunicationStatusListener listener) {
        for (Map.Entry<String, ClientAdapter> entry : partitionRouter.getAllConnections().entrySet()) {
            ClientAdapter clientAdapter = entry.getValue();
            clientAdapter.removeCommunicationStatusListener(listener);
        }
    }

    /**
     * 
     * @return the demultiplexer in use
     */
    public Demultiplexer getDemultiplexer() {
        return this.demultiplexer;
    }

    public void setBroadcastMdr(boolean mdrTargetAll) {
        // Affects only MarketDataRequest and CancelMarketDataRequest sent without a node name.
        this.broadcastMdr = mdrTargetAll;
    }

    /**
     * True only between a successful start and the next shutdown.
     */
    public boolean isInitialized() {
        return this.initialized.get();
    }

    /**
     * The connection is looked up by node name and not null-checked. switchNode then checks the
     * partition and node again before switching.
     */
    public void switchToPartitionNode(String partitionNodeName) {
        PartitionConnection partitionConnection = partitionRouter
                .getPartitionConnectionByNodeName(partitionNodeName);
        String partitionName = partitionConnection.getPartitionName();
        this.switchNode(partitionName, partitionNodeName);
    }

    /**
     * The argument is a node name, not a partition name; the lookup goes through the router's
     * node-name index.
     */
    public PartitionConnection getPartitionConnection(String partitionNodeName) {
        return this.partitionRouter.getPartitionConnectionByNodeName(partitionNodeName);
    }

    @Override
    public String toString() {
        // Describes the manager by its partition list alone.
        return this.partitionList.toString();
    }

    public AbstractPartitionRouter getPartitionRouter() {
        return this.partitionRouter;
    }

}
