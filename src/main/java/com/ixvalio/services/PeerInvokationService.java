/*
 * Declares one typed receive method for each inbound message class.
 * PeerInvokationServiceDispatcher keeps a table from each parameter class to a lambda that casts
 * the message and calls the matching method here, so an implementation of this interface gets its
 * messages already sorted by type. No method declares a checked exception, and the table relies on
 * that: its lambdas are BiConsumer instances, whose accept cannot throw checked exceptions, so a
 * throws clause added here would stop the matching lambda from compiling. Several parameter
 * classes, such as MarketDataRequest and ExecutionReport, are also parameter types of
 * TransactionMessageService.
 */
package com.ixvalio.services;

import com.ixvalio.messages.structures.AdministrativeMessageReport;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.BroadcastMessage;
import com.ixvalio.messages.structures.CancelMarketDataRequest;
import com.ixvalio.messages.structures.CancelPositionRequest;
import com.ixvalio.messages.structures.CancelQuoteRequest;
import com.ixvalio.messages.structures.CancelStrategy;
import com.ixvalio.messages.structures.ChangeNegotiationStateReport;
import com.ixvalio.messages.structures.ChangeOperatorReport;
import com.ixvalio.messages.structures.ChangeOperatorRequest;
import com.ixvalio.messages.structures.ChangeUserSettingsReport;
import com.ixvalio.messages.structures.ChatActionReport;
import com.ixvalio.messages.structures.ChatNotification;
import com.ixvalio.messages.structures.ConversationList;
import com.ixvalio.messages.structures.CustomMessage;
import com.ixvalio.messages.structures.ExecutionBatchReport;
import com.ixvalio.messages.structures.ExecutionReport;
import com.ixvalio.messages.structures.ExecutionReportListReport;
import com.ixvalio.messages.structures.HolidayList;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.messages.structures.LogoutResponse;
import com.ixvalio.messages.structures.MarketDataReport;
import com.ixvalio.messages.structures.MarketDataRequest;
import com.ixvalio.messages.structures.MarketDataRequestBatch;
import com.ixvalio.messages.structures.MarketDataSnapshot;
import com.ixvalio.messages.structures.MarketViewChangeReport;
import com.ixvalio.messages.structures.MarketViewList;
import com.ixvalio.messages.structures.NegotiationNotification;
import com.ixvalio.messages.structures.NewOrderSingle;
import com.ixvalio.messages.structures.NewStrategy;
import com.ixvalio.messages.structures.NodeStatusReport;
import com.ixvalio.messages.structures.OrchestratorRuleList;
import com.ixvalio.messages.structures.OrderActionReport;
import com.ixvalio.messages.structures.OrderCancelReplaceRequest;
import com.ixvalio.messages.structures.OrderCancelRequest;
import com.ixvalio.messages.structures.OrderList;
import com.ixvalio.messages.structures.OrderListRequest;
import com.ixvalio.messages.structures.OrderResumeRequest;
import com.ixvalio.messages.structures.OrderStateReport;
import com.ixvalio.messages.structures.OrderSuspendRequest;
import com.ixvalio.messages.structures.PartyList;
import com.ixvalio.messages.structures.PositionList;
import com.ixvalio.messages.structures.PositionNotification;
import com.ixvalio.messages.structures.PositionReport;
import com.ixvalio.messages.structures.PositionRequest;
import com.ixvalio.messages.structures.PositionRequestBatch;
import com.ixvalio.messages.structures.QuoteCancel;
import com.ixvalio.messages.structures.QuoteExpirationCountdown;
import com.ixvalio.messages.structures.QuoteMessage;
import com.ixvalio.messages.structures.QuoteRequest;
import com.ixvalio.messages.structures.QuoteStatusReport;
import com.ixvalio.messages.structures.QuoterStatusUpdate;
import com.ixvalio.messages.structures.RFQActionReport;
import com.ixvalio.messages.structures.RFQExpirationCountdown;
import com.ixvalio.messages.structures.RFQReport;
import com.ixvalio.messages.structures.RFQStateReport;
import com.ixvalio.messages.structures.RPCResponse;
import com.ixvalio.messages.structures.RequestForQuoteList;
import com.ixvalio.messages.structures.RequestForQuoteListRequest;
import com.ixvalio.messages.structures.ResumeMatchingReport;
import com.ixvalio.messages.structures.SecurityChangeNotification;
import com.ixvalio.messages.structures.SecurityClassDefinitionChangeNotification;
import com.ixvalio.messages.structures.SecurityClassList;
import com.ixvalio.messages.structures.SecurityList;
import com.ixvalio.messages.structures.ServerInfo;
import com.ixvalio.messages.structures.StpNotification;
import com.ixvalio.messages.structures.StrategyList;
import com.ixvalio.messages.structures.StrategyReport;
import com.ixvalio.messages.structures.SupervisionReport;
import com.ixvalio.messages.structures.SuspendMatchingReport;
import com.ixvalio.messages.structures.TradeAcknowledgement;
import com.ixvalio.messages.structures.TradeAcknowledgementReport;
import com.ixvalio.messages.structures.TradeList;
import com.ixvalio.messages.structures.TradeReport;
import com.ixvalio.messages.structures.TradeRequestResponse;
import com.ixvalio.messages.structures.TradingSessionChangeNotification;
import com.ixvalio.messages.structures.TradingSessionList;
import com.ixvalio.messages.structures.TradingSessionListRequest;
import com.ixvalio.messages.structures.TradingSessionStatus;
import com.ixvalio.messages.structures.UpdateQuoteRequest;
import com.ixvalio.messages.structures.UserChangeNotification;
import com.ixvalio.messages.structures.UserGroupChangeNotification;
import com.ixvalio.messages.structures.UserStatusList;

