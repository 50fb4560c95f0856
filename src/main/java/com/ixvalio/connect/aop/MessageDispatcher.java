/*
 * Fans each incoming message out to listener objects whose methods carry a matching annotation
 * from the connect annotation set. The constructor pairs each annotation it lists with a message
 * structure type and hands that table, with MessageListener.class, to a NotifierUtils instance.
 * addMessageListener asks that instance to validate a listener and merges the resulting
 * per-annotation invocation lists into a shared concurrent map. Each typed send method reads its
 * own annotation's list from that map and calls every entry in order, logging and moving past
 * exceptions, while sendMessage forwards an untyped Message to a static dispatch helper.
 * Registration and removal serialize on the map's monitor, sends read without locking, and
 * shutdown empties the map.
 */
package com.ixvalio.connect.aop;

import com.ixvalio.annotations.NotifierUtils;
import com.ixvalio.annotations.NotifierUtils.ListenerInvokation;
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

public class MessageDispatcher implements PeerInvokationService, BaseInvokationService, MessageListenerAware {

    /**
     * Used by every send method to record exceptions thrown by listeners; nothing else in this
     * class logs.
     */
    private static final Logger log = LoggerFactory.getLogger(MessageDispatcher.class);
    /**
     * Maps each annotation class to the invocations registered for it. It is a ConcurrentHashMap
     * so send methods can read it without locking while add and remove change it under its own
     * monitor. As a ConcurrentHashMap it rejects null keys and null values, so put throws
     * NullPointerException if validate ever yields a null list.
     */
    private final Map<Class<? extends Annotation>, List<ListenerInvokation<Message>>> listenerInvocations = new ConcurrentHashMap<Class<? extends Annotation>, List<ListenerInvokation<Message>>>();
    /**
     * Built once in the constructor from the annotation table; it turns a listener object into
     * per-annotation invocation lists and removes them again.
     */
    private final NotifierUtils<Message> notifierUtils;

    /**
     * Builds the annotation-to-type table once and creates the NotifierUtils that later validates
     * listeners; the listener map starts empty, so no message is delivered until
     * addMessageListener has run.
     */
    public MessageDispatcher() {

        // A plain HashMap is enough here: it is filled and handed over within this constructor on
        // one thread, and this class does not touch it afterwards.
        Map<Class<? extends Annotation>, Class<?>> parametersTypesByAllowedMethods = new HashMap<>();

        // Each entry pairs an annotation with the message structure type it stands for; the typed
        // send methods below look up these same annotation classes in the listener map. A new
        // message type needs both an entry here and a send method that reads the same annotation
        // key.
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

        // Created last so it receives the complete table; MessageListener.class is passed
        // alongside it, and this instance is what addMessageListener and removeMessageListener
        // consult.
        notifierUtils = new NotifierUtils<Message>(MessageListener.class, parametersTypesByAllowedMethods);
    }

    /**
     * Registers every annotated handler of the listener. Example: listener A with two
     * OnTradeReport methods and one OnExecutionReport method, then listener B with one
     * OnTradeReport method, leaves three OnTradeReport entries with A's two first, plus one
     * OnExecutionReport entry. Adding the same listener again appends its entries again, as
     * nothing here checks for duplicates.
     */
    @Override
    public void addMessageListener(Object listener) {
        // Validation runs before the lock is taken, so inspecting the listener does not hold up
        // other registrations or removals; if it throws, the map has not been touched.
        final Map<Class<? extends Annotation>, List<ListenerInvokation<Message>>> listenersByAnnotations = notifierUtils.validate(listener);
        // The lock makes the get followed by put or addAll one step against other add and remove
        // calls; without it, two first registrations for the same annotation could both see null
        // and the later put would replace the earlier list, losing its handlers.
        synchronized (listenerInvocations) {
            for (Entry<Class<? extends Annotation>, List<ListenerInvokation<Message>>> entry : listenersByAnnotations.entrySet()) {
                final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(entry.getKey());
                // First registration for this annotation: the list returned by validate is stored
                // as is and becomes the list that later registrations append to.
                if (listeners == null) {
                    listenerInvocations.put(entry.getKey(), entry.getValue());
                } else {
                    // Appends in place to the stored list, so a send method already looping over
                    // it is walking the same list object that grows here.
                    listeners.addAll(entry.getValue());
                }
            }
        }
    }

