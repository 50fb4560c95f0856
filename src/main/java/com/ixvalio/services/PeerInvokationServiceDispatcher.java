/*
 * Turns an untyped Message into a call on the matching typed method of a PeerInvokationService. A
 * static table, filled once while the class initializes and only read afterwards, maps each
 * message class to a lambda that casts the message to that class and calls the method that takes
 * it. dispatch looks up the message's runtime class and then each superclass in turn, runs the
 * first lambda it finds, and throws if it reaches Message without a hit. The constructor is
 * private and every member is static, so the class is never instantiated.
 */
package com.ixvalio.services;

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

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Routes an untyped message to the typed send method of a {@link PeerInvokationService} that takes
 * the message's class (or its nearest superclass that has one).
 */
public final class PeerInvokationServiceDispatcher {

    /**
     * Keyed on exact Class objects, so a lookup matches only the class itself and never a
     * subclass; dispatch supplies the walk up the superclass chain. Each value takes the target
     * first and the message second. A plain HashMap is enough because the static block fills it
     * during class initialization, and the JVM finishes that initialization before any thread can
     * run dispatch.
     */
    private static final Map<Class<?>, BiConsumer<PeerInvokationService, Message>> CALLS = new HashMap<>();

    static {
        // When reached through dispatch, no entry's cast can fail: an entry is found only under
        // the message's own class or one of its superclasses, so the message is an instance of the
        // key class. A second put with the same key would silently replace the earlier lambda, so
        // each class must be registered once.
        CALLS.put(QuoterStatusUpdate.class, (s, m) -> s.sendQuoterStatusUpdate((QuoterStatusUpdate) m));
        // Insertion order has no effect on lookup, because the map is keyed by class. The order
        // here follows the order of the methods in PeerInvokationService.
        CALLS.put(TradeReport.class, (s, m) -> s.sendTradeReport((TradeReport) m));
        CALLS.put(TradeRequestResponse.class, (s, m) -> s.sendTradeRequestResponse((TradeRequestResponse) m));
        CALLS.put(SecurityList.class, (s, m) -> s.sendSecurityList((SecurityList) m));
        CALLS.put(SecurityClassList.class, (s, m) -> s.sendSecurityClassList((SecurityClassList) m));
        CALLS.put(PartyList.class, (s, m) -> s.sendPartyList((PartyList) m));
        CALLS.put(TradeList.class, (s, m) -> s.sendTradeList((TradeList) m));
        CALLS.put(OrderListRequest.class, (s, m) -> s.sendOrderListRequest((OrderListRequest) m));
        CALLS.put(OrderList.class, (s, m) -> s.sendOrderList((OrderList) m));
        CALLS.put(RequestForQuoteListRequest.class, (s, m) -> s.sendRequestForQuoteListRequest((RequestForQuoteListRequest) m));
        CALLS.put(RequestForQuoteList.class, (s, m) -> s.sendRequestForQuoteList((RequestForQuoteList) m));
        CALLS.put(SupervisionReport.class, (s, m) -> s.sendSupervisionReport((SupervisionReport) m));
        CALLS.put(MarketDataRequest.class, (s, m) -> s.sendMarketDataRequest((MarketDataRequest) m));
        CALLS.put(MarketDataRequestBatch.class, (s, m) -> s.sendMarketDataRequestBatch((MarketDataRequestBatch) m));
        CALLS.put(CancelMarketDataRequest.class, (s, m) -> s.sendCancelMarketDataRequest((CancelMarketDataRequest) m));
        CALLS.put(MarketDataSnapshot.class, (s, m) -> s.sendMarketDataSnapshot((MarketDataSnapshot) m));
        CALLS.put(MarketDataReport.class, (s, m) -> s.sendMarketDataReport((MarketDataReport) m));
        CALLS.put(NewOrderSingle.class, (s, m) -> s.sendNewOrderSingle((NewOrderSingle) m));
        // Worked trace: for an ExecutionReport instance, the first lookup in dispatch hits this
        // key, and the lambda casts the message and calls sendExecutionReport. A class extending
        // ExecutionReport without its own entry misses once and then hits here on the second pass
        // of the loop.
        CALLS.put(ExecutionReport.class, (s, m) -> s.sendExecutionReport((ExecutionReport) m));
        CALLS.put(TradeAcknowledgement.class, (s, m) -> s.sendTradeAcknowledgement((TradeAcknowledgement) m));
        CALLS.put(TradeAcknowledgementReport.class, (s, m) -> s.sendTradeAcknowledgementReport((TradeAcknowledgementReport) m));
        CALLS.put(OrderCancelRequest.class, (s, m) -> s.sendOrderCancelRequest((OrderCancelRequest) m));
        CALLS.put(OrderCancelReplaceRequest.class, (s, m) -> s.sendOrderCancelReplaceRequest((OrderCancelReplaceRequest) m));
        CALLS.put(OrderSuspendRequest.class, (s, m) -> s.sendOrderSuspendRequest((OrderSuspendRequest) m));
        CALLS.put(OrderResumeRequest.class, (s, m) -> s.sendOrderResumeRequest((OrderResumeRequest) m));
        CALLS.put(StpNotification.class, (s, m) -> s.sendStpNotification((StpNotification) m));
        CALLS.put(QuoteRequest.class, (s, m) -> s.sendQuoteRequest((QuoteRequest) m));
        CALLS.put(UpdateQuoteRequest.class, (s, m) -> s.sendUpdateQuoteRequest((UpdateQuoteRequest) m));
        CALLS.put(CancelQuoteRequest.class, (s, m) -> s.sendCancelQuoteRequest((CancelQuoteRequest) m));
        CALLS.put(RFQReport.class, (s, m) -> s.sendRFQReport((RFQReport) m));
        CALLS.put(QuoteMessage.class, (s, m) -> s.sendQuoteMessage((QuoteMessage) m));
        CALLS.put(QuoteCancel.class, (s, m) -> s.sendQuoteCancel((QuoteCancel) m));
        CALLS.put(QuoteStatusReport.class, (s, m) -> s.sendQuoteStatusReport((QuoteStatusReport) m));
        CALLS.put(LogonResponse.class, (s, m) -> s.sendLogonResponse((LogonResponse) m));
        CALLS.put(LogoutResponse.class, (s, m) -> s.sendLogoutResponse((LogoutResponse) m));
        CALLS.put(AliveOrders.class, (s, m) -> s.sendAliveOrders((AliveOrders) m));
        CALLS.put(ChatNotification.class, (s, m) -> s.sendChatNotification((ChatNotification) m));
        CALLS.put(NegotiationNotification.class, (s, m) -> s.sendNegotiationNotification((NegotiationNotification) m));
        CALLS.put(ServerInfo.class, (s, m) -> s.sendServerInfo((ServerInfo) m));
        CALLS.put(NodeStatusReport.class, (s, m) -> s.sendNodeStatusReport((NodeStatusReport) m));
        CALLS.put(CustomMessage.class, (s, m) -> s.sendCustomMessage((CustomMessage) m));
        CALLS.put(SecurityChangeNotification.class, (s, m) -> s.sendSecurityChangeNotification((SecurityChangeNotification) m));
        CALLS.put(BroadcastMessage.class, (s, m) -> s.sendBroadcastMessage((BroadcastMessage) m));
        CALLS.put(ChangeUserSettingsReport.class, (s, m) -> s.sendChangeUserSettingsReport((ChangeUserSettingsReport) m));
        CALLS.put(ChangeNegotiationStateReport.class, (s, m) -> s.sendChangeNegotiationStateReport((ChangeNegotiationStateReport) m));
        CALLS.put(MarketViewChangeReport.class, (s, m) -> s.sendMarketViewChangeReport((MarketViewChangeReport) m));
        CALLS.put(MarketViewList.class, (s, m) -> s.sendMarketViewList((MarketViewList) m));
        CALLS.put(ExecutionReportListReport.class, (s, m) -> s.sendExecutionReportListReport((ExecutionReportListReport) m));
        CALLS.put(OrchestratorRuleList.class, (s, m) -> s.sendOrchestratorRuleList((OrchestratorRuleList) m));
        CALLS.put(HolidayList.class, (s, m) -> s.sendHolidayList((HolidayList) m));
        CALLS.put(QuoteExpirationCountdown.class, (s, m) -> s.sendQuoteExpirationCountdown((QuoteExpirationCountdown) m));
        CALLS.put(RFQExpirationCountdown.class, (s, m) -> s.sendRFQExpirationCountdown((RFQExpirationCountdown) m));
        CALLS.put(ChangeOperatorRequest.class, (s, m) -> s.sendChangeOperatorRequest((ChangeOperatorRequest) m));
        CALLS.put(ChangeOperatorReport.class, (s, m) -> s.sendChangeOperatorReport((ChangeOperatorReport) m));
        CALLS.put(UserStatusList.class, (s, m) -> s.sendUserStatusList((UserStatusList) m));
        CALLS.put(AdministrativeMessageReport.class, (s, m) -> s.sendAdministrativeMessageReport((AdministrativeMessageReport) m));
        CALLS.put(SuspendMatchingReport.class, (s, m) -> s.sendSuspendMatchingReport((SuspendMatchingReport) m));
        CALLS.put(ResumeMatchingReport.class, (s, m) -> s.sendResumeMatchingReport((ResumeMatchingReport) m));
        CALLS.put(PositionList.class, (s, m) -> s.sendPositionList((PositionList) m));
        CALLS.put(RFQActionReport.class, (s, m) -> s.sendRFQActionReport((RFQActionReport) m));
        CALLS.put(RFQStateReport.class, (s, m) -> s.sendRFQStateReport((RFQStateReport) m));
        CALLS.put(OrderActionReport.class, (s, m) -> s.sendOrderActionReport((OrderActionReport) m));
        CALLS.put(OrderStateReport.class, (s, m) -> s.sendOrderStateReport((OrderStateReport) m));
        CALLS.put(ExecutionBatchReport.class, (s, m) -> s.sendExecutionBatchReport((ExecutionBatchReport) m));
        CALLS.put(RPCResponse.class, (s, m) -> s.sendRPCResponse((RPCResponse) m));
        CALLS.put(NewStrategy.class, (s, m) -> s.sendNewStrategy((NewStrategy) m));
        CALLS.put(CancelStrategy.class, (s, m) -> s.sendCancelStrategy((CancelStrategy) m));
        CALLS.put(StrategyReport.class, (s, m) -> s.sendStrategyReport((StrategyReport) m));
        CALLS.put(StrategyList.class, (s, m) -> s.sendStrategyList((StrategyList) m));
        CALLS.put(ChatActionReport.class, (s, m) -> s.sendChatActionReport((ChatActionReport) m));
        CALLS.put(ConversationList.class, (s, m) -> s.sendConversationList((ConversationList) m));
        CALLS.put(PositionRequest.class, (s, m) -> s.sendPositionRequest((PositionRequest) m));
        CALLS.put(PositionRequestBatch.class, (s, m) -> s.sendPositionRequestBatch((PositionRequestBatch) m));
        CALLS.put(CancelPositionRequest.class, (s, m) -> s.sendCancelPositionRequest((CancelPositionRequest) m));
        CALLS.put(PositionNotification.class, (s, m) -> s.sendPositionNotification((PositionNotification) m));
        CALLS.put(PositionReport.class, (s, m) -> s.sendPositionReport((PositionReport) m));
        CALLS.put(TradingSessionList.class, (s, m) -> s.sendTradingSessionList((TradingSessionList) m));
        CALLS.put(TradingSessionStatus.class, (s, m) -> s.sendTradingSessionStatus((TradingSessionStatus) m));
        CALLS.put(TradingSessionListRequest.class, (s, m) -> s.sendTradingSessionListRequest((TradingSessionListRequest) m));
        CALLS.put(UserChangeNotification.class, (s, m) -> s.sendUserChangeNotification((UserChangeNotification) m));
        CALLS.put(UserGroupChangeNotification.class, (s, m) -> s.sendUserGroupChangeNotification((UserGroupChangeNotification) m));
        CALLS.put(SecurityClassDefinitionChangeNotification.class, (s, m) -> s.sendSecurityClassDefinitionChangeNotification((SecurityClassDefinitionChangeNotification) m));
        // The key class and the cast type must be the same class. If the key were a superclass of
        // the cast type, a message found under that key could fail the cast with
        // ClassCastException inside dispatch.
        CALLS.put(TradingSessionChangeNotification.class, (s, m) -> s.sendTradingSessionChangeNotification((TradingSessionChangeNotification) m));
    }