/**
 * The typed entry points of the messages a peer receives from a trading server, one per inbound
 * message type. {@link PeerInvokationServiceDispatcher} calls the one matching a message's class.
 */
public interface PeerInvokationService {

    /**
     * The dispatcher calls this for a message whose runtime class is QuoterStatusUpdate, or a
     * subclass of it that has no table entry nearer in its superclass chain. The same rule holds
     * for each method below, and each is paired with the table entry keyed on its own parameter
     * class.
     */
    void sendQuoterStatusUpdate(QuoterStatusUpdate message);

    void sendTradeReport(TradeReport message);

    void sendTradeRequestResponse(TradeRequestResponse message);

    /**
     * SecurityList is also the parameter of TransactionMessageService.sendSecurityList, which
     * declares CommunicationException. A class implementing both interfaces gets a single method
     * for that shared name and parameter type, and by Java's rules that method may not throw
     * CommunicationException if it is checked.
     */
    void sendSecurityList(SecurityList message);

    void sendSecurityClassList(SecurityClassList message);

    void sendPartyList(PartyList message);

    void sendTradeList(TradeList message);

    /**
     * OrderListRequest is registered for inbound dispatch like any report class; the dispatcher
     * routes by class alone and never looks at which way a message travels.
     */
    void sendOrderListRequest(OrderListRequest message);

    void sendOrderList(OrderList message);

    void sendRequestForQuoteListRequest(RequestForQuoteListRequest message);

    void sendRequestForQuoteList(RequestForQuoteList message);

    void sendSupervisionReport(SupervisionReport message);

    void sendMarketDataRequest(MarketDataRequest message);

    void sendMarketDataRequestBatch(MarketDataRequestBatch message);

    void sendCancelMarketDataRequest(CancelMarketDataRequest message);

    void sendMarketDataSnapshot(MarketDataSnapshot message);

    void sendMarketDataReport(MarketDataReport message);

    /**
     * NewOrderSingle is a parameter type on both sides, so the same class can reach this method
     * through dispatch and be passed to TransactionMessageService.sendNewOrderSingle.
     */
    void sendNewOrderSingle(NewOrderSingle message);

    void sendExecutionReport(ExecutionReport message);

    void sendTradeAcknowledgement(TradeAcknowledgement message);

    void sendTradeAcknowledgementReport(TradeAcknowledgementReport message);

    void sendOrderCancelRequest(OrderCancelRequest message);

    void sendOrderCancelReplaceRequest(OrderCancelReplaceRequest message);

    void sendOrderSuspendRequest(OrderSuspendRequest message);

    void sendOrderResumeRequest(OrderResumeRequest message);

    void sendStpNotification(StpNotification message);

    void sendQuoteRequest(QuoteRequest message);

