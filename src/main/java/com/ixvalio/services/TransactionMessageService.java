/*
 * Declares the typed outbound operations of a connector: one method for each message class it can
 * send, each taking that class and declaring CommunicationException for a failed send. Every
 * method name is distinct, so the caller picks the operation by name, and an argument of a
 * subclass goes to whichever method the caller names. Some parameter classes are shared with
 * PeerInvokationService and others appear on one side only. Logon, for example, is sent here,
 * while only LogonResponse is registered for inbound dispatch.
 */
package com.ixvalio.services;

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
 * The typed send operations of a connector, one per message type a client sends to a trading
 * server.
 */
public interface TransactionMessageService {

    /**
     * TradeCreateRequest, TradeCorrectRequest and TradeCancelRequest have no inbound method.
     * PeerInvokationService takes TradeRequestResponse and TradeReport but none of these three
     * classes.
     */
    void sendTradeCreateRequest(TradeCreateRequest message) throws CommunicationException;

    void sendTradeCorrectRequest(TradeCorrectRequest message) throws CommunicationException;

    void sendTradeCancelRequest(TradeCancelRequest message) throws CommunicationException;

    void sendSecurityMessageSet(SecurityMessageSet message) throws CommunicationException;

    /**
     * This method has the same name and parameter type as PeerInvokationService.sendSecurityList,
     * which declares no exceptions. One method implementing both interfaces therefore cannot throw
     * CommunicationException if that exception is checked, and the same holds for every other name
     * the two interfaces share.
     */
    void sendSecurityList(SecurityList message) throws CommunicationException;

    void sendSecurityListRequest(SecurityListRequest message) throws CommunicationException;

    void sendSecurityClassListRequest(SecurityClassListRequest message) throws CommunicationException;

    void sendPartyListRequest(PartyListRequest message) throws CommunicationException;

    void sendTradeListRequest(TradeListRequest message) throws CommunicationException;

    /**
     * OrderListRequest and OrderList, just below, are parameter types on both sides, so either
     * class can be sent from here and also reach the inbound methods of the same names through
     * dispatch.
     */
    void sendOrderListRequest(OrderListRequest message) throws CommunicationException;

    void sendOrderList(OrderList message) throws CommunicationException;

    void sendRequestForQuoteListRequest(RequestForQuoteListRequest message) throws CommunicationException;

    void sendRequestForQuoteList(RequestForQuoteList message) throws CommunicationException;

    void sendSupervisionRequest(SupervisionRequest message) throws CommunicationException;

    void sendSupervisionCancelRequest(SupervisionCancelRequest message) throws CommunicationException;

    void sendMarketDataRequest(MarketDataRequest message) throws CommunicationException;

    void sendMarketDataRequestBatch(MarketDataRequestBatch message) throws CommunicationException;

    void sendCancelMarketDataRequest(CancelMarketDataRequest message) throws CommunicationException;

    /**
     * MarketDataSnapshotBatch is outbound only. The inbound side takes MarketDataSnapshot but has
     * no batch method, so a MarketDataSnapshotBatch passed to the dispatcher throws unless its
     * class extends a registered one.
     */
    void sendMarketDataSnapshotBatch(MarketDataSnapshotBatch message) throws CommunicationException;

    void sendMarketDataSnapshot(MarketDataSnapshot message) throws CommunicationException;

    void sendMarketDataReport(MarketDataReport message) throws CommunicationException;

    void sendNewOrderSingle(NewOrderSingle message) throws CommunicationException;

    void sendExecutionReport(ExecutionReport message) throws CommunicationException;

    void sendTradeAcknowledgement(TradeAcknowledgement message) throws CommunicationException;

    void sendTradeAcknowledgementReport(TradeAcknowledgementReport message) throws CommunicationException;

    void sendOrderCancelRequest(OrderCancelRequest message) throws CommunicationException;

    void sendOrderCancelReplaceRequest(OrderCancelReplaceRequest message) throws CommunicationException;

    void sendOrderSuspendRequest(OrderSuspendRequest message) throws CommunicationException;

    void sendOrderResumeRequest(OrderResumeRequest message) throws CommunicationException;

    /**
     * The cancel, suspend and resume batches are parameter types distinct from the single requests
     * above. No method here splits a batch into single requests, so an implementation handles each
     * form on its own.
     */
    void sendOrderCancelRequestBatch(OrderCancelRequestBatch message) throws CommunicationException;

    void sendOrderSuspendRequestBatch(OrderSuspendRequestBatch message) throws CommunicationException;

    void sendOrderResumeRequestBatch(OrderResumeRequestBatch message) throws CommunicationException;

    void sendQuoteRequest(QuoteRequest message) throws CommunicationException;

    void sendUpdateQuoteRequest(UpdateQuoteRequest message) throws CommunicationException;

    void sendCancelQuoteRequest(CancelQuoteRequest message) throws CommunicationException;

