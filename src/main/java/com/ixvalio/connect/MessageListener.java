package com.ixvalio.connect;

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
 * An interface implemented by client-side entities for specific processing
 * of the different received messages. The methods should be implemented
 * by the client entity when it needs to interact with the incoming messages.
 */
public interface MessageListener {

    /**
     * Callback for processing of the {@link QuoterStatusUpdate} message.
     * @param message The received message.
     */
    public void onQuoterStatusUpdate(QuoterStatusUpdate message);

    /**
     * Callback for processing of the {@link TradeReport} message.
     * @param message The received message.
     */
    public void onTradeReport(TradeReport message);

    /**
     * Callback for processing of the {@link TradeRequestResponse} message.
     * @param message The received message.
     */
    public void onTradeRequestResponse(TradeRequestResponse message);

    /**
     * Callback for processing of the {@link SecurityList} message.
     * @param message The received message.
     */
    public void onSecurityList(SecurityList message);

    /**
     * Callback for processing of the {@link SecurityClassList} message.
     * @param message The received message.
     */
    public void onSecurityClassList(SecurityClassList message);

    /**
     * Callback for processing of the {@link PartyList} message.
     * @param message The received message.
     */
    public void onPartyList(PartyList message);

    /**
     * Callback for processing of the {@link TradeList} message.
     * @param message The received message.
     */
    public void onTradeList(TradeList message);

    /**
     * Callback for processing of the {@link OrderListRequest} message.
     * @param message The received message.
     */
    public void onOrderListRequest(OrderListRequest message);

    /**
     * Callback for processing of the {@link OrderList} message.
     * @param message The received message.
     */
    public void onOrderList(OrderList message);

    /**
     * Callback for processing of the {@link RequestForQuoteListRequest} message.
     * @param message The received message.
     */
    public void onRequestForQuoteListRequest(RequestForQuoteListRequest message);

    /**
     * Callback for processing of the {@link RequestForQuoteList} message.
     * @param message The received message.
     */
    public void onRequestForQuoteList(RequestForQuoteList message);

    /**
     * Callback for processing of the {@link SupervisionReport} message.
     * @param message The received message.
     */
    public void onSupervisionReport(SupervisionReport message);

    /**
     * Callback for processing of the {@link MarketDataRequest} message.
     * @param message The received message.
     */
    public void onMarketDataRequest(MarketDataRequest message);

    /**
     * Callback for processing of the {@link MarketDataRequestBatch} message.
     * @param message The received message.
     */
    public void onMarketDataRequestBatch(MarketDataRequestBatch message);

    /**
     * Callback for processing of the {@link CancelMarketDataRequest} message.
     * @param message The received message.
     */
    public void onCancelMarketDataRequest(CancelMarketDataRequest message);

    /**
     * Callback for processing of the {@link MarketDataSnapshot} message.
     * @param message The received message.
     */
    public void onMarketDataSnapshot(MarketDataSnapshot message);

    /**
     * Callback for processing of the {@link MarketDataReport} message.
     * @param message The received message.
     */
    public void onMarketDataReport(MarketDataReport message);

    /**
     * Callback for processing of the {@link NewOrderSingle} message.
     * @param message The received message.
     */
    public void onNewOrderSingle(NewOrderSingle message);

    /**
     * Callback for processing of the {@link ExecutionReport} message.
     * @param message The received message.
     */
    public void onExecutionReport(ExecutionReport message);

    /**
     * Callback for processing of the {@link TradeAcknowledgement} message.
     * @param message The received message.
     */
    public void onTradeAcknowledgement(TradeAcknowledgement message);

    /**
     * Callback for processing of the {@link TradeAcknowledgementReport} message.
     * @param message The received message.
     */
    public void onTradeAcknowledgementReport(TradeAcknowledgementReport message);

    /**
     * Callback for processing of the {@link OrderCancelRequest} message.
     * @param message The received message.
     */
    public void onOrderCancelRequest(OrderCancelRequest message);

    /**
     * Callback for processing of the {@link OrderCancelReplaceRequest} message.
     * @param message The received message.
     */
    public void onOrderCancelReplaceRequest(OrderCancelReplaceRequest message);

    /**
     * Callback for processing of the {@link OrderSuspendRequest} message.
     * @param message The received message.
     */
    public void onOrderSuspendRequest(OrderSuspendRequest message);

    /**
     * Callback for processing of the {@link OrderResumeRequest} message.
     * @param message The received message.
     */
    public void onOrderResumeRequest(OrderResumeRequest message);

    /**
     * Callback for processing of the {@link StpNotification} message.
     * @param message The received message.
     */
    public void onStpNotification(StpNotification message);

