/*
 * Routes every typed MessageListener callback into one protected hook, takeAction, whose default
 * body is empty, so a plain MessageCracker accepts and ignores all messages. A subclass can handle
 * all messages at one Message-typed entry point by overriding takeAction, or pick out single
 * message types by overriding their on methods. The class holds no state, so calls may come in any
 * order and in any number. Being a MessageListener, an instance can be handed to
 * addMessageListener of any MessageListenerAware publisher, which then drives these callbacks.
 */
package com.ixvalio.connect;

import com.ixvalio.messages.Message;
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
 * Utility class that can be used as a base for MessageListener implementations.
 * If just one method needs to be overridden, this class can be extended and the
 * other methods implemented using a convenient default behavior.
 */
public class MessageCracker implements MessageListener {

    /**
     * Each on method below widens its specific argument to the Message supertype before forwarding
     * it, which compiles only because every structure type here is assignable to Message.
     */
    @Override
    public void onQuoterStatusUpdate(QuoterStatusUpdate message) {
        // The same reference is passed on unchanged and unchecked, so a null argument reaches
        // takeAction as null.
        takeAction(message);
    }

    /**
     * A subclass that overrides this method for trade reports stops them from reaching takeAction
     * unless the override also calls super.onTradeReport.
     */
    @Override
    public void onTradeReport(TradeReport message) {
        takeAction(message);
    }

    @Override
    public void onTradeRequestResponse(TradeRequestResponse message) {
        takeAction(message);
    }

    /**
     * List messages take exactly the same path as single events, so takeAction can tell them apart
     * only by the runtime type of its argument.
     */
    @Override
    public void onSecurityList(SecurityList message) {
        takeAction(message);
    }

    @Override
    public void onSecurityClassList(SecurityClassList message) {
        takeAction(message);
    }

    @Override
    public void onPartyList(PartyList message) {
        takeAction(message);
    }

    @Override
    public void onTradeList(TradeList message) {
        takeAction(message);
    }

    /**
     * Requests are forwarded the same way as responses; the cracker makes no distinction by
     * message direction.
     */
    @Override
    public void onOrderListRequest(OrderListRequest message) {
        takeAction(message);
    }

    @Override
    public void onOrderList(OrderList message) {
        takeAction(message);
    }

    @Override
    public void onRequestForQuoteListRequest(RequestForQuoteListRequest message) {
        takeAction(message);
    }

    @Override
    public void onRequestForQuoteList(RequestForQuoteList message) {
        takeAction(message);
    }

    @Override
    public void onSupervisionReport(SupervisionReport message) {
        takeAction(message);
    }

    @Override
    public void onMarketDataRequest(MarketDataRequest message) {
        takeAction(message);
    }

    /**
     * The whole batch object reaches takeAction in one call, not one call per contained request.
     */
    @Override
    public void onMarketDataRequestBatch(MarketDataRequestBatch message) {
        takeAction(message);
    }

    @Override
    public void onCancelMarketDataRequest(CancelMarketDataRequest message) {
        // A cancel arrives as its own type, so a handler that tracks market data requests must
        // recognise it separately in takeAction.
        takeAction(message);
    }

    @Override
    public void onMarketDataSnapshot(MarketDataSnapshot message) {
        takeAction(message);
    }

    @Override
    public void onMarketDataReport(MarketDataReport message) {
        takeAction(message);
    }

    @Override
    public void onNewOrderSingle(NewOrderSingle message) {
        takeAction(message);
    }

    /**
     * Nothing is caught around the forward, so an exception thrown by an overridden takeAction
     * propagates out of this callback to whoever invoked it.
     */
    @Override
    public void onExecutionReport(ExecutionReport message) {
        takeAction(message);
    }

    @Override
    public void onTradeAcknowledgement(TradeAcknowledgement message) {
        takeAction(message);
    }

    @Override
    public void onTradeAcknowledgementReport(TradeAcknowledgementReport message) {
        takeAction(message);
    }