    /**
     * Unregisters a listener's handlers by passing it and the live map to
     * notifierUtils.removeFromMap; which entries go, and whether empty lists or keys remain, is
     * decided by that call.
     */
    @Override
    public void removeMessageListener(Object listener) {
        // Holds the same monitor as addMessageListener so a removal never interleaves with a
        // registration's read-then-write of a list.
        synchronized (listenerInvocations) {
            notifierUtils.removeFromMap(listener, listenerInvocations);
        }
    }

    /**
     * Drops every registration at once; afterwards each typed send finds no list and returns. It
     * takes no lock, and listeners added later are delivered to again, since addMessageListener
     * simply refills the map.
     */
    public void shutdown() {
        listenerInvocations.clear();
    }

    /**
     * Template for every typed send below: fetch the invocation list stored under
     * OnQuoterStatusUpdate, then hand the same QuoterStatusUpdate instance to each entry in turn
     * on the calling thread, so the method returns only after all listeners have run. Example:
     * with listeners A, B and C registered in that order and B throwing, A runs, B's exception is
     * logged, C still runs, and nothing reaches the caller.
     */
    @Override
    public void sendQuoterStatusUpdate(QuoterStatusUpdate message) {
        // The lookup takes no lock, so it can overlap add or remove; the list read here is fixed
        // for this call, and a first registration that lands after this get is seen only from the
        // next message on.
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoterStatusUpdate.class);
        // Null means no listener has registered a method for this annotation yet, or shutdown has
        // cleared the map; the message is then dropped with no log entry.
        if (listeners != null) {
            for (ListenerInvokation<Message> listener : listeners) {
                // Catching Exception covers checked and runtime failures alike, but an Error
                // thrown by a listener is not caught and ends the loop, so later listeners miss
                // this message.
                try {
                    listener.invoke(message);
                } catch (Exception ex) {
                    // The log text is the same in every send method and does not name the message
                    // type, so the attached stack trace is what shows which handler failed.
                    log.error("An exception occured in a listener.", ex);
                }
            }
        }
    }

    /**
     * Delivers a TradeReport to handlers under OnTradeReport, the key the constructor pairs with
     * TradeReport; if the annotation here and the pairing there stop matching, handlers registered
     * for this type are no longer reached from this method.
     */
    @Override
    public void sendTradeReport(TradeReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeReport.class);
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
     * Same pattern for TradeRequestResponse; because the method returns void and absorbs listener
     * exceptions, a caller cannot tell whether none, some or all handlers succeeded.
     */
    @Override
    public void sendTradeRequestResponse(TradeRequestResponse message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeRequestResponse.class);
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
     * For SecurityList, a listener registered twice contributes its entries twice, since
     * addMessageListener appends without a duplicate check, so each of its OnSecurityList methods
     * then runs twice per message.
     */
    @Override
    public void sendSecurityList(SecurityList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSecurityList.class);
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
     * Delivers SecurityClassList; every handler receives the same object reference, so a change
     * one listener makes to it is visible to the listeners after it in the list.
     */
    @Override
    public void sendSecurityClassList(SecurityClassList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSecurityClassList.class);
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
     * PartyList delivery: handlers run in list order, which is registration order across
     * addMessageListener calls, so a listener added first sees each message before one added
     * later.
     */
    @Override
    public void sendPartyList(PartyList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPartyList.class);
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
     * TradeList delivery runs entirely on the caller's thread, so a slow handler here delays every
     * later handler and the caller itself.
     */
    @Override
    public void sendTradeList(TradeList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeList.class);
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
     * OrderListRequest handlers are looked up under OnOrderListRequest; an empty list, if one is
     * ever stored, behaves like null and invokes nothing.
     */
    @Override
    public void sendOrderListRequest(OrderListRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderListRequest.class);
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
     * Delivers OrderList. Example: two listeners each with one OnOrderList method give a list of
     * two entries, so one message yields two invocations.
     */
    @Override
    public void sendOrderList(OrderList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderList.class);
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
     * RequestForQuoteListRequest goes only to OnRequestForQuoteListRequest entries; the similarly
     * named OnRequestForQuoteList handlers sit under a separate key and are not called here.
     */
    @Override
    public void sendRequestForQuoteListRequest(RequestForQuoteListRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRequestForQuoteListRequest.class);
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
     * Counterpart of the method above for RequestForQuoteList itself; the two keys never share a
     * list, so a handler must carry the annotation matching the exact type it wants.
     */
    @Override
    public void sendRequestForQuoteList(RequestForQuoteList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRequestForQuoteList.class);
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
     * SupervisionReport handlers: an exception in one is logged at error level and the loop moves
     * on, so one failing handler cannot keep the others from seeing the report.
     */
    @Override
    public void sendSupervisionReport(SupervisionReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSupervisionReport.class);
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
     * MarketDataRequest uses its own key; the batch variant below is a separate annotation, so a
     * listener wanting both needs an annotated method for each.
     */
    @Override
    public void sendMarketDataRequest(MarketDataRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketDataRequest.class);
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
     * Delivers MarketDataRequestBatch to OnMarketDataRequestBatch handlers only; the
     * single-request handlers above are not invoked for a batch by this method.
     */
    @Override
    public void sendMarketDataRequestBatch(MarketDataRequestBatch message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketDataRequestBatch.class);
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
     * CancelMarketDataRequest delivery; if shutdown has run, the map is empty and this returns at
     * once until listeners are registered again.
     */
    @Override
    public void sendCancelMarketDataRequest(CancelMarketDataRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCancelMarketDataRequest.class);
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
     * MarketDataSnapshot handlers are read from the map without locking, so this call can overlap
     * an addMessageListener that is appending to the very list being walked.
     */
    @Override
    public void sendMarketDataSnapshot(MarketDataSnapshot message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketDataSnapshot.class);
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
     * Delivers MarketDataReport. With no OnMarketDataReport handler registered, the get returns
     * null and the report is dropped with nothing logged.
     */
    @Override
    public void sendMarketDataReport(MarketDataReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketDataReport.class);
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
     * NewOrderSingle goes to each OnNewOrderSingle entry; this method passes the same reference to
     * every entry rather than building a message per handler.
     */
    @Override
    public void sendNewOrderSingle(NewOrderSingle message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnNewOrderSingle.class);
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
     * ExecutionReport delivery for single reports; ExecutionBatchReport and
     * ExecutionReportListReport have their own keys and send methods further down.
     */
    @Override
    public void sendExecutionReport(ExecutionReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnExecutionReport.class);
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
     * TradeAcknowledgement and TradeAcknowledgementReport below use separate keys, so handlers for
     * one are never called for the other by these methods.
     */
    @Override
    public void sendTradeAcknowledgement(TradeAcknowledgement message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeAcknowledgement.class);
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
     * Delivers TradeAcknowledgementReport; like every typed send, it neither retries a failed
     * handler nor reports the failure back to the caller.
     */
    @Override
    public void sendTradeAcknowledgementReport(TradeAcknowledgementReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradeAcknowledgementReport.class);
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
     * OrderCancelRequest handlers: an Error such as StackOverflowError or OutOfMemoryError escapes
     * this loop, while any Exception is logged and skipped.
     */
    @Override
    public void sendOrderCancelRequest(OrderCancelRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderCancelRequest.class);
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
     * OrderCancelReplaceRequest delivery. Example: three handlers where the first throws
     * IllegalStateException give one error log entry, then handlers two and three run with the
     * same message.
     */
    @Override
    public void sendOrderCancelReplaceRequest(OrderCancelReplaceRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderCancelReplaceRequest.class);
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
     * OrderSuspendRequest goes to OnOrderSuspendRequest handlers; its resume counterpart follows
     * and uses a different annotation key.
     */
    @Override
    public void sendOrderSuspendRequest(OrderSuspendRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderSuspendRequest.class);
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
     * OrderResumeRequest delivery mirrors the suspend method; the list walked is the one stored
     * under OnOrderResumeRequest at the moment the get ran.
     */
    @Override
    public void sendOrderResumeRequest(OrderResumeRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderResumeRequest.class);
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
     * StpNotification handlers are invoked one after another, none in parallel, and the method
     * does not return until the last has finished or an Error escapes.
     */
    @Override
    public void sendStpNotification(StpNotification message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnStpNotification.class);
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
     * QuoteRequest delivery; UpdateQuoteRequest and CancelQuoteRequest below each have their own
     * key, so a handler for new quote requests sees neither.
     */
    @Override
    public void sendQuoteRequest(QuoteRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteRequest.class);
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
     * UpdateQuoteRequest: if no listener declared an OnUpdateQuoteRequest method, this call does
     * nothing, however many listeners are registered for other types.
     */
    @Override
    public void sendUpdateQuoteRequest(UpdateQuoteRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnUpdateQuoteRequest.class);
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
     * CancelQuoteRequest delivery; registering a listener that only handles other types adds
     * nothing under this key, so it is never called here.
     */
    @Override
    public void sendCancelQuoteRequest(CancelQuoteRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCancelQuoteRequest.class);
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
     * RFQReport goes to OnRFQReport entries; RFQActionReport and RFQStateReport are delivered by
     * separate methods with separate keys.
     */
    @Override
    public void sendRFQReport(RFQReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRFQReport.class);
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
     * QuoteMessage delivery. Example: a listener with two OnQuoteMessage methods gives two entries
     * from one registration, and both run for each message.
     */
    @Override
    public void sendQuoteMessage(QuoteMessage message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteMessage.class);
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
     * QuoteCancel handlers; a handler that throws on every message produces one error log entry
     * per delivery, with no suppression of repeats.
     */
    @Override
    public void sendQuoteCancel(QuoteCancel message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteCancel.class);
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
     * QuoteStatusReport delivery; the error log carries only the exception, not the message, so
     * the report's contents are not written to the log here.
     */
    @Override
    public void sendQuoteStatusReport(QuoteStatusReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteStatusReport.class);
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
     * LogonResponse goes to OnLogonResponse handlers; because delivery is synchronous, those
     * handlers finish before the caller of this method continues.
     */
    @Override
    public void sendLogonResponse(LogonResponse message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnLogonResponse.class);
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
     * LogoutResponse delivery. After shutdown this and every other typed send find no list and
     * return, so a LogoutResponse sent then reaches nobody.
     */
    @Override
    public void sendLogoutResponse(LogoutResponse message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnLogoutResponse.class);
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
     * AliveOrders handlers; the loop walks the stored list directly, so its order and contents are
     * whatever addMessageListener and removeMessageListener left there.
     */
    @Override
    public void sendAliveOrders(AliveOrders message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnAliveOrders.class);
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
     * ChatNotification delivery; ChatActionReport and ConversationList have their own send methods
     * and keys further down.
     */
    @Override
    public void sendChatNotification(ChatNotification message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChatNotification.class);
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
     * NegotiationNotification goes only to OnNegotiationNotification entries;
     * ChangeNegotiationStateReport is delivered separately.
     */
    @Override
    public void sendNegotiationNotification(NegotiationNotification message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnNegotiationNotification.class);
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
     * ServerInfo delivery; a handler that throws does not stop the next one, and the exception is
     * not rethrown to whoever sent the ServerInfo.
     */
    @Override
    public void sendServerInfo(ServerInfo message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnServerInfo.class);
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
     * NodeStatusReport delivery costs one map lookup plus one call per registered handler; nothing
     * filters by message content, so every OnNodeStatusReport handler sees every report.
     */
    @Override
    public void sendNodeStatusReport(NodeStatusReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnNodeStatusReport.class);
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
     * CustomMessage delivery does not inspect the message, so every OnCustomMessage handler
     * receives each one and must decide for itself whether it applies.
     */
    @Override
    public void sendCustomMessage(CustomMessage message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCustomMessage.class);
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
     * SecurityChangeNotification delivery; SecurityClassDefinitionChangeNotification near the end
     * of the class has a separate key and list.
     */
    @Override
    public void sendSecurityChangeNotification(SecurityChangeNotification message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSecurityChangeNotification.class);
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
     * BroadcastMessage handlers all get the same instance in turn; the method adds no fan-out
     * beyond the entries of this one list.
     */
    @Override
    public void sendBroadcastMessage(BroadcastMessage message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnBroadcastMessage.class);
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
     * ChangeUserSettingsReport delivery; no executor or queue is involved, so a handler that runs
     * long holds up the caller.
     */
    @Override
    public void sendChangeUserSettingsReport(ChangeUserSettingsReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChangeUserSettingsReport.class);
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
     * ChangeNegotiationStateReport delivery; exceptions are caught per handler, not around the
     * whole loop, which is what lets later handlers still run.
     */
    @Override
    public void sendChangeNegotiationStateReport(ChangeNegotiationStateReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChangeNegotiationStateReport.class);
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
     * MarketViewChangeReport goes to its own key; the list form, MarketViewList, is delivered by
     * the next method.
     */
    @Override
    public void sendMarketViewChangeReport(MarketViewChangeReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketViewChangeReport.class);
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
     * MarketViewList delivery. Example: with handlers registered by listener L1 and then L2, L1's
     * entries run first, as addAll appends L2's after them.
     */
    @Override
    public void sendMarketViewList(MarketViewList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnMarketViewList.class);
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
     * ExecutionReportListReport delivery; single ExecutionReport handlers are not called for this
     * type by this method.
     */
    @Override
    public void sendExecutionReportListReport(ExecutionReportListReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnExecutionReportListReport.class);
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
     * OrchestratorRuleList handlers; with none registered the rule list is dropped without any
     * trace in the log.
     */
    @Override
    public void sendOrchestratorRuleList(OrchestratorRuleList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrchestratorRuleList.class);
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
     * HolidayList delivery; each handler is reached through its ListenerInvokation entry rather
     * than by a direct call on the listener object.
     */
    @Override
    public void sendHolidayList(HolidayList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnHolidayList.class);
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
     * QuoteExpirationCountdown delivery; RFQExpirationCountdown next has a separate key, so
     * countdown handlers must be annotated for the kind they want.
     */
    @Override
    public void sendQuoteExpirationCountdown(QuoteExpirationCountdown message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnQuoteExpirationCountdown.class);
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
     * RFQExpirationCountdown handlers; if one throws on a given countdown, the others still
     * receive that countdown.
     */
    @Override
    public void sendRFQExpirationCountdown(RFQExpirationCountdown message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRFQExpirationCountdown.class);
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
     * ChangeOperatorRequest delivery; the matching ChangeOperatorReport is a separate type
     * delivered by the next method.
     */
    @Override
    public void sendChangeOperatorRequest(ChangeOperatorRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChangeOperatorRequest.class);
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
     * ChangeOperatorReport handlers run in registration order on the calling thread, each given
     * the same report instance.
     */
    @Override
    public void sendChangeOperatorReport(ChangeOperatorReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChangeOperatorReport.class);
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
     * UserStatusList delivery; nothing is cached, so a listener registered after this call sees
     * only later lists, never this one.
     */
    @Override
    public void sendUserStatusList(UserStatusList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnUserStatusList.class);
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
     * AdministrativeMessageReport handlers; a failing handler's exception is logged with its stack
     * trace through the class logger.
     */
    @Override
    public void sendAdministrativeMessageReport(AdministrativeMessageReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnAdministrativeMessageReport.class);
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
     * SuspendMatchingReport delivery; ResumeMatchingReport follows with its own key and list.
     */
    @Override
    public void sendSuspendMatchingReport(SuspendMatchingReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSuspendMatchingReport.class);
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
     * ResumeMatchingReport handlers; as with the suspend report, nothing here ties the two
     * together or checks the order they arrive in.
     */
    @Override
    public void sendResumeMatchingReport(ResumeMatchingReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnResumeMatchingReport.class);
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
     * PositionList delivery; PositionReport, PositionNotification and the position requests
     * further down each use distinct keys.
     */
    @Override
    public void sendPositionList(PositionList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionList.class);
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
     * RFQActionReport delivery. Example: a listener with one OnRFQActionReport method and one
     * OnRFQStateReport method is called once by this method and once by the next, never twice by
     * either.
     */
    @Override
    public void sendRFQActionReport(RFQActionReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRFQActionReport.class);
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
     * RFQStateReport handlers, reached by a direct call to this method or by whatever
     * sendMessage's dispatcher routes here.
     */
    @Override
    public void sendRFQStateReport(RFQStateReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRFQStateReport.class);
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
     * OrderActionReport delivery; OrderStateReport, next, has a separate key and list.
     */
    @Override
    public void sendOrderActionReport(OrderActionReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderActionReport.class);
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
     * OrderStateReport handlers; this method holds no lock while they run, so a handler may call
     * addMessageListener or removeMessageListener without waiting on a lock held by this call.
     */
    @Override
    public void sendOrderStateReport(OrderStateReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnOrderStateReport.class);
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
     * ExecutionBatchReport is delivered as one message; it is not split into single
     * ExecutionReport calls here.
     */
    @Override
    public void sendExecutionBatchReport(ExecutionBatchReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnExecutionBatchReport.class);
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
     * RPCResponse delivery; every OnRPCResponse handler sees every response, with no matching to a
     * request in this method.
     */
    @Override
    public void sendRPCResponse(RPCResponse message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnRPCResponse.class);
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
     * NewStrategy handlers; CancelStrategy, StrategyReport and StrategyList follow, each with its
     * own key.
     */
    @Override
    public void sendNewStrategy(NewStrategy message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnNewStrategy.class);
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
     * CancelStrategy delivery; an exception from the first handler does not prevent the cancel
     * from reaching the second.
     */
    @Override
    public void sendCancelStrategy(CancelStrategy message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCancelStrategy.class);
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
     * StrategyReport handlers run synchronously; a handler that blocks holds up delivery of the
     * next message this caller sends.
     */
    @Override
    public void sendStrategyReport(StrategyReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnStrategyReport.class);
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
     * StrategyList delivery. Example: if shutdown ran and one listener was added afterwards, only
     * that listener's OnStrategyList entries are called.
     */
    @Override
    public void sendStrategyList(StrategyList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnStrategyList.class);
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
     * ChatActionReport handlers under their own key, apart from ChatNotification and
     * ConversationList.
     */
    @Override
    public void sendChatActionReport(ChatActionReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnChatActionReport.class);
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
     * ConversationList delivery; the for-each loop uses the list's iterator, so behaviour during a
     * concurrent append depends on the list type NotifierUtils produced.
     */
    @Override
    public void sendConversationList(ConversationList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnConversationList.class);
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
     * PositionRequest delivery; the batch and cancel forms below each have their own key.
     */
    @Override
    public void sendPositionRequest(PositionRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionRequest.class);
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
     * PositionRequestBatch handlers receive the whole batch object; the single PositionRequest
     * handlers are not called for it.
     */
    @Override
    public void sendPositionRequestBatch(PositionRequestBatch message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionRequestBatch.class);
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
     * CancelPositionRequest delivery; a handler failing here is logged and has no effect on
     * handlers that already ran.
     */
    @Override
    public void sendCancelPositionRequest(CancelPositionRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnCancelPositionRequest.class);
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
     * PositionNotification handlers in registration order. Example: listeners P and Q with one
     * OnPositionNotification method each produce two invocations, P's then Q's.
     */
    @Override
    public void sendPositionNotification(PositionNotification message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionNotification.class);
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
     * PositionReport delivery; the loop does not use anything invoke might return, so no result
     * from any handler is collected.
     */
    @Override
    public void sendPositionReport(PositionReport message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnPositionReport.class);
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
     * TradingSessionList delivery; TradingSessionStatus and TradingSessionListRequest follow with
     * separate keys.
     */
    @Override
    public void sendTradingSessionList(TradingSessionList message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradingSessionList.class);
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
     * TradingSessionStatus handlers; the same status instance is passed to each, so all of them
     * observe one shared object.
     */
    @Override
    public void sendTradingSessionStatus(TradingSessionStatus message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradingSessionStatus.class);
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
     * TradingSessionListRequest delivery, distinct from the TradingSessionList handlers two
     * methods up.
     */
    @Override
    public void sendTradingSessionListRequest(TradingSessionListRequest message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradingSessionListRequest.class);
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
     * UserChangeNotification handlers; UserGroupChangeNotification, next, is keyed separately.
     */
    @Override
    public void sendUserChangeNotification(UserChangeNotification message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnUserChangeNotification.class);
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
     * UserGroupChangeNotification delivery; an exception here is logged at error level and the
     * next handler still runs.
     */
    @Override
    public void sendUserGroupChangeNotification(UserGroupChangeNotification message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnUserGroupChangeNotification.class);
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
     * SecurityClassDefinitionChangeNotification delivery; handlers for SecurityChangeNotification
     * are not called for it by this method.
     */
    @Override
    public void sendSecurityClassDefinitionChangeNotification(SecurityClassDefinitionChangeNotification message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnSecurityClassDefinitionChangeNotification.class);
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
     * TradingSessionChangeNotification handlers, the last typed pairing in the constructor's
     * table.
     */
    @Override
    public void sendTradingSessionChangeNotification(TradingSessionChangeNotification message) {
        final List<ListenerInvokation<Message>> listeners = listenerInvocations.get(OnTradingSessionChangeNotification.class);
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
     * Entry point for an untyped Message: it passes this dispatcher and the message to the static
     * PeerInvokationServiceDispatcher.dispatch, and any routing to the typed send methods above
     * happens inside that helper. No listener lookup or exception handling is done in this method
     * itself, so whatever dispatch throws reaches the caller.
     */
    @Override
    public void sendMessage(Message message) {
        PeerInvokationServiceDispatcher.dispatch(this, message);
    }
}