    /**
     * Callback for processing of the {@link QuoteRequest} message.
     * @param message The received message.
     */
    public void onQuoteRequest(QuoteRequest message);

    /**
     * Callback for processing of the {@link UpdateQuoteRequest} message.
     * @param message The received message.
     */
    public void onUpdateQuoteRequest(UpdateQuoteRequest message);

    /**
     * Callback for processing of the {@link CancelQuoteRequest} message.
     * @param message The received message.
     */
    public void onCancelQuoteRequest(CancelQuoteRequest message);

    /**
     * Callback for processing of the {@link RFQReport} message.
     * @param message The received message.
     */
    public void onRFQReport(RFQReport message);

    /**
     * Callback for processing of the {@link QuoteMessage} message.
     * @param message The received message.
     */
    public void onQuoteMessage(QuoteMessage message);

    /**
     * Callback for processing of the {@link QuoteCancel} message.
     * @param message The received message.
     */
    public void onQuoteCancel(QuoteCancel message);

    /**
     * Callback for processing of the {@link QuoteStatusReport} message.
     * @param message The received message.
     */
    public void onQuoteStatusReport(QuoteStatusReport message);

    /**
     * Callback for processing of the {@link LogonResponse} message.
     * @param message The received message.
     */
    public void onLogonResponse(LogonResponse message);

    /**
     * Callback for processing of the {@link LogoutResponse} message.
     * @param message The received message.
     */
    public void onLogoutResponse(LogoutResponse message);

    /**
     * Callback for processing of the {@link AliveOrders} message.
     * @param message The received message.
     */
    public void onAliveOrders(AliveOrders message);

    /**
     * Callback for processing of the {@link ChatNotification} message.
     * @param message The received message.
     */
    public void onChatNotification(ChatNotification message);

    /**
     * Callback for processing of the {@link NegotiationNotification} message.
     * @param message The received message.
     */
    public void onNegotiationNotification(NegotiationNotification message);

    /**
     * Callback for processing of the {@link ServerInfo} message.
     * @param message The received message.
     */
    public void onServerInfo(ServerInfo message);

    /**
     * Callback for processing of the {@link NodeStatusReport} message.
     * @param message The received message.
     */
    public void onNodeStatusReport(NodeStatusReport message);

    /**
     * Callback for processing of the {@link CustomMessage} message.
     * @param message The received message.
     */
    public void onCustomMessage(CustomMessage message);

    /**
     * Callback for processing of the {@link SecurityChangeNotification} message.
     * @param message The received message.
     */
    public void onSecurityChangeNotification(SecurityChangeNotification message);

    /**
     * Callback for processing of the {@link BroadcastMessage} message.
     * @param message The received message.
     */
    public void onBroadcastMessage(BroadcastMessage message);

    /**
     * Callback for processing of the {@link ChangeUserSettingsReport} message.
     * @param message The received message.
     */
    public void onChangeUserSettingsReport(ChangeUserSettingsReport message);

    /**
     * Callback for processing of the {@link ChangeNegotiationStateReport} message.
     * @param message The received message.
     */
    public void onChangeNegotiationStateReport(ChangeNegotiationStateReport message);

    /**
     * Callback for processing of the {@link MarketViewChangeReport} message.
     * @param message The received message.
     */
    public void onMarketViewChangeReport(MarketViewChangeReport message);

    /**
     * Callback for processing of the {@link MarketViewList} message.
     * @param message The received message.
     */
    public void onMarketViewList(MarketViewList message);

    /**
     * Callback for processing of the {@link ExecutionReportListReport} message.
     * @param message The received message.
     */
    public void onExecutionReportListReport(ExecutionReportListReport message);

    /**
     * Callback for processing of the {@link OrchestratorRuleList} message.
     * @param message The received message.
     */
    public void onOrchestratorRuleList(OrchestratorRuleList message);

    /**
     * Callback for processing of the {@link HolidayList} message.
     * @param message The received message.
     */
    public void onHolidayList(HolidayList message);

    /**
     * Callback for processing of the {@link QuoteExpirationCountdown} message.
     * @param message The received message.
     */
    public void onQuoteExpirationCountdown(QuoteExpirationCountdown message);

    /**
     * Callback for processing of the {@link RFQExpirationCountdown} message.
     * @param message The received message.
     */
    public void onRFQExpirationCountdown(RFQExpirationCountdown message);

    /**
     * Callback for processing of the {@link ChangeOperatorRequest} message.
     * @param message The received message.
     */
    public void onChangeOperatorRequest(ChangeOperatorRequest message);

    /**
     * Callback for processing of the {@link ChangeOperatorReport} message.
     * @param message The received message.
     */
    public void onChangeOperatorReport(ChangeOperatorReport message);