    @Override
    public void onOrderCancelRequest(OrderCancelRequest message) {
        takeAction(message);
    }

    @Override
    public void onOrderCancelReplaceRequest(OrderCancelReplaceRequest message) {
        takeAction(message);
    }

    @Override
    public void onOrderSuspendRequest(OrderSuspendRequest message) {
        takeAction(message);
    }

    @Override
    public void onOrderResumeRequest(OrderResumeRequest message) {
        takeAction(message);
    }

    @Override
    public void onStpNotification(StpNotification message) {
        takeAction(message);
    }

    /**
     * Quote-related messages, from the request through the status report below, each get their own
     * forwarding method but end at the same hook.
     */
    @Override
    public void onQuoteRequest(QuoteRequest message) {
        takeAction(message);
    }

    @Override
    public void onUpdateQuoteRequest(UpdateQuoteRequest message) {
        takeAction(message);
    }

    @Override
    public void onCancelQuoteRequest(CancelQuoteRequest message) {
        takeAction(message);
    }

    @Override
    public void onRFQReport(RFQReport message) {
        takeAction(message);
    }

    @Override
    public void onQuoteMessage(QuoteMessage message) {
        takeAction(message);
    }

    @Override
    public void onQuoteCancel(QuoteCancel message) {
        takeAction(message);
    }

    @Override
    public void onQuoteStatusReport(QuoteStatusReport message) {
        takeAction(message);
    }

    /**
     * Session replies such as logon and logout get no special treatment and reach takeAction like
     * any other message.
     */
    @Override
    public void onLogonResponse(LogonResponse message) {
        takeAction(message);
    }

    @Override
    public void onLogoutResponse(LogoutResponse message) {
        takeAction(message);
    }

    @Override
    public void onAliveOrders(AliveOrders message) {
        takeAction(message);
    }

    @Override
    public void onChatNotification(ChatNotification message) {
        takeAction(message);
    }

    @Override
    public void onNegotiationNotification(NegotiationNotification message) {
        takeAction(message);
    }

    @Override
    public void onServerInfo(ServerInfo message) {
        takeAction(message);
    }

    @Override
    public void onNodeStatusReport(NodeStatusReport message) {
        takeAction(message);
    }

    /**
     * Custom messages are forwarded like the typed ones, so their contents must be read inside
     * takeAction after checking the type.
     */
    @Override
    public void onCustomMessage(CustomMessage message) {
        takeAction(message);
    }

    @Override
    public void onSecurityChangeNotification(SecurityChangeNotification message) {
        takeAction(message);
    }

    @Override
    public void onBroadcastMessage(BroadcastMessage message) {
        takeAction(message);
    }

    @Override
    public void onChangeUserSettingsReport(ChangeUserSettingsReport message) {
        takeAction(message);
    }

    @Override
    public void onChangeNegotiationStateReport(ChangeNegotiationStateReport message) {
        takeAction(message);
    }

    @Override
    public void onMarketViewChangeReport(MarketViewChangeReport message) {
        takeAction(message);
    }

    @Override
    public void onMarketViewList(MarketViewList message) {
        takeAction(message);
    }

    @Override
    public void onExecutionReportListReport(ExecutionReportListReport message) {
        takeAction(message);
    }

    @Override
    public void onOrchestratorRuleList(OrchestratorRuleList message) {
        takeAction(message);
    }

    @Override
    public void onHolidayList(HolidayList message) {
        takeAction(message);
    }

    /**
     * The countdown messages are forwarded once per callback; any timing logic lives in the
     * subclass.
     */
    @Override
    public void onQuoteExpirationCountdown(QuoteExpirationCountdown message) {
        takeAction(message);
    }

    @Override
    public void onRFQExpirationCountdown(RFQExpirationCountdown message) {
        takeAction(message);
    }

    @Override
    public void onChangeOperatorRequest(ChangeOperatorRequest message) {
        takeAction(message);
    }

    @Override
    public void onChangeOperatorReport(ChangeOperatorReport message) {
        takeAction(message);
    }

