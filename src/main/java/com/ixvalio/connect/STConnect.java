/*
 * Bundles a client adapter and a demultiplexer into one connection object that outbound messages
 * and inbound listeners go through. The adapter is either passed to the constructor or created
 * lazily from the configuration by getClientAdapter, and every method that touches the adapter
 * goes through that getter. init must run first. It builds the demultiplexer from the configured
 * dispatching mode, gives it to the message receiver, makes it the adapter's output, then starts
 * the receiver, initialises the adapter and starts it. Each typed send method forwards its message
 * to the adapter through one private send, and shutdown stops the demultiplexer before the
 * adapter.
 */
package com.ixvalio.connect;

import com.ixvalio.messages.Message;
import com.ixvalio.messages.structures.AcceptQuoteRequest;
import com.ixvalio.messages.structures.AdministrativeMessage;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.CancelMarketDataRequest;
import com.ixvalio.messages.structures.CancelPositionRequest;
import com.ixvalio.messages.structures.CancelQuoteRequest;
import com.ixvalio.messages.structures.CancelStrategy;
import com.ixvalio.messages.structures.ChangeNegotiationStateRequest;
import com.ixvalio.messages.structures.ChangeOperatorRequest;
import com.ixvalio.messages.structures.ChangeUserSettingsRequest;
import com.ixvalio.messages.structures.ChatAction;
import com.ixvalio.messages.structures.ConversationListRequest;
import com.ixvalio.messages.structures.CustomMessage;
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
import com.ixvalio.messages.structures.MarketDataSnapshotBatch;
import com.ixvalio.messages.structures.MarketViewChangeRequest;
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
import com.ixvalio.messages.structures.OrderList;
import com.ixvalio.messages.structures.OrderListRequest;
import com.ixvalio.messages.structures.OrderResumeRequest;
import com.ixvalio.messages.structures.OrderResumeRequestBatch;
import com.ixvalio.messages.structures.OrderSuspendRequest;
import com.ixvalio.messages.structures.OrderSuspendRequestBatch;
import com.ixvalio.messages.structures.PartyListRequest;
import com.ixvalio.messages.structures.PositionListRequest;
import com.ixvalio.messages.structures.PositionRequest;
import com.ixvalio.messages.structures.PositionRequestBatch;
import com.ixvalio.messages.structures.QuoteCancel;
import com.ixvalio.messages.structures.QuoteMessage;
import com.ixvalio.messages.structures.QuoteRequest;
import com.ixvalio.messages.structures.QuoteStatusReport;
import com.ixvalio.messages.structures.RFQAction;
import com.ixvalio.messages.structures.RFQReport;
import com.ixvalio.messages.structures.RPCRequest;
import com.ixvalio.messages.structures.RequestForQuoteList;
import com.ixvalio.messages.structures.RequestForQuoteListRequest;
import com.ixvalio.messages.structures.ResumeMatchingRequestBatch;
import com.ixvalio.messages.structures.SecurityClassListRequest;
import com.ixvalio.messages.structures.SecurityList;
import com.ixvalio.messages.structures.SecurityListRequest;
import com.ixvalio.messages.structures.SecurityMessageSet;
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
import com.ixvalio.messages.structures.TradingSessionList;
import com.ixvalio.messages.structures.TradingSessionListRequest;
import com.ixvalio.messages.structures.TradingSessionStatus;
import com.ixvalio.messages.structures.UpdateQuoteRequest;
import com.ixvalio.messages.structures.UserStatusList;
import com.ixvalio.messages.structures.UserStatusListRequest;
import com.ixvalio.messaging.ClientAdapter;
import com.ixvalio.messaging.ClientAdapterConfiguration;
import com.ixvalio.messaging.ClientAdapterConfigurationImpl;
import com.ixvalio.messaging.ClientAdapterFactory;
import com.ixvalio.messaging.CommunicationException;
import com.ixvalio.messaging.CommunicationStatusListener;
import com.ixvalio.messaging.Demultiplexer;
import com.ixvalio.messaging.DemultiplexerFactory;

public class STConnect implements SimpleSTConnect {

    /**
     * Assigned only in init, so it stays null until init has run, and shutdown relies on it being
     * set.
     */
    private Demultiplexer demultiplexer;
    /**
     * Holds the MessageListeners and is wired to the demultiplexer in init; it is created in both
     * constructors, so listeners can be registered before init.
     */
    private final MessageReceiver messageReceiver;
    /**
     * Null after the no-argument constructor until the first getClientAdapter call creates it, so
     * read it through getClientAdapter rather than directly.
     */
    private ClientAdapter clientAdapter;
    /**
     * Shared with the adapter: the two-argument constructor pushes it into the given adapter, and
     * the lazy path builds the adapter from it.
     */
    private final ClientAdapterConfiguration config;


