/*
 * Fans each incoming typed message out to every registered MessageListener by calling that
 * listener's matching on-callback. The listeners sit in one shared list guarded by a read-write
 * lock. Registration, removal and shutdown take the write lock, while each send method holds the
 * read lock for its whole loop, so many threads can dispatch at once but the list never changes
 * during a loop. Some send methods first pass the message through the ResponseStacker and drop it
 * when that returns null, so setResponseStacker must be called before any of those run. The
 * generic sendMessage path hands off to PeerInvokationServiceDispatcher instead of reaching
 * listeners itself.
 */
package com.ixvalio.connect.routed;

import com.ixvalio.connect.MessageListener;
import com.ixvalio.connect.MessageListenerAware;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every typed send method here has one of two shapes: a plain fan-out, or a stacker call followed
 * by the fan-out. A new message type should copy whichever shape matches whether the stacker has
 * to see it first.
 */
public class MessageReceiver implements PeerInvokationService, BaseInvokationService, MessageListenerAware {

	/**
	 * Static, so all instances share it. It records each exception a listener throws at error
	 * level, together with its stack trace.
	 */
	protected static final Logger log = LoggerFactory.getLogger(MessageReceiver.class);
	/**
	 * Listeners in the order they were added, which is also the order callbacks run. It is read
	 * only under the read lock and changed only under the write lock, and subclasses that touch it
	 * must take the same lock. ArrayList accepts both duplicates and null, so a listener added
	 * twice is called twice per message.
	 */
	protected final List<MessageListener> messageListeners = new ArrayList<MessageListener>();
	/**
	 * A thread that holds the read lock cannot also take the write lock, because
	 * ReentrantReadWriteLock has no upgrade. A listener that calls addMessageListener or
	 * removeMessageListener from inside a callback on the dispatching thread would therefore block
	 * forever.
	 */
	protected final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Not set by the constructor and never null-checked. Any filtering send called before
     * setResponseStacker throws NullPointerException before any listener is reached, while the
     * plain sends never read this field.
     */
    private ResponseStacker responseStacker;

    /**
     * Protected, so only subclasses or classes in this package can create a receiver. A new
     * instance starts with no listeners and no stacker.
     */
    protected MessageReceiver() {

	}

	/**
	 * Taking the write lock waits until every dispatch already in progress has finished. A
	 * listener added during a dispatch therefore sees only messages sent after this call returns.
	 */
	@Override
	public void addMessageListener(MessageListener listener) {
		this.lock.writeLock().lock();
		this.messageListeners.add(listener);
		this.lock.writeLock().unlock();
	}

	/**
	 * ArrayList.remove(Object) drops only the first entry equal to the argument, so a listener
	 * added twice stays registered once. Removing a listener that was never added changes nothing.
	 */
	@Override
	public void removeMessageListener(MessageListener listener) {
		// Because the write lock waits for in-flight loops to end, no dispatch can still be
		// calling this listener once the method returns.
		this.lock.writeLock().lock();
		this.messageListeners.remove(listener);
		this.lock.writeLock().unlock();
	}

	/**
	 * Empties the list but keeps the receiver usable. Later sends still run their stacker filters
	 * and then notify nobody, and addMessageListener can register listeners again afterwards.
	 */
	public void shutdown() {
		this.lock.writeLock().lock();
		this.messageListeners.clear();
		this.lock.writeLock().unlock();
	}

    /**
     * Plain assignment with no lock. Set it before messages start arriving, since the filtering
     * sends read it without a null check.
     */
    public void setResponseStacker(ResponseStacker responseStacker) {
        this.responseStacker = responseStacker;
    }