    @Override
    public void onUserStatusList(UserStatusList message) {
        takeAction(message);
    }

    @Override
    public void onAdministrativeMessageReport(AdministrativeMessageReport message) {
        takeAction(message);
    }

    @Override
    public void onSuspendMatchingReport(SuspendMatchingReport message) {
        takeAction(message);
    }

    @Override
    public void onResumeMatchingReport(ResumeMatchingReport message) {
        takeAction(message);
    }

    @Override
    public void onPositionList(PositionList message) {
        takeAction(message);
    }

    @Override
    public void onRFQActionReport(RFQActionReport message) {
        takeAction(message);
    }

    @Override
    public void onRFQStateReport(RFQStateReport message) {
        takeAction(message);
    }

    @Override
    public void onOrderActionReport(OrderActionReport message) {
        takeAction(message);
    }

    @Override
    public void onOrderStateReport(OrderStateReport message) {
        takeAction(message);
    }

    @Override
    public void onExecutionBatchReport(ExecutionBatchReport message) {
        takeAction(message);
    }

    /**
     * The callback returns void, so nothing is sent back from here; any reply must be produced by
     * subclass code.
     */
    @Override
    public void onRPCResponse(RPCResponse message) {
        takeAction(message);
    }

    @Override
    public void onNewStrategy(NewStrategy message) {
        takeAction(message);
    }

    @Override
    public void onCancelStrategy(CancelStrategy message) {
        takeAction(message);
    }

    @Override
    public void onStrategyReport(StrategyReport message) {
        takeAction(message);
    }

    @Override
    public void onStrategyList(StrategyList message) {
        takeAction(message);
    }

    @Override
    public void onChatActionReport(ChatActionReport message) {
        takeAction(message);
    }

    @Override
    public void onConversationList(ConversationList message) {
        takeAction(message);
    }

    /**
     * A position request, its batch form and its cancel each have their own callback but converge
     * on the same hook.
     */
    @Override
    public void onPositionRequest(PositionRequest message) {
        takeAction(message);
    }

    @Override
    public void onPositionRequestBatch(PositionRequestBatch message) {
        takeAction(message);
    }

    @Override
    public void onCancelPositionRequest(CancelPositionRequest message) {
        takeAction(message);
    }

    @Override
    public void onPositionNotification(PositionNotification message) {
        takeAction(message);
    }

    @Override
    public void onPositionReport(PositionReport message) {
        takeAction(message);
    }

    @Override
    public void onTradingSessionList(TradingSessionList message) {
        takeAction(message);
    }

    @Override
    public void onTradingSessionStatus(TradingSessionStatus message) {
        takeAction(message);
    }

    @Override
    public void onTradingSessionListRequest(TradingSessionListRequest message) {
        takeAction(message);
    }

    @Override
    public void onUserChangeNotification(UserChangeNotification message) {
        takeAction(message);
    }

    @Override
    public void onUserGroupChangeNotification(UserGroupChangeNotification message) {
        takeAction(message);
    }

    /**
     * Adding a callback to MessageListener requires a matching forwarding method in this class,
     * because it is concrete and would otherwise fail to compile.
     */
    @Override
    public void onSecurityClassDefinitionChangeNotification(SecurityClassDefinitionChangeNotification message) {
        takeAction(message);
    }

    @Override
    public void onTradingSessionChangeNotification(TradingSessionChangeNotification message) {
        // This is the last forward; the ordering of these methods has no effect on dispatch, since
        // each is called directly by its own message type.
        takeAction(message);
    }

    /**
     * The empty body means a MessageCracker used as is discards every message, because the default
     * hook does nothing. Being protected, it can be overridden by subclasses and called from them
     * or from classes in the same package. Handlers that need fields must cast after checking the
     * runtime type; for example, an override that logs message.getClass().getSimpleName() would
     * log "TradeReport" when onTradeReport is called with a TradeReport.
     */
    protected void takeAction(Message message) {
    }
}
