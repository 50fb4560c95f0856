/*
 * Receives incoming calls from a Demultiplexer and fans each message out to every registered
 * MessageListener. The setup order is fixed: setDemultiplexer first, then init, which registers
 * this receiver and starts the demultiplexer, and finally shutdown, which drops the listeners and
 * detaches and stops it. Each typed send method loops over the shared listener list and calls the
 * matching on callback. It catches and logs any Exception, so one failing listener does not stop
 * delivery to the rest. The generic sendMessage entry point hands an incoming Message, together
 * with this receiver, to PeerInvokationServiceDispatcher. The copy-on-write listener list is the
 * only state that registration and delivery share, and it lets the two run on different threads
 * without locking.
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
import com.ixvalio.messaging.Demultiplexer;
import com.ixvalio.services.BaseInvokationService;
import com.ixvalio.services.PeerInvokationService;
import com.ixvalio.services.PeerInvokationServiceDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the object the demultiplexer calls back into. It meets the two service contracts by
 * turning each incoming call into listener callbacks, and the listener-aware contract through add
 * and remove. It keeps no message state of its own. Each message is delivered once per listener
 * present at the moment it arrives, and nothing is buffered for listeners added later.
 */
public class MessageReceiver implements PeerInvokationService, BaseInvokationService, MessageListenerAware {
	/**
	 * Shared by every delivery method to record listener failures together with the exception's
	 * stack trace. The failure is logged and not rethrown, so callers of the send methods never
	 * see it.
	 */
	private static final Logger log = LoggerFactory.getLogger(MessageReceiver.class);

	/**
	 * Listeners in registration order. CopyOnWriteArrayList copies its backing array on each add
	 * or remove, so registration is the costly side and the many delivery loops iterate without
	 * locking. Duplicates are allowed: a listener added twice receives every message twice, and a
	 * single remove takes out only the first copy.
	 */
	private final List<MessageListener> _messageListeners = new CopyOnWriteArrayList<MessageListener>();

	/**
	 * Source of incoming calls, null until setDemultiplexer runs. Both init and shutdown
	 * dereference it, so either one throws NullPointerException if it is called before the setter.
	 */
	private Demultiplexer demultiplexer;

	/**
	 * Only stores the reference and registers nothing, so call it before init. If it is swapped
	 * after init, shutdown removes this receiver from the new instance and stops that one, not the
	 * instance init registered with.
	 */
	public void setDemultiplexer(Demultiplexer demultiplexer) {
		this.demultiplexer = demultiplexer;
	}

	/**
	 * Appends to the end of the list, so a listener added later is called after the earlier ones.
	 * A listener added while a delivery loop is running misses that message and first sees the
	 * next one.
	 */
	@Override
	public void addMessageListener(MessageListener listener) {
		_messageListeners.add(listener);
	}

	/**
	 * Removes the first element equal to the argument. Removing a listener that was never added
	 * leaves the list unchanged. A delivery loop already under way still calls the removed
	 * listener with its current message.
	 */
	@Override
	public void removeMessageListener(MessageListener listener) {
		_messageListeners.remove(listener);
	}

	/**
	 * Listeners are cleared first, so any message the demultiplexer still delivers while it is
	 * being detached and stopped reaches no one. Cleared listeners are not kept. After a later
	 * init, delivery resumes only to listeners that are added again.
	 */
	public void shutdown() {
		_messageListeners.clear();
		// Unregistering before stopping means the demultiplexer no longer holds this receiver when
		// stop runs.
		demultiplexer.removeListener(this);
		demultiplexer.stop();
	}

	/**
	 * Listeners may be added before or after init, but messages that arrive before a listener is
	 * added are not replayed to it.
	 */
	public void init() {
		// Registering before start puts this receiver in the demultiplexer's listener set before
		// the demultiplexer starts running.
		demultiplexer.addListener(this);
		demultiplexer.start();
	}

