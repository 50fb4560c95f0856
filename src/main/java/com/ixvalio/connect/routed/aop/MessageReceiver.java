/*
 * Fans each incoming message out to the listener methods registered for its annotation type. Every
 * Exception a listener throws is logged and swallowed, so the remaining listeners still run. The
 * constructor pairs each listener annotation with a message class and hands that table to
 * NotifierUtils. addMessageListener has NotifierUtils validate a listener and merges the resulting
 * per-annotation invocation lists into a concurrent map, which removeMessageListener and shutdown
 * shrink or empty. Each typed send method reads only its own annotation key, and some first pass
 * the message through a ResponseStacker, so setResponseStacker must be called before those run.
 */
package com.ixvalio.connect.routed.aop;

import com.ixvalio.annotations.NotifierUtils;
import com.ixvalio.annotations.NotifierUtils.ListenerInvokation;
import com.ixvalio.connect.aop.MessageListenerAware;
import com.ixvalio.connect.aop.annotation.MessageListener;
import com.ixvalio.connect.aop.annotation.OnAdministrativeMessageReport;
import com.ixvalio.connect.aop.annotation.OnAliveOrders;
import com.ixvalio.connect.aop.annotation.OnBroadcastMessage;
import com.ixvalio.connect.aop.annotation.OnCancelMarketDataRequest;
import com.ixvalio.connect.aop.annotation.OnCancelPositionRequest;
import com.ixvalio.connect.aop.annotation.OnCancelQuoteRequest;
import com.ixvalio.connect.aop.annotation.OnCancelStrategy;
import com.ixvalio.connect.aop.annotation.OnChangeNegotiationStateReport;
import com.ixvalio.connect.aop.annotation.OnChangeOperatorReport;
import com.ixvalio.connect.aop.annotation.OnChangeOperatorRequest;
import com.ixvalio.connect.aop.annotation.OnChangeUserSettingsReport;
import com.ixvalio.connect.aop.annotation.OnChatActionReport;
import com.ixvalio.connect.aop.annotation.OnChatNotification;
import com.ixvalio.connect.aop.annotation.OnConversationList;
import com.ixvalio.connect.aop.annotation.OnCustomMessage;
import com.ixvalio.connect.aop.annotation.OnExecutionBatchReport;
import com.ixvalio.connect.aop.annotation.OnExecutionReport;
import com.ixvalio.connect.aop.annotation.OnExecutionReportListReport;
import com.ixvalio.connect.aop.annotation.OnHolidayList;
import com.ixvalio.connect.aop.annotation.OnLogonResponse;
import com.ixvalio.connect.aop.annotation.OnLogoutResponse;
import com.ixvalio.connect.aop.annotation.OnMarketDataReport;
import com.ixvalio.connect.aop.annotation.OnMarketDataRequest;
import com.ixvalio.connect.aop.annotation.OnMarketDataRequestBatch;
import com.ixvalio.connect.aop.annotation.OnMarketDataSnapshot;
import com.ixvalio.connect.aop.annotation.OnMarketViewChangeReport;
import com.ixvalio.connect.aop.annotation.OnMarketViewList;
import com.ixvalio.connect.aop.annotation.OnNegotiationNotification;
import com.ixvalio.connect.aop.annotation.OnNewOrderSingle;
import com.ixvalio.connect.aop.annotation.OnNewStrategy;
import com.ixvalio.connect.aop.annotation.OnNodeStatusReport;
import com.ixvalio.connect.aop.annotation.OnOrchestratorRuleList;
import com.ixvalio.connect.aop.annotation.OnOrderActionReport;
import com.ixvalio.connect.aop.annotation.OnOrderCancelReplaceRequest;
import com.ixvalio.connect.aop.annotation.OnOrderCancelRequest;
import com.ixvalio.connect.aop.annotation.OnOrderList;
import com.ixvalio.connect.aop.annotation.OnOrderListRequest;
import com.ixvalio.connect.aop.annotation.OnOrderResumeRequest;
import com.ixvalio.connect.aop.annotation.OnOrderStateReport;
import com.ixvalio.connect.aop.annotation.OnOrderSuspendRequest;
import com.ixvalio.connect.aop.annotation.OnPartyList;
import com.ixvalio.connect.aop.annotation.OnPositionList;
import com.ixvalio.connect.aop.annotation.OnPositionNotification;
import com.ixvalio.connect.aop.annotation.OnPositionReport;
import com.ixvalio.connect.aop.annotation.OnPositionRequest;
import com.ixvalio.connect.aop.annotation.OnPositionRequestBatch;
import com.ixvalio.connect.aop.annotation.OnQuoteCancel;
import com.ixvalio.connect.aop.annotation.OnQuoteExpirationCountdown;
import com.ixvalio.connect.aop.annotation.OnQuoteMessage;
import com.ixvalio.connect.aop.annotation.OnQuoteRequest;
import com.ixvalio.connect.aop.annotation.OnQuoteStatusReport;
import com.ixvalio.connect.aop.annotation.OnQuoterStatusUpdate;
import com.ixvalio.connect.aop.annotation.OnRFQActionReport;
import com.ixvalio.connect.aop.annotation.OnRFQExpirationCountdown;
import com.ixvalio.connect.aop.annotation.OnRFQReport;
import com.ixvalio.connect.aop.annotation.OnRFQStateReport;
import com.ixvalio.connect.aop.annotation.OnRPCResponse;
import com.ixvalio.connect.aop.annotation.OnRequestForQuoteList;
import com.ixvalio.connect.aop.annotation.OnRequestForQuoteListRequest;
import com.ixvalio.connect.aop.annotation.OnResumeMatchingReport;
import com.ixvalio.connect.aop.annotation.OnSecurityChangeNotification;
import com.ixvalio.connect.aop.annotation.OnSecurityClassDefinitionChangeNotification;
import com.ixvalio.connect.aop.annotation.OnSecurityClassList;
import com.ixvalio.connect.aop.annotation.OnSecurityList;
import com.ixvalio.connect.aop.annotation.OnServerInfo;
import com.ixvalio.connect.aop.annotation.OnStpNotification;
import com.ixvalio.connect.aop.annotation.OnStrategyList;
import com.ixvalio.connect.aop.annotation.OnStrategyReport;
import com.ixvalio.connect.aop.annotation.OnSupervisionReport;
import com.ixvalio.connect.aop.annotation.OnSuspendMatchingReport;
import com.ixvalio.connect.aop.annotation.OnTradeAcknowledgement;
import com.ixvalio.connect.aop.annotation.OnTradeAcknowledgementReport;
import com.ixvalio.connect.aop.annotation.OnTradeList;
import com.ixvalio.connect.aop.annotation.OnTradeReport;
import com.ixvalio.connect.aop.annotation.OnTradeRequestResponse;
import com.ixvalio.connect.aop.annotation.OnTradingSessionChangeNotification;
import com.ixvalio.connect.aop.annotation.OnTradingSessionList;
import com.ixvalio.connect.aop.annotation.OnTradingSessionListRequest;
import com.ixvalio.connect.aop.annotation.OnTradingSessionStatus;
import com.ixvalio.connect.aop.annotation.OnUpdateQuoteRequest;
import com.ixvalio.connect.aop.annotation.OnUserChangeNotification;
import com.ixvalio.connect.aop.annotation.OnUserGroupChangeNotification;
import com.ixvalio.connect.aop.annotation.OnUserStatusList;
import com.ixvalio.connect.routed.ResponseStacker;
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
import com.ixvalio.services.BaseInvokationService;
import com.ixvalio.services.PeerInvokationService;
import com.ixvalio.services.PeerInvokationServiceDispatcher;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class that receives notifications from the middleware and forwards them to
 * every concerned method of every registered {@link MessageListener}.
 */