    void sendRFQReport(RFQReport message) throws CommunicationException;

    void sendQuoteMessage(QuoteMessage message) throws CommunicationException;

    void sendQuoteCancel(QuoteCancel message) throws CommunicationException;

    void sendQuoteStatusReport(QuoteStatusReport message) throws CommunicationException;

    void sendAcceptQuoteRequest(AcceptQuoteRequest message) throws CommunicationException;

    void sendMineQuoteRequest(MineQuoteRequest message) throws CommunicationException;

    void sendDiscardQuoteRequest(DiscardQuoteRequest message) throws CommunicationException;

    void sendTradeQuoteRequest(TradeQuoteRequest message) throws CommunicationException;

    /**
     * Logon is taken only here; the inbound side has no Logon method and takes LogonResponse
     * instead. Logout and LogoutResponse, just below, follow the same split.
     */
    void sendLogon(Logon message) throws CommunicationException;

    void sendLogout(Logout message) throws CommunicationException;

    /**
     * GatewayRestate has no inbound method, so this interface is its only typed entry point.
     */
    void sendGatewayRestate(GatewayRestate message) throws CommunicationException;

    void sendAliveOrders(AliveOrders message) throws CommunicationException;

    void sendChatAction(ChatAction message) throws CommunicationException;

    void sendServerInfo(ServerInfo message) throws CommunicationException;

    void sendNodeStatusRequest(NodeStatusRequest message) throws CommunicationException;

    void sendCustomMessage(CustomMessage message) throws CommunicationException;

    void sendChangeUserSettingsRequest(ChangeUserSettingsRequest message) throws CommunicationException;

    void sendChangeNegotiationStateRequest(ChangeNegotiationStateRequest message) throws CommunicationException;

    void sendMarketViewChangeRequest(MarketViewChangeRequest message) throws CommunicationException;

    void sendMarketViewListRequest(MarketViewListRequest message) throws CommunicationException;

    /**
     * ExecutionReportList is outbound only, while the inbound side takes
     * ExecutionReportListReport; these are two classes, not one class used both ways.
     */
    void sendExecutionReportList(ExecutionReportList message) throws CommunicationException;

    void sendOrchestratorRuleListRequest(OrchestratorRuleListRequest message) throws CommunicationException;

    void sendHolidayListRequest(HolidayListRequest message) throws CommunicationException;

    void sendChangeOperatorRequest(ChangeOperatorRequest message) throws CommunicationException;

    void sendUserStatusListRequest(UserStatusListRequest message) throws CommunicationException;

    void sendUserStatusList(UserStatusList message) throws CommunicationException;

    void sendAdministrativeMessage(AdministrativeMessage message) throws CommunicationException;

    /**
     * The suspend and resume matching batches go out here, while inbound methods take
     * SuspendMatchingReport and ResumeMatchingReport, which are different classes with no batch
     * form.
     */
    void sendSuspendMatchingRequestBatch(SuspendMatchingRequestBatch message) throws CommunicationException;

    void sendResumeMatchingRequestBatch(ResumeMatchingRequestBatch message) throws CommunicationException;

    void sendPositionListRequest(PositionListRequest message) throws CommunicationException;

    /**
     * RFQAction and OrderAction, just below, have inbound counterparts only under other classes,
     * RFQActionReport and OrderActionReport, so neither can be passed to the inbound methods.
     */
    void sendRFQAction(RFQAction message) throws CommunicationException;

    void sendOrderAction(OrderAction message) throws CommunicationException;

    /**
     * RPCRequest is taken only here, and RPCResponse only on the inbound side.
     */
    void sendRPCRequest(RPCRequest message) throws CommunicationException;

    void sendNewStrategy(NewStrategy message) throws CommunicationException;

    void sendCancelStrategy(CancelStrategy message) throws CommunicationException;

    void sendStrategyReport(StrategyReport message) throws CommunicationException;

    void sendStrategyListRequest(StrategyListRequest message) throws CommunicationException;

    void sendConversationListRequest(ConversationListRequest message) throws CommunicationException;

    /**
     * The single, batch and cancel position request classes are parameter types on both sides,
     * each with its own method, so a batch is never merged into single calls here.
     */
    void sendPositionRequest(PositionRequest message) throws CommunicationException;

    void sendPositionRequestBatch(PositionRequestBatch message) throws CommunicationException;

    void sendCancelPositionRequest(CancelPositionRequest message) throws CommunicationException;

    void sendTradingSessionList(TradingSessionList message) throws CommunicationException;

    void sendTradingSessionStatus(TradingSessionStatus message) throws CommunicationException;

    /**
     * TradingSessionList, TradingSessionStatus and TradingSessionListRequest appear in both
     * interfaces. An added outbound method needs no dispatcher entry, because
     * PeerInvokationServiceDispatcher calls only PeerInvokationService methods.
     */
    void sendTradingSessionListRequest(TradingSessionListRequest message) throws CommunicationException;
}