	/**
	 * Delivery is synchronous on the caller's thread. Listeners are called one after another in
	 * registration order, and the method returns only after the last one has returned or thrown.
	 */
	@Override
	public void sendQuoterStatusUpdate(QuoterStatusUpdate message) {
		// The loop walks the list's snapshot iterator, so a listener that is added or removed
		// meanwhile, even by a listener from its own callback, does not change this pass.
		for (MessageListener messageListener : _messageListeners) {
			// The try sits inside the loop, so a failure is confined to one listener. With
			// listeners A, B and C, if B throws, A has already received the message, B's error is
			// logged with its stack trace, and C still receives the message.
			try {
				messageListener.onQuoterStatusUpdate(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Uses the same fan-out as above. With no registered listeners the loop body never runs and
	 * the call does nothing.
	 */
	@Override
	public void sendTradeReport(TradeReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				// The message is passed by reference, so every listener sees the same instance.
				// Any change one listener makes to it is visible to the listeners called after it.
				messageListener.onTradeReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Responses are handled like notifications. The receiver forwards them and does not match them
	 * with any outstanding request.
	 */
	@Override
	public void sendTradeRequestResponse(TradeRequestResponse message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onTradeRequestResponse(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * List messages are forwarded whole as a single callback; nothing here splits them into
	 * per-item calls.
	 */
	@Override
	public void sendSecurityList(SecurityList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onSecurityList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendSecurityClassList(SecurityClassList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onSecurityClassList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * The loop neither inspects nor filters the message, so every registered listener gets it
	 * whether or not it has any use for parties.
	 */
	@Override
	public void sendPartyList(PartyList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onPartyList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendTradeList(TradeList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onTradeList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Requests arriving here are forwarded like any other message. The receiver produces no reply
	 * itself, so answering is up to whichever listener handles onOrderListRequest.
	 */
	@Override
	public void sendOrderListRequest(OrderListRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onOrderListRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendOrderList(OrderList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onOrderList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Same pattern as the order list request above. Nothing links this request to the
	 * RequestForQuoteList that may come back later.
	 */
	@Override
	public void sendRequestForQuoteListRequest(RequestForQuoteListRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onRequestForQuoteListRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendRequestForQuoteList(RequestForQuoteList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onRequestForQuoteList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Each send method is paired with exactly one listener callback of the same message type.
	 * Nothing routes a supervision report to any other callback.
	 */
	@Override
	public void sendSupervisionReport(SupervisionReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onSupervisionReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendMarketDataRequest(MarketDataRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onMarketDataRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * A batch arrives as a single message and is delivered as a single callback; nothing here
	 * iterates over its entries.
	 */
	@Override
	public void sendMarketDataRequestBatch(MarketDataRequestBatch message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onMarketDataRequestBatch(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * A cancel is delivered as its own message. This class keeps no record of earlier market data
	 * requests that the cancel could be matched against.
	 */
	@Override
	public void sendCancelMarketDataRequest(CancelMarketDataRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onCancelMarketDataRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * A snapshot and the later reports for the same data come through separate methods. They reach
	 * listeners in the order the caller invokes those methods.
	 */
	@Override
	public void sendMarketDataSnapshot(MarketDataSnapshot message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onMarketDataSnapshot(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendMarketDataReport(MarketDataReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onMarketDataReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Order-entry messages are forwarded without validation or filtering. A null message would be
	 * passed unchanged to each listener, because the loop never looks at it.
	 */
	@Override
	public void sendNewOrderSingle(NewOrderSingle message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onNewOrderSingle(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Listener failures are logged at error level and then swallowed, so whatever produced this
	 * execution report is never told that a listener failed.
	 */
	@Override
	public void sendExecutionReport(ExecutionReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onExecutionReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendTradeAcknowledgement(TradeAcknowledgement message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onTradeAcknowledgement(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendTradeAcknowledgementReport(TradeAcknowledgementReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onTradeAcknowledgementReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Cancel, replace, suspend and resume requests below follow the same loop. They share no state
	 * with each other beyond the listener list.
	 */
	@Override
	public void sendOrderCancelRequest(OrderCancelRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onOrderCancelRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendOrderCancelReplaceRequest(OrderCancelReplaceRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onOrderCancelReplaceRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendOrderSuspendRequest(OrderSuspendRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onOrderSuspendRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendOrderResumeRequest(OrderResumeRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onOrderResumeRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Uses the same fan-out as the other notifications. The try and catch per listener keep one
	 * failing handler from hiding this notification from the others.
	 */
	@Override
	public void sendStpNotification(StpNotification message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onStpNotification(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * The quote request, update and cancel methods below run independently of each other. Ordering
	 * between them depends only on the order in which the caller invokes them.
	 */
	@Override
	public void sendQuoteRequest(QuoteRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onQuoteRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendUpdateQuoteRequest(UpdateQuoteRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onUpdateQuoteRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendCancelQuoteRequest(CancelQuoteRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onCancelQuoteRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendRFQReport(RFQReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onRFQReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Uses the same loop as above. A listener that throws here still gets later quote messages,
	 * because a failure does not remove it from the list.
	 */
	@Override
	public void sendQuoteMessage(QuoteMessage message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onQuoteMessage(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendQuoteCancel(QuoteCancel message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onQuoteCancel(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendQuoteStatusReport(QuoteStatusReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onQuoteStatusReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Session messages go through the same loop as trading messages. Across message types, the
	 * only ordering is the order in which the caller invokes these methods.
	 */
	@Override
	public void sendLogonResponse(LogonResponse message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onLogonResponse(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * A logout response does not trigger shutdown. Listeners stay registered and the demultiplexer
	 * keeps running until shutdown is called.
	 */
	@Override
	public void sendLogoutResponse(LogoutResponse message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onLogoutResponse(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Delivered like any list. Each listener receives the same AliveOrders instance in
	 * registration order.
	 */
	@Override
	public void sendAliveOrders(AliveOrders message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onAliveOrders(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Chat traffic uses the same per-listener error isolation as trading traffic.
	 */
	@Override
	public void sendChatNotification(ChatNotification message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onChatNotification(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendNegotiationNotification(NegotiationNotification message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onNegotiationNotification(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Delivered to every listener currently registered. A listener registered after this call does
	 * not receive it later, because nothing is cached.
	 */
	@Override
	public void sendServerInfo(ServerInfo message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onServerInfo(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendNodeStatusReport(NodeStatusReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onNodeStatusReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Custom messages are passed on as the CustomMessage type, and any reading of their contents
	 * is up to the listener.
	 */
	@Override
	public void sendCustomMessage(CustomMessage message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onCustomMessage(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendSecurityChangeNotification(SecurityChangeNotification message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onSecurityChangeNotification(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Every registered listener receives the broadcast, as with every other type. This class
	 * filters no message type per listener.
	 */
	@Override
	public void sendBroadcastMessage(BroadcastMessage message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onBroadcastMessage(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendChangeUserSettingsReport(ChangeUserSettingsReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onChangeUserSettingsReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendChangeNegotiationStateReport(ChangeNegotiationStateReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onChangeNegotiationStateReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Change reports and the full MarketViewList below are separate callbacks. A listener that
	 * needs both must implement both.
	 */
	@Override
	public void sendMarketViewChangeReport(MarketViewChangeReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onMarketViewChangeReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendMarketViewList(MarketViewList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onMarketViewList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendExecutionReportListReport(ExecutionReportListReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onExecutionReportListReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Delivered whole in one callback, like the other list messages.
	 */
	@Override
	public void sendOrchestratorRuleList(OrchestratorRuleList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onOrchestratorRuleList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendHolidayList(HolidayList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onHolidayList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Each countdown update costs one full pass over the listener list. That pass takes no lock,
	 * because it reads a copy-on-write snapshot.
	 */
	@Override
	public void sendQuoteExpirationCountdown(QuoteExpirationCountdown message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onQuoteExpirationCountdown(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendRFQExpirationCountdown(RFQExpirationCountdown message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onRFQExpirationCountdown(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Requests and reports about operators arrive through separate methods. Nothing here pairs a
	 * ChangeOperatorRequest with its ChangeOperatorReport.
	 */
	@Override
	public void sendChangeOperatorRequest(ChangeOperatorRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onChangeOperatorRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendChangeOperatorReport(ChangeOperatorReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onChangeOperatorReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendUserStatusList(UserStatusList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onUserStatusList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Uses the same fan-out and error logging as every other send method. The log line does not
	 * say which message type was being delivered, only the exception.
	 */
	@Override
	public void sendAdministrativeMessageReport(AdministrativeMessageReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onAdministrativeMessageReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Suspend and resume matching reports are only forwarded. This receiver keeps no matching
	 * state that they would switch.
	 */
	@Override
	public void sendSuspendMatchingReport(SuspendMatchingReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onSuspendMatchingReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendResumeMatchingReport(ResumeMatchingReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onResumeMatchingReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Delivered in one callback. Later position notifications and reports come through their own
	 * methods further down.
	 */
	@Override
	public void sendPositionList(PositionList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onPositionList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendRFQActionReport(RFQActionReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onRFQActionReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendRFQStateReport(RFQStateReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onRFQStateReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Action and state reports for orders come through two separate callbacks. A listener that
	 * follows an order's state must implement onOrderStateReport.
	 */
	@Override
	public void sendOrderActionReport(OrderActionReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onOrderActionReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendOrderStateReport(OrderStateReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onOrderStateReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Delivered as one message in one callback, however many executions the batch holds.
	 */
	@Override
	public void sendExecutionBatchReport(ExecutionBatchReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onExecutionBatchReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * RPC responses are delivered to every listener rather than to the caller that issued the
	 * request. Matching a response to its request is left to the listeners.
	 */
	@Override
	public void sendRPCResponse(RPCResponse message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onRPCResponse(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Strategy messages follow the same pattern. New, cancel, report and list each map to their
	 * own listener callback.
	 */
	@Override
	public void sendNewStrategy(NewStrategy message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onNewStrategy(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendCancelStrategy(CancelStrategy message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onCancelStrategy(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendStrategyReport(StrategyReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onStrategyReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendStrategyList(StrategyList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onStrategyList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendChatActionReport(ChatActionReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onChatActionReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Delivered whole to each listener, in registration order.
	 */
	@Override
	public void sendConversationList(ConversationList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onConversationList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * Position requests, batches and cancels are only forwarded. No subscription is tracked here,
	 * so a cancel is passed on even if no matching request was seen.
	 */
	@Override
	public void sendPositionRequest(PositionRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onPositionRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendPositionRequestBatch(PositionRequestBatch message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onPositionRequestBatch(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendCancelPositionRequest(CancelPositionRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onCancelPositionRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendPositionNotification(PositionNotification message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onPositionNotification(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * A position report is one callback per listener; a listener that throws is logged and skipped
	 * for this message only.
	 */
	@Override
	public void sendPositionReport(PositionReport message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onPositionReport(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * The trading session list, status and list request below are independent methods with
	 * identical fan-out.
	 */
	@Override
	public void sendTradingSessionList(TradingSessionList message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onTradingSessionList(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendTradingSessionStatus(TradingSessionStatus message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onTradingSessionStatus(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendTradingSessionListRequest(TradingSessionListRequest message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onTradingSessionListRequest(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * User and user-group changes are delivered as they arrive. Nothing in this class caches the
	 * user state they describe.
	 */
	@Override
	public void sendUserChangeNotification(UserChangeNotification message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onUserChangeNotification(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendUserGroupChangeNotification(UserGroupChangeNotification message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onUserGroupChangeNotification(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	@Override
	public void sendSecurityClassDefinitionChangeNotification(SecurityClassDefinitionChangeNotification message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onSecurityClassDefinitionChangeNotification(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}
	/**
	 * The last typed method. Like every method above it, a listener exception is logged and never
	 * reaches the caller.
	 */
	@Override
	public void sendTradingSessionChangeNotification(TradingSessionChangeNotification message) {
		for (MessageListener messageListener : _messageListeners) {
			try {
				messageListener.onTradingSessionChangeNotification(message);
			} catch (Exception ex) {
				log.error("An exception occured in a listener.", ex);
			}
		}
	}

	/**
	 * Entry point for a message given only as the general Message type. It hands the message to
	 * PeerInvokationServiceDispatcher, passing this receiver as the target object. No listener is
	 * called directly here, and no exception is caught, so anything the dispatcher throws reaches
	 * the caller.
	 */
	@Override
	public void sendMessage(Message message) {
		PeerInvokationServiceDispatcher.dispatch(this, message);
	}
}