    /**
     * Uses an existing adapter and binds the configuration to it at once, so getClientAdapter
     * returns this adapter and never falls back to the factory for this instance.
     */
    public STConnect(ClientAdapter clientAdapter, ClientAdapterConfiguration config) {
        this.config = config;
        this.clientAdapter = clientAdapter;
        clientAdapter.setClientAdapterConfiguration(config);
        this.messageReceiver = new MessageReceiver();
    }

    /**
     * Starts with a fresh default configuration and no adapter. Callers and subclasses can adjust
     * getConfig() before the first getClientAdapter or init call, because init reads the
     * dispatching mode from it and the adapter is created from it on first use.
     */
    public STConnect() {
        this.config = new ClientAdapterConfigurationImpl();
        this.messageReceiver = new MessageReceiver();
    }

    /**
     * Returns null until init has run; STConnectColocated uses that null to tell whether the base
     * init has already happened.
     */
    @Override
    public Demultiplexer getDemultiplexer() {
        return demultiplexer;
    }

    @Override
    public ClientAdapter getClientAdapter() {
        // The first call on an instance built with the no-argument constructor creates the adapter
        // from the config; later calls return that same adapter.
        if (this.clientAdapter == null) {
            this.clientAdapter = ClientAdapterFactory.newClientAdapter(getConfig());
        }
        return clientAdapter;
    }

    /**
     * Returns the same instance every time, so settings changed through it before init or before
     * adapter creation are the ones used then.
     */
    @Override
    public ClientAdapterConfiguration getConfig() {
        return config;
    }

    @Override
    public boolean isReady() {
        // Goes through getClientAdapter, so asking before init creates the adapter if none exists
        // yet.
        return getClientAdapter().isReady();
    }

    @Override
    public void init() {
        // The dispatching mode in the config decides which demultiplexer is built; calling init
        // again replaces it with a new one.
        demultiplexer = DemultiplexerFactory.newDemultiplexer(config.getEventsDispatchingMode());
        // The receiver gets the demultiplexer before the adapter is pointed at it, so both ends
        // are wired before any message can flow.
        messageReceiver.setDemultiplexer(demultiplexer);

        // Makes the demultiplexer the destination of the adapter's output; this happens before the
        // adapter's init, so there is a destination once messages start to flow.
        getClientAdapter().setOut(demultiplexer);

        // start receiver - messages from transactional adapter are queued in demultiplexer
        messageReceiver.init();

        // start adapter - after this messages start to flow
        getClientAdapter().init();

        // we are ready to start client communication
        getClientAdapter().start();

    }

    @Override
    public void shutdown() {
        // The demultiplexer stops first, then the adapter. init must have run before this, since
        // the demultiplexer is only assigned there.
        demultiplexer.stop();
        getClientAdapter().stop();
    }



    //
    // TRANSACTION MESSAGES MANAGER
    //

    private void send(Message message) {
        // All typed send methods funnel here. Because it goes through getClientAdapter, a send
        // before init still reaches an adapter, created on demand if none exists, but one that
        // init has not yet initialised or started.
        getClientAdapter().sendMessage(message);
    }

    @Override
    public void addMessageListener(MessageListener listener) {
        // Listeners are kept in the receiver, which exists from construction, so they can be added
        // before or after init.
        messageReceiver.addMessageListener(listener);
    }

    @Override
    public void removeMessageListener(MessageListener listener) {
        // Affects message listeners only; communication status listeners are removed through
        // removeCommunicationStatusListener.
        messageReceiver.removeMessageListener(listener);
    }

    @Override
    public void addCommunicationStatusListener(CommunicationStatusListener listener) {
        // Status listeners are kept by the adapter itself, so this call creates the adapter if it
        // does not exist yet.
        getClientAdapter().addCommunicationStatusListener(listener);
    }

    @Override
    public void removeCommunicationStatusListener(CommunicationStatusListener listener) {
        getClientAdapter().removeCommunicationStatusListener(listener);
    }