    /**
     * Empty and private, because the class only holds the static table and dispatch.
     */
    private PeerInvokationServiceDispatcher() {
    }

    /**
     * Calls the typed send method of the target that matches the message's class.
     *
     * @param target the service to call
     * @param message the message
     * @throws IllegalArgumentException if no send method takes the message's class
     */
    public static void dispatch(PeerInvokationService target, Message message) {
        // Walks from the runtime class up the superclass chain and stops on reaching Message.class
        // without looking it up. A registration keyed on Message itself would therefore never be
        // used, and a message whose class is exactly Message always ends in the exception. A null
        // message throws NullPointerException from getClass before any lookup.
        for (Class<?> type = message.getClass(); type != Message.class; type = type.getSuperclass()) {
            // An exact-class lookup; together with the loop, it finds the nearest registered
            // class. Example: if B extends A and both are registered, a B instance hits B's lambda
            // on the first pass and A's is never tried.
            BiConsumer<PeerInvokationService, Message> call = CALLS.get(type);
            if (call != null) {
                // Runs the typed method. Any runtime exception it throws reaches the caller of
                // dispatch unchanged, and the target is not checked here, so a null target fails
                // with NullPointerException inside the lambda.
                call.accept(target, message);
                // Returning on the first hit means one typed method is called per message, even
                // when more than one class in the chain is registered.
                return;
            }
        }
        // Reached only when no class from the runtime class up to, but not including, Message had
        // an entry. The message names the runtime class, not the superclasses that were tried.
        throw new IllegalArgumentException("No inbound send method for " + message.getClass().getName());
    }
}