    void sendUpdateQuoteRequest(UpdateQuoteRequest message);

    void sendCancelQuoteRequest(CancelQuoteRequest message);

    void sendRFQReport(RFQReport message);

    void sendQuoteMessage(QuoteMessage message);

    void sendQuoteCancel(QuoteCancel message);

    void sendQuoteStatusReport(QuoteStatusReport message);

    /**
     * The outbound side sends Logon, a different class. Only LogonResponse has a dispatcher entry,
     * so a Logon passed to dispatch ends in IllegalArgumentException unless its class extends a
     * registered one.
     */
    void sendLogonResponse(LogonResponse message);

    void sendLogoutResponse(LogoutResponse message);

    void sendAliveOrders(AliveOrders message);

    void sendChatNotification(ChatNotification message);

    void sendNegotiationNotification(NegotiationNotification message);

    void sendServerInfo(ServerInfo message);

    void sendNodeStatusReport(NodeStatusReport message);

    void sendCustomMessage(CustomMessage message);

    void sendSecurityChangeNotification(SecurityChangeNotification message);

    void sendBroadcastMessage(BroadcastMessage message);

    void sendChangeUserSettingsReport(ChangeUserSettingsReport message);

    void sendChangeNegotiationStateReport(ChangeNegotiationStateReport message);

    void sendMarketViewChangeReport(MarketViewChangeReport message);

    void sendMarketViewList(MarketViewList message);

    void sendExecutionReportListReport(ExecutionReportListReport message);

    void sendOrchestratorRuleList(OrchestratorRuleList message);

    void sendHolidayList(HolidayList message);

    void sendQuoteExpirationCountdown(QuoteExpirationCountdown message);

    void sendRFQExpirationCountdown(RFQExpirationCountdown message);

    void sendChangeOperatorRequest(ChangeOperatorRequest message);

    void sendChangeOperatorReport(ChangeOperatorReport message);

    void sendUserStatusList(UserStatusList message);

    void sendAdministrativeMessageReport(AdministrativeMessageReport message);

    void sendSuspendMatchingReport(SuspendMatchingReport message);

    void sendResumeMatchingReport(ResumeMatchingReport message);

    /**
     * PositionList has no outbound method; TransactionMessageService takes PositionListRequest
     * instead, which has no entry here.
     */
    void sendPositionList(PositionList message);

    void sendRFQActionReport(RFQActionReport message);

    void sendRFQStateReport(RFQStateReport message);

    void sendOrderActionReport(OrderActionReport message);

    void sendOrderStateReport(OrderStateReport message);

    void sendExecutionBatchReport(ExecutionBatchReport message);

    /**
     * RPCResponse is taken only here, and RPCRequest only on the outbound side; neither interface
     * accepts the other's class.
     */
    void sendRPCResponse(RPCResponse message);

    void sendNewStrategy(NewStrategy message);

    void sendCancelStrategy(CancelStrategy message);

    void sendStrategyReport(StrategyReport message);

    void sendStrategyList(StrategyList message);

    void sendChatActionReport(ChatActionReport message);

    void sendConversationList(ConversationList message);

    /**
     * PositionRequest and PositionRequestBatch are separate classes with separate table entries.
     * The dispatcher does not unpack a batch into single calls, so a batch reaches only
     * sendPositionRequestBatch.
     */
    void sendPositionRequest(PositionRequest message);

    void sendPositionRequestBatch(PositionRequestBatch message);

    void sendCancelPositionRequest(CancelPositionRequest message);

    void sendPositionNotification(PositionNotification message);

    void sendPositionReport(PositionReport message);

    void sendTradingSessionList(TradingSessionList message);

    void sendTradingSessionStatus(TradingSessionStatus message);

    void sendTradingSessionListRequest(TradingSessionListRequest message);

    void sendUserChangeNotification(UserChangeNotification message);

    void sendUserGroupChangeNotification(UserGroupChangeNotification message);

    void sendSecurityClassDefinitionChangeNotification(SecurityClassDefinitionChangeNotification message);

    /**
     * To add an inbound type, add its method here and a table entry keyed on its class. Without
     * the entry, dispatch throws for that class, and without the method the entry cannot be
     * written.
     */
    void sendTradingSessionChangeNotification(TradingSessionChangeNotification message);
}