    /**
     * Like nearly every send method below, this hands the message to send unchanged; only
     * sendLogon and sendNodeStatusRequest alter the message first.
     */
    @Override
    public void sendTradeCreateRequest(TradeCreateRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendTradeCorrectRequest(TradeCorrectRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendTradeCancelRequest(TradeCancelRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendSecurityMessageSet(SecurityMessageSet message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendSecurityList(SecurityList message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendSecurityListRequest(SecurityListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendSecurityClassListRequest(SecurityClassListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendPartyListRequest(PartyListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendTradeListRequest(TradeListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrderListRequest(OrderListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrderList(OrderList message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendRequestForQuoteListRequest(RequestForQuoteListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendRequestForQuoteList(RequestForQuoteList message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendSupervisionRequest(SupervisionRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendSupervisionCancelRequest(SupervisionCancelRequest message) throws CommunicationException {
        send(message);
    }

    /**
     * Market data requests, their batch form and cancellations all take the same path; a batch is
     * sent as one message and is not split here.
     */
    @Override
    public void sendMarketDataRequest(MarketDataRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendMarketDataRequestBatch(MarketDataRequestBatch message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendCancelMarketDataRequest(CancelMarketDataRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendMarketDataSnapshotBatch(MarketDataSnapshotBatch message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendMarketDataSnapshot(MarketDataSnapshot message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendMarketDataReport(MarketDataReport message) throws CommunicationException {
        send(message);
    }

    /**
     * Orders go out the same way as every other message, with no validation or readiness check in
     * this class.
     */
    @Override
    public void sendNewOrderSingle(NewOrderSingle message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendExecutionReport(ExecutionReport message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendTradeAcknowledgement(TradeAcknowledgement message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendTradeAcknowledgementReport(TradeAcknowledgementReport message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrderCancelRequest(OrderCancelRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrderCancelReplaceRequest(OrderCancelReplaceRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrderSuspendRequest(OrderSuspendRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrderResumeRequest(OrderResumeRequest message) throws CommunicationException {
        send(message);
    }

    /**
     * Each batch variant is forwarded as one object and is not broken into single requests here.
     */
    @Override
    public void sendOrderCancelRequestBatch(OrderCancelRequestBatch message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrderSuspendRequestBatch(OrderSuspendRequestBatch message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrderResumeRequestBatch(OrderResumeRequestBatch message) throws CommunicationException {
        send(message);
    }

    /**
     * Quote and RFQ messages, requests and reports alike, share this one outbound path; this class
     * makes no distinction between requests and responses.
     */
    @Override
    public void sendQuoteRequest(QuoteRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendUpdateQuoteRequest(UpdateQuoteRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendCancelQuoteRequest(CancelQuoteRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendRFQReport(RFQReport message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendQuoteMessage(QuoteMessage message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendQuoteCancel(QuoteCancel message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendQuoteStatusReport(QuoteStatusReport message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendAcceptQuoteRequest(AcceptQuoteRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendMineQuoteRequest(MineQuoteRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendDiscardQuoteRequest(DiscardQuoteRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendTradeQuoteRequest(TradeQuoteRequest message) throws CommunicationException {
        send(message);
    }

    /**
     * Stamps the adapter's client peer ID on the logon before sending, overwriting any value the
     * caller set, so the logon carries the ID of the adapter that sends it.
     */
    @Override
    public void sendLogon(Logon message) throws CommunicationException {
        message.setPeerID(getClientAdapter().getClientPeerID());
        send(message);
    }

    /**
     * Unlike sendLogon, sends the logout exactly as given, with no peer ID filled in here.
     */
    @Override
    public void sendLogout(Logout message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendGatewayRestate(GatewayRestate message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendAliveOrders(AliveOrders message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendChatAction(ChatAction message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendServerInfo(ServerInfo message) throws CommunicationException {
        send(message);
    }

    /**
     * Like sendLogon, fills the peer ID from the adapter before sending; calling it before any
     * adapter exists creates one.
     */
    @Override
    public void sendNodeStatusRequest(NodeStatusRequest message) throws CommunicationException {
        message.setPeerID(getClientAdapter().getClientPeerID());
        send(message);
    }

    @Override
    public void sendCustomMessage(CustomMessage message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendChangeUserSettingsRequest(ChangeUserSettingsRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendChangeNegotiationStateRequest(ChangeNegotiationStateRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendMarketViewChangeRequest(MarketViewChangeRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendMarketViewListRequest(MarketViewListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendExecutionReportList(ExecutionReportList message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrchestratorRuleListRequest(OrchestratorRuleListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendHolidayListRequest(HolidayListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendChangeOperatorRequest(ChangeOperatorRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendUserStatusListRequest(UserStatusListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendUserStatusList(UserStatusList message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendAdministrativeMessage(AdministrativeMessage message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendSuspendMatchingRequestBatch(SuspendMatchingRequestBatch message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendResumeMatchingRequestBatch(ResumeMatchingRequestBatch message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendPositionListRequest(PositionListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendRFQAction(RFQAction message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendOrderAction(OrderAction message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendRPCRequest(RPCRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendNewStrategy(NewStrategy message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendCancelStrategy(CancelStrategy message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendStrategyReport(StrategyReport message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendStrategyListRequest(StrategyListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendConversationListRequest(ConversationListRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendPositionRequest(PositionRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendPositionRequestBatch(PositionRequestBatch message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendCancelPositionRequest(CancelPositionRequest message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendTradingSessionList(TradingSessionList message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendTradingSessionStatus(TradingSessionStatus message) throws CommunicationException {
        send(message);
    }

    /**
     * Same pass-through as the others. Nothing on this path checks isReady, so callers should
     * check readiness themselves before sending.
     */
    @Override
    public void sendTradingSessionListRequest(TradingSessionListRequest message) throws CommunicationException {
        send(message);
    }


}