    /**
     * Callback for processing of the {@link UserStatusList} message.
     * @param message The received message.
     */
    public void onUserStatusList(UserStatusList message);

    /**
     * Callback for processing of the {@link AdministrativeMessageReport} message.
     * @param message The received message.
     */
    public void onAdministrativeMessageReport(AdministrativeMessageReport message);

    /**
     * Callback for processing of the {@link SuspendMatchingReport} message.
     * @param message The received message.
     */
    public void onSuspendMatchingReport(SuspendMatchingReport message);

    /**
     * Callback for processing of the {@link ResumeMatchingReport} message.
     * @param message The received message.
     */
    public void onResumeMatchingReport(ResumeMatchingReport message);

    /**
     * Callback for processing of the {@link PositionList} message.
     * @param message The received message.
     */
    public void onPositionList(PositionList message);

    /**
     * Callback for processing of the {@link RFQActionReport} message.
     * @param message The received message.
     */
    public void onRFQActionReport(RFQActionReport message);

    /**
     * Callback for processing of the {@link RFQStateReport} message.
     * @param message The received message.
     */
    public void onRFQStateReport(RFQStateReport message);

    /**
     * Callback for processing of the {@link OrderActionReport} message.
     * @param message The received message.
     */
    public void onOrderActionReport(OrderActionReport message);

    /**
     * Callback for processing of the {@link OrderStateReport} message.
     * @param message The received message.
     */
    public void onOrderStateReport(OrderStateReport message);

    /**
     * Callback for processing of the {@link ExecutionBatchReport} message.
     * @param message The received message.
     */
    public void onExecutionBatchReport(ExecutionBatchReport message);

    /**
     * Callback for processing of the {@link RPCResponse} message.
     * @param message The received message.
     */
    public void onRPCResponse(RPCResponse message);

    /**
     * Callback for processing of the {@link NewStrategy} message.
     * @param message The received message.
     */
    public void onNewStrategy(NewStrategy message);

    /**
     * Callback for processing of the {@link CancelStrategy} message.
     * @param message The received message.
     */
    public void onCancelStrategy(CancelStrategy message);

    /**
     * Callback for processing of the {@link StrategyReport} message.
     * @param message The received message.
     */
    public void onStrategyReport(StrategyReport message);

    /**
     * Callback for processing of the {@link StrategyList} message.
     * @param message The received message.
     */
    public void onStrategyList(StrategyList message);

    /**
     * Callback for processing of the {@link ChatActionReport} message.
     * @param message The received message.
     */
    public void onChatActionReport(ChatActionReport message);

    /**
     * Callback for processing of the {@link ConversationList} message.
     * @param message The received message.
     */
    public void onConversationList(ConversationList message);

    /**
     * Callback for processing of the {@link PositionRequest} message.
     * @param message The received message.
     */
    public void onPositionRequest(PositionRequest message);

    /**
     * Callback for processing of the {@link PositionRequestBatch} message.
     * @param message The received message.
     */
    public void onPositionRequestBatch(PositionRequestBatch message);

    /**
     * Callback for processing of the {@link CancelPositionRequest} message.
     * @param message The received message.
     */
    public void onCancelPositionRequest(CancelPositionRequest message);

    /**
     * Callback for processing of the {@link PositionNotification} message.
     * @param message The received message.
     */
    public void onPositionNotification(PositionNotification message);

    /**
     * Callback for processing of the {@link PositionReport} message.
     * @param message The received message.
     */
    public void onPositionReport(PositionReport message);

    /**
     * Callback for processing of the {@link TradingSessionList} message.
     * @param message The received message.
     */
    public void onTradingSessionList(TradingSessionList message);

    /**
     * Callback for processing of the {@link TradingSessionStatus} message.
     * @param message The received message.
     */
    public void onTradingSessionStatus(TradingSessionStatus message);

    /**
     * Callback for processing of the {@link TradingSessionListRequest} message.
     * @param message The received message.
     */
    public void onTradingSessionListRequest(TradingSessionListRequest message);

    /**
     * Callback for processing of the {@link UserChangeNotification} message.
     * @param message The received message.
     */
    public void onUserChangeNotification(UserChangeNotification message);

    /**
     * Callback for processing of the {@link UserGroupChangeNotification} message.
     * @param message The received message.
     */
    public void onUserGroupChangeNotification(UserGroupChangeNotification message);

    /**
     * Callback for processing of the {@link SecurityClassDefinitionChangeNotification} message.
     * @param message The received message.
     */
    public void onSecurityClassDefinitionChangeNotification(SecurityClassDefinitionChangeNotification message);

    /**
     * Callback for processing of the {@link TradingSessionChangeNotification} message.
     * @param message The received message.
     */
    public void onTradingSessionChangeNotification(TradingSessionChangeNotification message);
}
