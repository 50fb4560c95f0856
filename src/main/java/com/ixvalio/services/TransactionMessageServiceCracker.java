/*
 * Turns each typed send of the service interface into one call to the single abstract
 * send(Message), so a subclass implements delivery once and gets all the typed entry points. Every
 * method shown here has the same one-line body and keeps no state. It adds no checks and does no
 * ordering, batching or conversion of its own. The message's specific type is known only at
 * compile time: once inside send it is seen only as a Message, so a subclass that must treat types
 * differently has to tell them apart at run time.
 */
package com.ixvalio.services;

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
import com.ixvalio.messaging.CommunicationException;

/**
 * Implements every typed send of {@link TransactionMessageService} by handing the message to
 * {@link #send(Message)}, so that a connector only decides where messages go.
 */
public abstract class TransactionMessageServiceCracker implements TransactionMessageService {

    /**
     * Sends a message; every typed send ends here.
     *
     * @param message the message
     */
    protected abstract void send(Message message);

    /**
     * Each typed send here only chooses which interface method a caller uses. The message reaches
     * send as the same object, so a subclass that keeps it or sends it later shares it with the
     * caller.
     */
    @Override
    public void sendTradeCreateRequest(TradeCreateRequest message) throws CommunicationException {
        // No null check is made, so a null message goes straight to send, and send decides what
        // happens. Because send declares no checked exception, the only failures it can raise are
        // unchecked, and they reach the caller of this method unchanged.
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

    /**
     * A message set is handed on as one message: this class does not open it up or send its parts
     * one by one.
     */
    @Override
    public void sendSecurityMessageSet(SecurityMessageSet message) throws CommunicationException {
        send(message);
    }

    @Override
    public void sendSecurityList(SecurityList message) throws CommunicationException {
        send(message);
    }

    /**
     * Requests and the lists that answer them, such as SecurityListRequest here and SecurityList
     * above, take the same path, so this class does not tell apart messages going out from replies
     * being passed on.
     */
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

    @Override
    public void sendMarketDataRequest(MarketDataRequest message) throws CommunicationException {
        send(message);
    }

    /**
     * A batch goes to send once, as a single message. Its entries are not split or counted here,
     * so an empty batch is passed on just like a full one.
     */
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
     * New orders get no checks here. Any limits on price, quantity or side are left to send or to
     * the code that builds the message.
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
     * Like the other batch methods, this one calls send once for the whole batch. Splitting it
     * into single cancels, or turning it down, is up to send.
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
     * The whole quote flow, from request through update, cancel, accept, mine, discard and trade,
     * goes through this one path. The order those steps must come in is not enforced here, because
     * this class keeps no negotiation state.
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
     * Logon is forwarded like any other message, and nothing here waits for it to finish. Since no
     * session state is kept, a message sent before Logon or after Logout still reaches send, and
     * only send can refuse it.
     */
    @Override
    public void sendLogon(Logon message) throws CommunicationException {
        send(message);
    }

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

    @Override
    public void sendNodeStatusRequest(NodeStatusRequest message) throws CommunicationException {
        send(message);
    }

    /**
     * A custom message takes the same path as the typed ones, so send needs no special case to
     * receive it.
     */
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

    /**
     * Suspending matching is sent as one batch message. The matching resume below uses a separate
     * type, so send can tell the two apart by class.
     */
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

    /**
     * An RPC request is sent one way like any other message. Nothing here waits for or matches a
     * reply, so any pairing of request and response has to happen outside this method.
     */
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

    /**
     * A single position request and its batch form below go through separate methods but reach the
     * same send.
     */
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

    @Override
    public void sendTradingSessionListRequest(TradingSessionListRequest message) throws CommunicationException {
        // This is the last of the typed sends. Adding a method to the interface needs the same
        // one-line body here, or else every concrete subclass has to write it itself.
        send(message);
    }
}