@SuppressWarnings("unchecked")
public class MessageReceiver implements PeerInvokationService, BaseInvokationService,
MessageListenerAware {
    /**
     * One logger shared by all instances. Every send method writes to it when a listener
     * invocation throws, passing the exception itself so its stack trace is kept alongside the
     * fixed text.
     */
    private static final Logger log = LoggerFactory.getLogger(MessageReceiver.class);

    /**
     * Registry from listener annotation class to the invocations bound to it. The send methods
     * read it without locking. It is changed under a lock on this same map by addMessageListener
     * and removeMessageListener, and by clear in shutdown. A missing key means nothing listens for
     * that message type, and the send methods treat the null from get as nothing to deliver.
     */
    private final Map<Class<? extends Annotation>, List<ListenerInvokation<Message>>> listenerInvocations =
            new ConcurrentHashMap<Class<? extends Annotation>, List<ListenerInvokation<Message>>>();

    /**
     * Built once in the constructor from the annotation-to-message table. It turns a listener
     * object into invocation lists grouped by annotation and also takes part in removing them, so
     * both registration paths depend on it.
     */
    private final NotifierUtils<Message> notifierUtils;

    /**
     * The constructor does not set this field, so it stays null until setResponseStacker runs.
     * Each send method that consults it would throw a NullPointerException before reaching any
     * listener if it is still unset.
     */
    private ResponseStacker responseStacker;

    /**
     * Builds a new {@code MessageReceiver} and initializes the annotation
     * utilities.
     */
    @SuppressWarnings("rawtypes")
    public MessageReceiver() {
        // Local table pairing each listener annotation with the message class its handler
        // receives. Every key put here is also the lookup key of one send method below, so an
        // entry here and the key read by its send method must name the same annotation.
        Map<Class<? extends Annotation>, Class<?>> parametersTypesByAllowedMethods =
                new HashMap<Class<? extends Annotation>, Class<?>>();
        // The pairing goes by matching name: OnTradeReport with TradeReport, OnSecurityList with
        // SecurityList, and so on. HashMap keeps only the last value put for a key, so a repeated
        // annotation would silently replace the message class given to it earlier.
        parametersTypesByAllowedMethods.put(OnQuoterStatusUpdate.class, QuoterStatusUpdate.class);
        parametersTypesByAllowedMethods.put(OnTradeReport.class, TradeReport.class);
        parametersTypesByAllowedMethods.put(OnTradeRequestResponse.class, TradeRequestResponse.class);
        parametersTypesByAllowedMethods.put(OnSecurityList.class, SecurityList.class);
        parametersTypesByAllowedMethods.put(OnSecurityClassList.class, SecurityClassList.class);
        parametersTypesByAllowedMethods.put(OnPartyList.class, PartyList.class);
        parametersTypesByAllowedMethods.put(OnTradeList.class, TradeList.class);
        parametersTypesByAllowedMethods.put(OnOrderListRequest.class, OrderListRequest.class);
        parametersTypesByAllowedMethods.put(OnOrderList.class, OrderList.class);
        parametersTypesByAllowedMethods.put(OnRequestForQuoteListRequest.class, RequestForQuoteListRequest.class);
        parametersTypesByAllowedMethods.put(OnRequestForQuoteList.class, RequestForQuoteList.class);
        parametersTypesByAllowedMethods.put(OnSupervisionReport.class, SupervisionReport.class);
        parametersTypesByAllowedMethods.put(OnMarketDataRequest.class, MarketDataRequest.class);
        parametersTypesByAllowedMethods.put(OnMarketDataRequestBatch.class, MarketDataRequestBatch.class);
        parametersTypesByAllowedMethods.put(OnCancelMarketDataRequest.class, CancelMarketDataRequest.class);
        parametersTypesByAllowedMethods.put(OnMarketDataSnapshot.class, MarketDataSnapshot.class);
        parametersTypesByAllowedMethods.put(OnMarketDataReport.class, MarketDataReport.class);
        parametersTypesByAllowedMethods.put(OnNewOrderSingle.class, NewOrderSingle.class);
        parametersTypesByAllowedMethods.put(OnExecutionReport.class, ExecutionReport.class);
        parametersTypesByAllowedMethods.put(OnTradeAcknowledgement.class, TradeAcknowledgement.class);
        parametersTypesByAllowedMethods.put(OnTradeAcknowledgementReport.class, TradeAcknowledgementReport.class);
        parametersTypesByAllowedMethods.put(OnOrderCancelRequest.class, OrderCancelRequest.class);
        parametersTypesByAllowedMethods.put(OnOrderCancelReplaceRequest.class, OrderCancelReplaceRequest.class);
        parametersTypesByAllowedMethods.put(OnOrderSuspendRequest.class, OrderSuspendRequest.class);
        parametersTypesByAllowedMethods.put(OnOrderResumeRequest.class, OrderResumeRequest.class);
        parametersTypesByAllowedMethods.put(OnStpNotification.class, StpNotification.class);
        parametersTypesByAllowedMethods.put(OnQuoteRequest.class, QuoteRequest.class);
        parametersTypesByAllowedMethods.put(OnUpdateQuoteRequest.class, UpdateQuoteRequest.class);
        parametersTypesByAllowedMethods.put(OnCancelQuoteRequest.class, CancelQuoteRequest.class);
        parametersTypesByAllowedMethods.put(OnRFQReport.class, RFQReport.class);
        parametersTypesByAllowedMethods.put(OnQuoteMessage.class, QuoteMessage.class);
        parametersTypesByAllowedMethods.put(OnQuoteCancel.class, QuoteCancel.class);
        parametersTypesByAllowedMethods.put(OnQuoteStatusReport.class, QuoteStatusReport.class);
        parametersTypesByAllowedMethods.put(OnLogonResponse.class, LogonResponse.class);
        parametersTypesByAllowedMethods.put(OnLogoutResponse.class, LogoutResponse.class);
        parametersTypesByAllowedMethods.put(OnAliveOrders.class, AliveOrders.class);
        parametersTypesByAllowedMethods.put(OnChatNotification.class, ChatNotification.class);
        parametersTypesByAllowedMethods.put(OnNegotiationNotification.class, NegotiationNotification.class);
        parametersTypesByAllowedMethods.put(OnServerInfo.class, ServerInfo.class);
        parametersTypesByAllowedMethods.put(OnNodeStatusReport.class, NodeStatusReport.class);
        parametersTypesByAllowedMethods.put(OnCustomMessage.class, CustomMessage.class);
        parametersTypesByAllowedMethods.put(OnSecurityChangeNotification.class, SecurityChangeNotification.class);
        parametersTypesByAllowedMethods.put(OnBroadcastMessage.class, BroadcastMessage.class);
        parametersTypesByAllowedMethods.put(OnChangeUserSettingsReport.class, ChangeUserSettingsReport.class);
        parametersTypesByAllowedMethods.put(OnChangeNegotiationStateReport.class, ChangeNegotiationStateReport.class);
        parametersTypesByAllowedMethods.put(OnMarketViewChangeReport.class, MarketViewChangeReport.class);
        parametersTypesByAllowedMethods.put(OnMarketViewList.class, MarketViewList.class);

        // The entries continue in the same form. Their order does not matter, because a HashMap
        // keeps no insertion order and lookups go by annotation class.
        parametersTypesByAllowedMethods.put(OnExecutionReportListReport.class, ExecutionReportListReport.class);
        parametersTypesByAllowedMethods.put(OnOrchestratorRuleList.class, OrchestratorRuleList.class);
        parametersTypesByAllowedMethods.put(OnHolidayList.class, HolidayList.class);
        parametersTypesByAllowedMethods.put(OnQuoteExpirationCountdown.class, QuoteExpirationCountdown.class);
        parametersTypesByAllowedMethods.put(OnRFQExpirationCountdown.class, RFQExpirationCountdown.class);
        parametersTypesByAllowedMethods.put(OnChangeOperatorRequest.class, ChangeOperatorRequest.class);
        parametersTypesByAllowedMethods.put(OnChangeOperatorReport.class, ChangeOperatorReport.class);
        parametersTypesByAllowedMethods.put(OnUserStatusList.class, UserStatusList.class);
        parametersTypesByAllowedMethods.put(OnAdministrativeMessageReport.class, AdministrativeMessageReport.class);
        parametersTypesByAllowedMethods.put(OnSuspendMatchingReport.class, SuspendMatchingReport.class);
        parametersTypesByAllowedMethods.put(OnResumeMatchingReport.class, ResumeMatchingReport.class);
        parametersTypesByAllowedMethods.put(OnPositionList.class, PositionList.class);
        parametersTypesByAllowedMethods.put(OnRFQActionReport.class, RFQActionReport.class);
        parametersTypesByAllowedMethods.put(OnRFQStateReport.class, RFQStateReport.class);
        parametersTypesByAllowedMethods.put(OnOrderActionReport.class, OrderActionReport.class);
        parametersTypesByAllowedMethods.put(OnOrderStateReport.class, OrderStateReport.class);
        parametersTypesByAllowedMethods.put(OnExecutionBatchReport.class, ExecutionBatchReport.class);
        parametersTypesByAllowedMethods.put(OnRPCResponse.class, RPCResponse.class);
        parametersTypesByAllowedMethods.put(OnNewStrategy.class, NewStrategy.class);
        parametersTypesByAllowedMethods.put(OnCancelStrategy.class, CancelStrategy.class);
        parametersTypesByAllowedMethods.put(OnStrategyReport.class, StrategyReport.class);
        parametersTypesByAllowedMethods.put(OnStrategyList.class, StrategyList.class);
        parametersTypesByAllowedMethods.put(OnChatActionReport.class, ChatActionReport.class);
        parametersTypesByAllowedMethods.put(OnConversationList.class, ConversationList.class);
        parametersTypesByAllowedMethods.put(OnPositionRequest.class, PositionRequest.class);
        parametersTypesByAllowedMethods.put(OnPositionRequestBatch.class, PositionRequestBatch.class);
        parametersTypesByAllowedMethods.put(OnCancelPositionRequest.class, CancelPositionRequest.class);
        parametersTypesByAllowedMethods.put(OnPositionNotification.class, PositionNotification.class);
        parametersTypesByAllowedMethods.put(OnPositionReport.class, PositionReport.class);
        parametersTypesByAllowedMethods.put(OnTradingSessionList.class, TradingSessionList.class);
        parametersTypesByAllowedMethods.put(OnTradingSessionStatus.class, TradingSessionStatus.class);
        parametersTypesByAllowedMethods.put(OnTradingSessionListRequest.class, TradingSessionListRequest.class);
        parametersTypesByAllowedMethods.put(OnUserChangeNotification.class, UserChangeNotification.class);
        parametersTypesByAllowedMethods.put(OnUserGroupChangeNotification.class, UserGroupChangeNotification.class);
        parametersTypesByAllowedMethods.put(OnSecurityClassDefinitionChangeNotification.class, SecurityClassDefinitionChangeNotification.class);
        parametersTypesByAllowedMethods.put(OnTradingSessionChangeNotification.class, TradingSessionChangeNotification.class);

        // Hands the finished table and MessageListener.class to NotifierUtils. This class keeps no
        // reference of its own to the table, so later work on which annotations a listener may use
        // goes through notifierUtils.
        this.notifierUtils =
                new NotifierUtils<Message>(MessageListener.class,
                        parametersTypesByAllowedMethods);
    }

    /**
     * Registers a listener: notifierUtils.validate builds its invocations grouped by annotation,
     * then each group is merged into listenerInvocations. Example: if validate returns
     * {OnTradeReport: [a1]} for listener A and later {OnTradeReport: [b1]} for listener B, the
     * first call stores A's list under OnTradeReport and the second appends b1 to it, so a
     * TradeReport reaches a1 and then b1. Nothing here checks whether the same listener was added
     * before; whatever validate returns is merged again.
     */
    @Override
    public void addMessageListener(Object listener) {
        // Validation runs before the lock is taken. If validate throws, the exception leaves this
        // method before the registry is touched, and the lock is held only for the merge itself.
        Map<Class<? extends Annotation>, List<ListenerInvokation<Message>>> listenersByAnnotations =
                notifierUtils.validate(listener);
        // The lock makes the get-then-put below atomic against other adds and against
        // removeMessageListener. ConcurrentHashMap alone would not stop two adds for a new
        // annotation from both seeing null, with one put then overwriting the other's list.
        synchronized (listenerInvocations) {
            for (Entry<Class<? extends Annotation>, List<ListenerInvokation<Message>>> entry : listenersByAnnotations
                    .entrySet()) {
                List<ListenerInvokation<Message>> listeners = listenerInvocations.get(entry.getKey());
                if (listeners == null) {
                    // The first group for an annotation becomes the stored list itself, not a
                    // copy, so later adds append into the same list object that validate returned.
                    listenerInvocations.put(entry.getKey(), entry.getValue());
                } else {
                    // addAll appends after the existing invocations, so for a given key the
                    // delivery order follows the order in which listeners were registered.
                    listeners.addAll(entry.getValue());
                }
            }
        }
    }

    /**
     * Unregisters a listener by delegating to notifierUtils.removeFromMap on the shared registry.
     * It holds the same lock as addMessageListener, so a removal cannot interleave with a merge in
     * progress.
     */
    @Override
    public void removeMessageListener(Object listener) {
        synchronized (listenerInvocations) {
            notifierUtils.removeFromMap(listener, listenerInvocations);
        }
    }

    /**
     * Shuts this {@code MessageReceiver} down.
     */
    public void shutdown() {
        // Empties the whole registry at once. Afterwards each send method finds no list and
        // returns without delivering until addMessageListener is called again. The response
        // stacker reference is left untouched.
        listenerInvocations.clear();
    }

    /**
     * Injects the stacker that the filtering send methods consult. It must be set before the first
     * such message arrives. Replacing it later affects only calls that read the field afterwards.
     */
    public void setResponseStacker(final ResponseStacker responseStacker) {
        this.responseStacker = responseStacker;
    }

    /**
     * Plain delivery path used by most send methods: look up the invocations registered under
     * OnQuoterStatusUpdate and invoke each with the message unchanged. No stacker is involved, so
     * the message reaches listeners exactly as received, in list order.
     */
    @Override
    public void sendQuoterStatusUpdate(final QuoterStatusUpdate message) {
        // get returns null when no listener method carries this annotation or after shutdown, and
        // the check below turns that into a silent no-op instead of a NullPointerException.
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoterStatusUpdate.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                // Each invocation has its own try, so a listener that throws is logged and the
                // loop moves on to the next one. Only Exception is caught, so an Error thrown by a
                // listener still escapes and ends delivery of this message to the listeners after
                // it.
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    // Only the fixed text and the exception are logged, not the message or the
                    // listener, so the stack trace is what identifies the failing handler.
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * Delivers a TradeReport to the invocations under OnTradeReport in list order. There is no
     * filtering, and each handler gets the same per-listener exception isolation as above.
     */
    @Override
    public void sendTradeReport(final TradeReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * TradeRequestResponse messages go straight to the OnTradeRequestResponse invocations. The
     * parameter is final, so nothing in this method can replace the message before delivery.
     */
    @Override
    public void sendTradeRequestResponse(final TradeRequestResponse message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeRequestResponse.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * Filtered delivery: the incoming SecurityList first goes to
     * responseStacker.filterSecurityList, and listeners receive whatever that call returns, which
     * may be a different object from the argument. The parameter is not final because it is
     * overwritten with that result.
     */
    @Override
    public void sendSecurityList(SecurityList message) {
        // stack
        message = responseStacker.filterSecurityList(message);
        // A null from the stacker ends the call before the registry is read, so listeners see
        // nothing for this message. For example, if the stacker returned null for a first partial
        // list and a merged list for the last one, listeners would be invoked once, with the
        // merged list.
        if (message == null)
            return;

        // The lookup happens after filtering, so the stacker is consulted for every SecurityList
        // even when no OnSecurityList handler is registered.
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSecurityList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * Same filtered path as sendSecurityList, here through filterSecurityClassList. A null result
     * suppresses delivery to the OnSecurityClassList invocations.
     */
    @Override
    public void sendSecurityClassList(SecurityClassList message) {
        // stack
        message = responseStacker.filterSecurityClassList(message);
        // Returning here leaves no trace: no log entry and no listener call are made for the
        // suppressed message.
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSecurityClassList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * Filtered through filterPartyList before reaching the OnPartyList invocations. Listeners
     * receive the returned PartyList, and a null return stops the call.
     */
    @Override
    public void sendPartyList(PartyList message) {
        // stack
        message = responseStacker.filterPartyList(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPartyList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * TradeList messages are filtered through filterTradeList. Delivery happens only for a
     * non-null result, and that result is what each OnTradeList invocation gets.
     */
    @Override
    public void sendTradeList(TradeList message) {
        // stack
        message = responseStacker.filterTradeList(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * OrderListRequest is not filtered. It goes unchanged to the OnOrderListRequest invocations,
     * unlike the OrderList handled next, which passes through the stacker first.
     */
    @Override
    public void sendOrderListRequest(OrderListRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderListRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * Filtered through filterOrderList. Only a non-null result reaches the OnOrderList
     * invocations, and it replaces the argument for the rest of the method.
     */
    @Override
    public void sendOrderList(OrderList message) {
        message = responseStacker.filterOrderList(message);
        // Without this check, a null result would be passed on to each listener invocation in the
        // loop below.
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * The request form of the quote-request list is delivered as received to the
     * OnRequestForQuoteListRequest invocations. There is no stacker call, so this path works even
     * before a response stacker is set.
     */
    @Override
    public void sendRequestForQuoteListRequest(RequestForQuoteListRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRequestForQuoteListRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * RequestForQuoteList goes through filterRequestForQuoteList first. A null return stops
     * delivery; otherwise the returned list is handed to the OnRequestForQuoteList invocations.
     */
    @Override
    public void sendRequestForQuoteList(RequestForQuoteList message) {
        message = responseStacker.filterRequestForQuoteList(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRequestForQuoteList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * SupervisionReport is filtered like the list messages: filterSupervisionReport decides what,
     * if anything, the OnSupervisionReport invocations receive.
     */
    @Override
    public void sendSupervisionReport(SupervisionReport message) {
        message = responseStacker.filterSupervisionReport(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSupervisionReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * MarketDataRequest is delivered directly to its OnMarketDataRequest invocations. The
     * parameter is not final, but it is not reassigned here, so listeners get the argument itself.
     */
    @Override
    public void sendMarketDataRequest(MarketDataRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketDataRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * MarketDataRequestBatch takes the plain path under the OnMarketDataRequestBatch key. That key
     * is separate from the single-request one, so a handler annotated only with
     * OnMarketDataRequest is not invoked for a batch.
     */
    @Override
    public void sendMarketDataRequestBatch(MarketDataRequestBatch message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketDataRequestBatch.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * CancelMarketDataRequest goes unfiltered to the OnCancelMarketDataRequest invocations. With
     * no handler registered, the method returns having done nothing.
     */
    @Override
    public void sendCancelMarketDataRequest(CancelMarketDataRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCancelMarketDataRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * MarketDataSnapshot is delivered directly under OnMarketDataSnapshot. Handlers registered
     * under OnMarketDataReport do not see snapshots, because each send method reads only its own
     * key.
     */
    @Override
    public void sendMarketDataSnapshot(MarketDataSnapshot message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketDataSnapshot.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * MarketDataReport reaches only the OnMarketDataReport invocations, unchanged and without
     * stacking, in the order their listeners were added.
     */
    @Override
    public void sendMarketDataReport(MarketDataReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketDataReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * NewOrderSingle goes to the OnNewOrderSingle invocations in registration order. An exception
     * in one handler is logged and does not prevent the next handler from receiving the order.
     */
    @Override
    public void sendNewOrderSingle(final NewOrderSingle message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnNewOrderSingle.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ExecutionReport takes the plain path under OnExecutionReport. ExecutionBatchReport and
     * ExecutionReportListReport have keys of their own further down, so they never reach these
     * handlers.
     */
    @Override
    public void sendExecutionReport(final ExecutionReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnExecutionReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * TradeAcknowledgement is delivered unchanged to the OnTradeAcknowledgement invocations, with
     * no stacker involved.
     */
    @Override
    public void sendTradeAcknowledgement(final TradeAcknowledgement message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeAcknowledgement.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * TradeAcknowledgementReport uses a key distinct from TradeAcknowledgement, so the two message
     * types reach separate sets of handlers.
     */
    @Override
    public void sendTradeAcknowledgementReport(final TradeAcknowledgementReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeAcknowledgementReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * OrderCancelRequest is passed straight to the OnOrderCancelRequest invocations. The non-final
     * parameter is not reassigned, so the message arrives as received.
     */
    @Override
    public void sendOrderCancelRequest(OrderCancelRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderCancelRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * OrderCancelReplaceRequest is delivered to OnOrderCancelReplaceRequest handlers only. A
     * handler registered for plain cancel requests is not called for it.
     */
    @Override
    public void sendOrderCancelReplaceRequest(OrderCancelReplaceRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderCancelReplaceRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * OrderSuspendRequest follows the plain path under OnOrderSuspendRequest: lookup, null check,
     * then isolated invocation of each handler.
     */
    @Override
    public void sendOrderSuspendRequest(final OrderSuspendRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderSuspendRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * OrderResumeRequest is delivered unchanged to the OnOrderResumeRequest invocations,
     * separately from the suspend handlers above.
     */
    @Override
    public void sendOrderResumeRequest(final OrderResumeRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderResumeRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * StpNotification goes directly to the OnStpNotification invocations without consulting the
     * stacker.
     */
    @Override
    public void sendStpNotification(final StpNotification message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnStpNotification.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * QuoteRequest is delivered to the OnQuoteRequest invocations without passing through the
     * stacker, so it does not depend on setResponseStacker.
     */
    @Override
    public void sendQuoteRequest(final QuoteRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * UpdateQuoteRequest is delivered under its own key, separate from QuoteRequest, so a handler
     * for new quote requests does not see updates.
     */
    @Override
    public void sendUpdateQuoteRequest(final UpdateQuoteRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnUpdateQuoteRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * CancelQuoteRequest reaches the OnCancelQuoteRequest invocations. It is distinct from
     * QuoteCancel, which has its own method and key below.
     */
    @Override
    public void sendCancelQuoteRequest(final CancelQuoteRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCancelQuoteRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * RFQReport takes the plain path under OnRFQReport. RFQActionReport and RFQStateReport are
     * delivered by separate methods under separate keys.
     */
    @Override
    public void sendRFQReport(final RFQReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRFQReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * QuoteMessage is handed unchanged to the OnQuoteMessage invocations, in the order their
     * listeners were added.
     */
    @Override
    public void sendQuoteMessage(final QuoteMessage message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteMessage.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * QuoteCancel goes to OnQuoteCancel handlers, not to those registered for CancelQuoteRequest.
     */
    @Override
    public void sendQuoteCancel(final QuoteCancel message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteCancel.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * QuoteStatusReport is delivered directly under OnQuoteStatusReport, with each handler's
     * failure logged and skipped.
     */
    @Override
    public void sendQuoteStatusReport(final QuoteStatusReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteStatusReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * LogonResponse is one of the filtered messages: the result of filterLogonResponse is what
     * OnLogonResponse handlers get, and a null result means they are not called for this response
     * at all.
     */
    @Override
    public void sendLogonResponse(LogonResponse message) {
        message = responseStacker.filterLogonResponse(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnLogonResponse.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * LogoutResponse is filtered the same way, through filterLogoutResponse, before any
     * OnLogoutResponse handler runs.
     */
    @Override
    public void sendLogoutResponse(LogoutResponse message) {
        message = responseStacker.filterLogoutResponse(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnLogoutResponse.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * Filtered: the stacker merges the answers of every node; a null result suppresses delivery.
     */
    @Override
    public void sendAliveOrders(AliveOrders message) {
        message = responseStacker.filterAliveOrders(message);
        if (message == null)
            return;
        // The registry is read only after the stacker has produced a non-null result, so the
        // stacker sees every AliveOrders message even when no listener is registered for it.
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnAliveOrders.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ChatNotification is delivered unchanged to OnChatNotification handlers. ChatActionReport,
     * further down, has a key of its own.
     */
    @Override
    public void sendChatNotification(ChatNotification message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChatNotification.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * NegotiationNotification takes the plain path under OnNegotiationNotification.
     * ChangeNegotiationStateReport is delivered separately.
     */
    @Override
    public void sendNegotiationNotification(final NegotiationNotification message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnNegotiationNotification.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ServerInfo is delivered directly to the OnServerInfo invocations, with no filtering.
     */
    @Override
    public void sendServerInfo(final ServerInfo message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnServerInfo.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * NodeStatusReport goes unfiltered to the OnNodeStatusReport invocations.
     */
    @Override
    public void sendNodeStatusReport(final NodeStatusReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnNodeStatusReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * CustomMessage is handed to OnCustomMessage handlers exactly as received. Every registered
     * handler gets the same message object.
     */
    @Override
    public void sendCustomMessage(final CustomMessage message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCustomMessage.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * SecurityChangeNotification is passed to the stacker, but unlike the filtered methods its
     * result is not used and there is no null check. Delivery goes ahead with the message as
     * received whenever the stacker call returns normally.
     */
    @Override
    public void sendSecurityChangeNotification(final SecurityChangeNotification message) {
        // The parameter is final, so the return value could not be written back to it. Even so,
        // this call needs a response stacker to be set before the method runs.
        responseStacker.filterSecurityChangeNotification(message);

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSecurityChangeNotification.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * BroadcastMessage is delivered directly to the OnBroadcastMessage handlers, without stacking.
     */
    @Override
    public void sendBroadcastMessage(final BroadcastMessage message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnBroadcastMessage.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ChangeUserSettingsReport is filtered through filterChangeUserSettingsReport. Handlers under
     * OnChangeUserSettingsReport see only a non-null result.
     */
    @Override
    public void sendChangeUserSettingsReport(ChangeUserSettingsReport message) {
        // stack
        message = responseStacker.filterChangeUserSettingsReport(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChangeUserSettingsReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ChangeNegotiationStateReport is delivered unchanged under its own key, apart from
     * NegotiationNotification.
     */
    @Override
    public void sendChangeNegotiationStateReport(final ChangeNegotiationStateReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChangeNegotiationStateReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * MarketViewChangeReport goes straight to the OnMarketViewChangeReport invocations.
     */
    @Override
    public void sendMarketViewChangeReport(final MarketViewChangeReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketViewChangeReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * MarketViewList is not filtered, unlike several other list messages such as SecurityList or
     * HolidayList, so each one received reaches its handlers.
     */
    @Override
    public void sendMarketViewList(final MarketViewList message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketViewList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ExecutionReportListReport takes the plain path under OnExecutionReportListReport, separately
     * from single execution reports.
     */
    @Override
    public void sendExecutionReportListReport(final ExecutionReportListReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnExecutionReportListReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * OrchestratorRuleList is delivered unchanged to its OnOrchestratorRuleList handlers.
     */
    @Override
    public void sendOrchestratorRuleList(final OrchestratorRuleList message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrchestratorRuleList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * HolidayList is filtered through filterHolidayList. A null result ends the call before any
     * OnHolidayList handler runs.
     */
    @Override
    public void sendHolidayList(HolidayList message) {
        message = responseStacker.filterHolidayList(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnHolidayList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * QuoteExpirationCountdown is delivered directly under OnQuoteExpirationCountdown.
     */
    @Override
    public void sendQuoteExpirationCountdown(final QuoteExpirationCountdown message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteExpirationCountdown.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * RFQExpirationCountdown uses a key separate from the quote countdown, so each kind reaches
     * only its own handlers.
     */
    @Override
    public void sendRFQExpirationCountdown(final RFQExpirationCountdown message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRFQExpirationCountdown.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ChangeOperatorRequest is delivered unchanged. Only its report counterpart below goes through
     * the stacker.
     */
    @Override
    public void sendChangeOperatorRequest(final ChangeOperatorRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChangeOperatorRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ChangeOperatorReport is filtered through filterChangeOperatorReport, and listeners receive
     * the returned report when it is not null.
     */
    @Override
    public void sendChangeOperatorReport(ChangeOperatorReport message) {
        message = responseStacker.filterChangeOperatorReport(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChangeOperatorReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * UserStatusList is filtered through filterUserStatusList before the OnUserStatusList handlers
     * are looked up.
     */
    @Override
    public void sendUserStatusList(UserStatusList message) {
        message = responseStacker.filterUserStatusList(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnUserStatusList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * AdministrativeMessageReport is delivered directly to its OnAdministrativeMessageReport
     * handlers.
     */
    @Override
    public void sendAdministrativeMessageReport(final AdministrativeMessageReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnAdministrativeMessageReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * SuspendMatchingReport takes the plain path under OnSuspendMatchingReport.
     */
    @Override
    public void sendSuspendMatchingReport(final SuspendMatchingReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSuspendMatchingReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ResumeMatchingReport takes the plain path under its own key, separately from the suspend
     * report above.
     */
    @Override
    public void sendResumeMatchingReport(final ResumeMatchingReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnResumeMatchingReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * PositionList is filtered through filterPositionList. A null result ends the call; otherwise
     * that result is what the OnPositionList handlers receive.
     */
    @Override
    public void sendPositionList(PositionList message) {
        message = responseStacker.filterPositionList(message);
        if (message == null)
            return;

        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * RFQActionReport is delivered unchanged to OnRFQActionReport handlers.
     */
    @Override
    public void sendRFQActionReport(final RFQActionReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRFQActionReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * RFQStateReport goes directly to the OnRFQStateReport invocations.
     */
    @Override
    public void sendRFQStateReport(final RFQStateReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRFQStateReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * OrderActionReport takes the plain path under OnOrderActionReport.
     */
    @Override
    public void sendOrderActionReport(final OrderActionReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderActionReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * OrderStateReport is delivered directly to its OnOrderStateReport handlers, separately from
     * order action reports.
     */
    @Override
    public void sendOrderStateReport(final OrderStateReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderStateReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ExecutionBatchReport has its own key, so handlers registered for single ExecutionReport
     * messages are not called for it.
     */
    @Override
    public void sendExecutionBatchReport(final ExecutionBatchReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnExecutionBatchReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * RPCResponse is delivered unchanged to the OnRPCResponse invocations, with no stacker
     * involved.
     */
    @Override
    public void sendRPCResponse(final RPCResponse message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRPCResponse.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * NewStrategy goes straight to the OnNewStrategy handlers.
     */
    @Override
    public void sendNewStrategy(final NewStrategy message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnNewStrategy.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * CancelStrategy is delivered under OnCancelStrategy, separately from NewStrategy.
     */
    @Override
    public void sendCancelStrategy(final CancelStrategy message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCancelStrategy.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * StrategyReport takes the plain path under OnStrategyReport.
     */
    @Override
    public void sendStrategyReport(final StrategyReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnStrategyReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * StrategyList is not filtered; it reaches the OnStrategyList handlers as received.
     */
    @Override
    public void sendStrategyList(final StrategyList message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnStrategyList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ChatActionReport is delivered directly to its handlers, apart from ChatNotification.
     */
    @Override
    public void sendChatActionReport(final ChatActionReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChatActionReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * ConversationList goes to the OnConversationList handlers without stacking.
     */
    @Override
    public void sendConversationList(final ConversationList message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnConversationList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * PositionRequest is delivered unchanged. PositionRequestBatch and CancelPositionRequest
     * follow, each under a key of its own.
     */
    @Override
    public void sendPositionRequest(final PositionRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * PositionRequestBatch reaches only OnPositionRequestBatch handlers, not those for single
     * position requests.
     */
    @Override
    public void sendPositionRequestBatch(final PositionRequestBatch message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionRequestBatch.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * CancelPositionRequest is delivered directly under OnCancelPositionRequest.
     */
    @Override
    public void sendCancelPositionRequest(final CancelPositionRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCancelPositionRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * PositionNotification takes the plain path, under a key separate from PositionReport.
     */
    @Override
    public void sendPositionNotification(final PositionNotification message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionNotification.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * PositionReport is delivered unchanged to its OnPositionReport handlers.
     */
    @Override
    public void sendPositionReport(final PositionReport message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionReport.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * TradingSessionList is not filtered, unlike the filtered list messages higher up, so it
     * reaches its handlers as received.
     */
    @Override
    public void sendTradingSessionList(final TradingSessionList message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradingSessionList.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * TradingSessionStatus is delivered directly under OnTradingSessionStatus.
     */
    @Override
    public void sendTradingSessionStatus(final TradingSessionStatus message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradingSessionStatus.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * TradingSessionListRequest goes to its own handlers, separately from the TradingSessionList
     * it names.
     */
    @Override
    public void sendTradingSessionListRequest(final TradingSessionListRequest message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradingSessionListRequest.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * UserChangeNotification takes the plain path under OnUserChangeNotification.
     */
    @Override
    public void sendUserChangeNotification(final UserChangeNotification message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnUserChangeNotification.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }
    
    /**
     * UserGroupChangeNotification is delivered unchanged under its own key.
     */
    @Override
    public void sendUserGroupChangeNotification(final UserGroupChangeNotification message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnUserGroupChangeNotification.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }
    
    /**
     * SecurityClassDefinitionChangeNotification goes directly to its handlers. Unlike
     * sendSecurityChangeNotification, it makes no stacker call.
     */
    @Override
    public void sendSecurityClassDefinitionChangeNotification(final SecurityClassDefinitionChangeNotification message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSecurityClassDefinitionChangeNotification.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * TradingSessionChangeNotification is delivered directly under
     * OnTradingSessionChangeNotification.
     */
    @Override
    public void sendTradingSessionChangeNotification(final TradingSessionChangeNotification message) {
        List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradingSessionChangeNotification.class);
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }
    
    /**
     * Generic entry point. It looks up no key itself and instead passes this receiver and the
     * untyped message to PeerInvokationServiceDispatcher.dispatch, so any choice of which send
     * method handles the message is made by dispatch, not here.
     */
    @Override
    public void sendMessage(final Message message) {
        PeerInvokationServiceDispatcher.dispatch(this, message);
    }
}