	/**
	 * Template for every plain send. The read lock lets any number of threads dispatch at once
	 * while writers wait, so size() cannot change between passes and get(i) always stays in range.
	 * Each call has its own try, so with listeners A, B and C where B throws, A and C still get
	 * the update and one error is logged. Only Exception and its subclasses are caught here.
	 */
	@Override
	public void sendQuoterStatusUpdate(QuoterStatusUpdate message) {
		this.lock.readLock().lock();
		// A counted loop over the list, so listeners are visited in registration order, starting
		// from the first one added.
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onQuoterStatusUpdate(message);
			} catch (Exception ex) {
				// Only the listener's exception is logged, not the message. The loop then goes on
				// to the next index.
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * A plain fan-out to onTradeReport. It never touches the stacker, so it works even if
	 * setResponseStacker was never called.
	 */
	@Override
	public void sendTradeReport(TradeReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onTradeReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Delivered unchanged to each listener's onTradeRequestResponse, in registration order, with
	 * no filtering step.
	 */
	@Override
	public void sendTradeRequestResponse(TradeRequestResponse message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onTradeRequestResponse(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Template for the filtering sends. The stacker sees the message first and outside any lock,
	 * so filtering never holds up listener registration. A null result ends the call with no
	 * delivery. Otherwise the listeners receive the returned object, which need not be the
	 * instance the caller passed in.
	 */
	@Override
	public void sendSecurityList(SecurityList message) {
        message = responseStacker.filterSecurityList(message);
        // A null return means the stacker withheld this list. The method returns before locking,
        // so no listener sees it and nothing is logged.
        if(message == null) return;

		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onSecurityList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Same shape as sendSecurityList, using filterSecurityClassList. A null result suppresses
	 * delivery to every listener.
	 */
	@Override
	public void sendSecurityClassList(SecurityClassList message) {
        message = responseStacker.filterSecurityClassList(message);
        if(message == null) return;

		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onSecurityClassList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Party lists go through the stacker first. That call holds no lock, so it does not block
	 * addMessageListener or removeMessageListener.
	 */
	@Override
	public void sendPartyList(PartyList message) {
        // The parameter is reassigned, so from here on the method only knows the filtered value.
        message = responseStacker.filterPartyList(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onPartyList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Trade lists are filtered, while the single trade updates in sendTradeReport are passed
	 * straight through.
	 */
	@Override
	public void sendTradeList(TradeList message) {
        message = responseStacker.filterTradeList(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onTradeList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Requests for order lists skip the stacker entirely. Only the OrderList reply, in
	 * sendOrderList, is filtered.
	 */
	@Override
	public void sendOrderListRequest(OrderListRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onOrderListRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * The OrderList reply goes through filterOrderList and is dropped on null, just as the other
	 * list replies are.
	 */
	@Override
	public void sendOrderList(OrderList message) {
        message = responseStacker.filterOrderList(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onOrderList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * As with order lists, the request side is delivered unchanged and only the
	 * RequestForQuoteList reply below is filtered.
	 */
	@Override
	public void sendRequestForQuoteListRequest(RequestForQuoteListRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onRequestForQuoteListRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * The stacker may return a different RequestForQuoteList, and the listeners get that result.
	 */
	@Override
	public void sendRequestForQuoteList(RequestForQuoteList message) {
        message = responseStacker.filterRequestForQuoteList(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onRequestForQuoteList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * One of the few reports routed through the stacker; a null result means no listener receives
	 * it.
	 */
	@Override
	public void sendSupervisionReport(SupervisionReport message) {
        message = responseStacker.filterSupervisionReport(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onSupervisionReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Market data requests are delivered as received, with no stacker step.
	 */
	@Override
	public void sendMarketDataRequest(MarketDataRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onMarketDataRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * The batch reaches each listener as a single object through onMarketDataRequestBatch; it is
	 * not split into single requests here.
	 */
	@Override
	public void sendMarketDataRequestBatch(MarketDataRequestBatch message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onMarketDataRequestBatch(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Cancellations of market data subscriptions are passed straight through to
	 * onCancelMarketDataRequest.
	 */
	@Override
	public void sendCancelMarketDataRequest(CancelMarketDataRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onCancelMarketDataRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Snapshots take the plain path, so even a large snapshot is handed to every listener before
	 * the read lock is released.
	 */
	@Override
	public void sendMarketDataSnapshot(MarketDataSnapshot message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onMarketDataSnapshot(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Incremental market data reports are also unfiltered and keep the order in which callers
	 * invoke this method on one thread.
	 */
	@Override
	public void sendMarketDataReport(MarketDataReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onMarketDataReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * New single orders are fanned out unchanged. A listener that throws is logged, and later
	 * listeners still see the order.
	 */
	@Override
	public void sendNewOrderSingle(NewOrderSingle message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onNewOrderSingle(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Execution reports are passed straight through to onExecutionReport, one listener after
	 * another.
	 */
	@Override
	public void sendExecutionReport(ExecutionReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onExecutionReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Trade acknowledgements are not filtered; each listener gets the same instance.
	 */
	@Override
	public void sendTradeAcknowledgement(TradeAcknowledgement message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onTradeAcknowledgement(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Acknowledgement reports are not filtered either and are delivered to
	 * onTradeAcknowledgementReport.
	 */
	@Override
	public void sendTradeAcknowledgementReport(TradeAcknowledgementReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onTradeAcknowledgementReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Order cancel requests reach every listener unchanged.
	 */
	@Override
	public void sendOrderCancelRequest(OrderCancelRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onOrderCancelRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Cancel-replace requests take the plain path, delivered to onOrderCancelReplaceRequest.
	 */
	@Override
	public void sendOrderCancelReplaceRequest(OrderCancelReplaceRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onOrderCancelReplaceRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Suspend requests are fanned out as they are, with the same error isolation per listener.
	 */
	@Override
	public void sendOrderSuspendRequest(OrderSuspendRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onOrderSuspendRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Resume requests are the unfiltered counterpart of sendOrderSuspendRequest.
	 */
	@Override
	public void sendOrderResumeRequest(OrderResumeRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onOrderResumeRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Delivered unchanged to onStpNotification.
	 */
	@Override
	public void sendStpNotification(StpNotification message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onStpNotification(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Quote requests skip the stacker and go to every registered listener.
	 */
	@Override
	public void sendQuoteRequest(QuoteRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onQuoteRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Quote update requests are delivered unchanged.
	 */
	@Override
	public void sendUpdateQuoteRequest(UpdateQuoteRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onUpdateQuoteRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Quote cancel requests take the plain path.
	 */
	@Override
	public void sendCancelQuoteRequest(CancelQuoteRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onCancelQuoteRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * RFQ reports are not filtered, unlike RequestForQuoteList.
	 */
	@Override
	public void sendRFQReport(RFQReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onRFQReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Quote messages go straight to onQuoteMessage.
	 */
	@Override
	public void sendQuoteMessage(QuoteMessage message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onQuoteMessage(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Delivered unchanged to onQuoteCancel.
	 */
	@Override
	public void sendQuoteCancel(QuoteCancel message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onQuoteCancel(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Quote status reports use the plain fan-out.
	 */
	@Override
	public void sendQuoteStatusReport(QuoteStatusReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onQuoteStatusReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Logon responses are filtered. When filterLogonResponse returns null, no listener's
	 * onLogonResponse runs for this response.
	 */
	@Override
	public void sendLogonResponse(LogonResponse message) {
        message = responseStacker.filterLogonResponse(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onLogonResponse(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Logout responses follow the same rule: they go through the stacker first and are dropped on
	 * a null result.
	 */
	@Override
	public void sendLogoutResponse(LogoutResponse message) {
        message = responseStacker.filterLogoutResponse(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onLogoutResponse(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Alive-order messages are filtered before fan-out. Listeners get the stacker's result, or
	 * nothing at all when it returns null.
	 */
	@Override
	public void sendAliveOrders(AliveOrders message) {
        message = responseStacker.filterAliveOrders(message);
        if(message == null) return;
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onAliveOrders(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Chat notifications skip the stacker.
	 */
	@Override
	public void sendChatNotification(ChatNotification message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onChatNotification(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Negotiation notifications are delivered unchanged.
	 */
	@Override
	public void sendNegotiationNotification(NegotiationNotification message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onNegotiationNotification(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Server info goes to every listener as received.
	 */
	@Override
	public void sendServerInfo(ServerInfo message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onServerInfo(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Node status reports use the plain fan-out.
	 */
	@Override
	public void sendNodeStatusReport(NodeStatusReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onNodeStatusReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Custom messages are forwarded as they are to onCustomMessage.
	 */
	@Override
	public void sendCustomMessage(CustomMessage message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onCustomMessage(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Unlike the other stacker-backed sends, this one ignores the filter's return value and always
	 * goes on to deliver the original argument. The call matters only for what it does inside the
	 * stacker, yet it still needs a stacker to be set.
	 */
	@Override
	public void sendSecurityChangeNotification(SecurityChangeNotification message) {
        responseStacker.filterSecurityChangeNotification(message);

		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onSecurityChangeNotification(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Broadcast messages skip the stacker.
	 */
	@Override
	public void sendBroadcastMessage(BroadcastMessage message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onBroadcastMessage(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * User-settings reports are filtered, and a null result ends the call before locking.
	 */
	@Override
	public void sendChangeUserSettingsReport(ChangeUserSettingsReport message) {
        message = responseStacker.filterChangeUserSettingsReport(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onChangeUserSettingsReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Negotiation-state reports are delivered unchanged.
	 */
	@Override
	public void sendChangeNegotiationStateReport(ChangeNegotiationStateReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onChangeNegotiationStateReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Market-view change reports use the plain path.
	 */
	@Override
	public void sendMarketViewChangeReport(MarketViewChangeReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onMarketViewChangeReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Market-view lists are not filtered, unlike most other list messages here.
	 */
	@Override
	public void sendMarketViewList(MarketViewList message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onMarketViewList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Delivered as a single object to onExecutionReportListReport.
	 */
	@Override
	public void sendExecutionReportListReport(ExecutionReportListReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onExecutionReportListReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Orchestrator rule lists skip the stacker.
	 */
	@Override
	public void sendOrchestratorRuleList(OrchestratorRuleList message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onOrchestratorRuleList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Holiday lists are filtered. When the filter returns null, the read lock is never taken.
	 */
	@Override
	public void sendHolidayList(HolidayList message) {
        message = responseStacker.filterHolidayList(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onHolidayList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Quote expiration countdowns are fanned out unchanged.
	 */
	@Override
	public void sendQuoteExpirationCountdown(QuoteExpirationCountdown message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onQuoteExpirationCountdown(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * RFQ expiration countdowns are fanned out unchanged.
	 */
	@Override
	public void sendRFQExpirationCountdown(RFQExpirationCountdown message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onRFQExpirationCountdown(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Operator-change requests are not filtered; only the matching report is.
	 */
	@Override
	public void sendChangeOperatorRequest(ChangeOperatorRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onChangeOperatorRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * The operator-change report goes through filterChangeOperatorReport and is dropped on null.
	 */
	@Override
	public void sendChangeOperatorReport(ChangeOperatorReport message) {
        message = responseStacker.filterChangeOperatorReport(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onChangeOperatorReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * User status lists are filtered before any listener runs.
	 */
	@Override
	public void sendUserStatusList(UserStatusList message) {
        message = responseStacker.filterUserStatusList(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onUserStatusList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Administrative message reports use the plain fan-out.
	 */
	@Override
	public void sendAdministrativeMessageReport(AdministrativeMessageReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onAdministrativeMessageReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Suspend-matching reports are delivered unchanged.
	 */
	@Override
	public void sendSuspendMatchingReport(SuspendMatchingReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onSuspendMatchingReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Resume-matching reports are delivered unchanged.
	 */
	@Override
	public void sendResumeMatchingReport(ResumeMatchingReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onResumeMatchingReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Position lists are filtered, while the single position messages below are not.
	 */
	@Override
	public void sendPositionList(PositionList message) {
        message = responseStacker.filterPositionList(message);
        if(message == null) return;

        this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onPositionList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * RFQ action reports skip the stacker.
	 */
	@Override
	public void sendRFQActionReport(RFQActionReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onRFQActionReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Delivered to onRFQStateReport with no filtering.
	 */
	@Override
	public void sendRFQStateReport(RFQStateReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onRFQStateReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Order action reports use the plain path.
	 */
	@Override
	public void sendOrderActionReport(OrderActionReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onOrderActionReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Order state reports reach every listener unchanged.
	 */
	@Override
	public void sendOrderStateReport(OrderStateReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onOrderStateReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * The execution batch reaches each listener as one object.
	 */
	@Override
	public void sendExecutionBatchReport(ExecutionBatchReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onExecutionBatchReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * RPC responses are not filtered and go to every listener, not just one.
	 */
	@Override
	public void sendRPCResponse(RPCResponse message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onRPCResponse(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * New strategy messages are fanned out as received.
	 */
	@Override
	public void sendNewStrategy(NewStrategy message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onNewStrategy(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Strategy cancellations are delivered unchanged.
	 */
	@Override
	public void sendCancelStrategy(CancelStrategy message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onCancelStrategy(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Strategy reports use the plain fan-out.
	 */
	@Override
	public void sendStrategyReport(StrategyReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onStrategyReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Strategy lists are not filtered.
	 */
	@Override
	public void sendStrategyList(StrategyList message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onStrategyList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Chat action reports skip the stacker.
	 */
	@Override
	public void sendChatActionReport(ChatActionReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onChatActionReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Conversation lists are not filtered.
	 */
	@Override
	public void sendConversationList(ConversationList message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onConversationList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Position requests go straight to every listener.
	 */
	@Override
	public void sendPositionRequest(PositionRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onPositionRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * The batch is delivered whole through onPositionRequestBatch.
	 */
	@Override
	public void sendPositionRequestBatch(PositionRequestBatch message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onPositionRequestBatch(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Position request cancellations take the plain path.
	 */
	@Override
	public void sendCancelPositionRequest(CancelPositionRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onCancelPositionRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Position notifications are delivered unchanged.
	 */
	@Override
	public void sendPositionNotification(PositionNotification message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onPositionNotification(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Position reports are not filtered, unlike PositionList.
	 */
	@Override
	public void sendPositionReport(PositionReport message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onPositionReport(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Trading session lists skip the stacker.
	 */
	@Override
	public void sendTradingSessionList(TradingSessionList message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onTradingSessionList(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Session status updates use the plain fan-out.
	 */
	@Override
	public void sendTradingSessionStatus(TradingSessionStatus message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onTradingSessionStatus(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Session list requests reach listeners as they are.
	 */
	@Override
	public void sendTradingSessionListRequest(TradingSessionListRequest message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onTradingSessionListRequest(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * User change notifications are forwarded unchanged.
	 */
	@Override
	public void sendUserChangeNotification(UserChangeNotification message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onUserChangeNotification(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * User-group change notifications are forwarded unchanged.
	 */
	@Override
	public void sendUserGroupChangeNotification(UserGroupChangeNotification message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onUserGroupChangeNotification(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Security-class definition changes are not filtered.
	 */
	@Override
	public void sendSecurityClassDefinitionChangeNotification(SecurityClassDefinitionChangeNotification message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onSecurityClassDefinitionChangeNotification(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * Trading session change notifications use the plain path.
	 */
	@Override
	public void sendTradingSessionChangeNotification(TradingSessionChangeNotification message) {
		this.lock.readLock().lock();
		for (int i = 0; i < this.messageListeners.size(); i++) {
			try {
				final MessageListener messageListener = this.messageListeners.get(i);
				messageListener.onTradingSessionChangeNotification(message);
			} catch (Exception ex) {
				MessageReceiver.log.error("An exception occured in a listener.", ex);
			}
		}
		this.lock.readLock().unlock();
	}

	/**
	 * The generic entry point. It passes this receiver and the message to the static dispatcher,
	 * and which typed method, if any, then runs is decided there, not here. This method takes no
	 * lock and does not read the listener list itself.
	 */
	@Override
	public void sendMessage(Message message) {
		PeerInvokationServiceDispatcher.dispatch(this,message);
	}

}
