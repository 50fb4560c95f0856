/*
 * Fans out typed trading messages to a list of registered listeners. Each typed send method takes
 * the shared read lock, walks the list in registration order, and calls the matching on-method
 * with the same message object. Any listener that throws an Exception is logged and skipped.
 * Adding, removing and clearing listeners happen under the write lock, so those changes wait for
 * deliveries in progress, and new deliveries wait for the changes. Delivery is synchronous on the
 * caller's thread and returns nothing. The generic sendMessage passes the untyped message,
 * together with this instance, to PeerInvokationServiceDispatcher.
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
import com.ixvalio.services.BaseInvokationService;
import com.ixvalio.services.PeerInvokationService;
import com.ixvalio.services.PeerInvokationServiceDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One listener list serves all three interfaces. Every typed send method below feeds a
 * MessageListener callback of the same shape, so a message type gets its own send method with the
 * same lock-loop-catch body.
 */
public class MessageDispatcher implements PeerInvokationService, BaseInvokationService, MessageListenerAware {
    /**
     * Static, so all instances and subclasses share it. It records only listener failures. The
     * text is the same in every send method, so the logged stack trace is the only sign of which
     * callback failed.
     */
    protected static final Logger log = LoggerFactory.getLogger(MessageDispatcher.class);

    /**
     * Holds listeners in registration order. ArrayList keeps duplicates and accepts null. In this
     * class the list is read only under the read lock and changed only under the write lock, which
     * is what lets the send loops index into it directly without a copy or an iterator.
     */
    protected final List<MessageListener> messageListeners;
    /**
     * Created with the no-argument constructor, so the lock is non-fair. Many threads may deliver
     * at once while holding the read lock. A writer gets exclusive access only after all current
     * readers have unlocked.
     */
    protected final ReentrantReadWriteLock lock;

    /**
     * The constructor is protected, so instances come from subclasses or from this package. A new
     * dispatcher has no listeners, so messages sent before the first addMessageListener reach
     * nobody and produce no log.
     */
    protected MessageDispatcher() {
        messageListeners = new ArrayList<MessageListener>();
        lock = new ReentrantReadWriteLock();
    }

    /**
     * Do not call this from inside a listener callback on the delivering thread. That thread still
     * holds the read lock, and ReentrantReadWriteLock cannot upgrade a read lock to the write
     * lock, so the call would block forever. removeMessageListener and shutdown have the same
     * restriction.
     */
    @Override
    public void addMessageListener(MessageListener listener) {
        // Waits until no send is in progress. The new listener receives only messages whose send
        // acquires the read lock after this method unlocks; a fan-out already running does not
        // include it.
        lock.writeLock().lock();
        // There is no duplicate check: adding A twice gives [A, A], and A then gets each message
        // twice. A null is stored as well; every later send throws a NullPointerException at that
        // slot, logs it, and moves on to the next listener.
        messageListeners.add(listener);
        lock.writeLock().unlock();
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal to the argument by equals. From
     * [A, B, A] it leaves [B, A], so A still receives one copy of each message. Removing a
     * listener that is not present leaves the list unchanged.
     */
    @Override
    public void removeMessageListener(MessageListener listener) {
        // Taking the write lock waits for sends in progress to finish. Once this method returns,
        // the removed entry gets no further deliveries from this dispatcher, apart from any
        // duplicate copy still registered.
        lock.writeLock().lock();
        messageListeners.remove(listener);
        lock.writeLock().unlock();
    }

    /**
     * Empties the list but leaves the dispatcher usable. Later sends reach nobody, and
     * addMessageListener still works, so listeners can be registered again after a shutdown.
     */
    public void shutdown() {
        // Uses the same write lock as add and remove. A send that is running when shutdown is
        // called first finishes its fan-out to the old listeners.
        lock.writeLock().lock();
        messageListeners.clear();
        lock.writeLock().unlock();
    }

    /**
     * Every typed send method below follows this template: acquire the read lock, call one
     * callback per list slot, log failures, release the lock. Only the callback name and the
     * parameter type differ.
     */
    @Override
    public void sendQuoterStatusUpdate(QuoterStatusUpdate message) {
        // This is the read lock, not the write lock, so sends on other threads can run the same
        // loop at the same time. A listener can therefore be entered by several threads at once
        // and has to cope with that.
        lock.readLock().lock();
        // The loop indexes the live list. That needs no copy, because no writer can change the
        // list while the read lock is held. With an empty list the body never runs and the message
        // is dropped without a log entry.
        for (int i = 0; i < messageListeners.size(); i++) {
            // The try sits inside the loop, so a failure affects only one listener. With [A, B, C]
            // and B throwing, A and C still receive the message and one error is logged.
            try {
                MessageListener messageListener = messageListeners.get(i);
                // The callback runs on the sender's thread, so this send returns only after the
                // listener returns. A slow listener delays the listeners after it and keeps
                // waiting writers blocked.
                messageListener.onQuoterStatusUpdate(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        // The lock is released after the whole fan-out, not after each listener. A writer cannot
        // slip in between two listeners receiving one message, so all of them see the same list.
        lock.readLock().unlock();
    }

    /**
     * All listeners get the same TradeReport reference. A listener that modifies it changes what
     * the listeners after it in the list receive.
     */
    @Override
    public void sendTradeReport(TradeReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onTradeReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Returns nothing to the caller, whether zero, one or many listeners handled the response. The
     * result of handling shows only through the listeners' own effects and the error log.
     */
    @Override
    public void sendTradeRequestResponse(TradeRequestResponse message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onTradeRequestResponse(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The message is not checked for null. A null is handed to each listener as null, and any
     * NullPointerException a listener throws on it is logged and skipped like any other failure.
     */
    @Override
    public void sendSecurityList(SecurityList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onSecurityList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Listeners see messages sent from one thread in the order the sends were made. Across threads
     * no order is imposed, because several sends can hold the read lock together.
     */
    @Override
    public void sendSecurityClassList(SecurityClassList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onSecurityClassList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The read lock is reentrant. A listener that reacts by calling another send method on this
     * dispatcher from its callback runs a second fan-out nested inside the first, on the same
     * thread, before the remaining listeners of the first are called.
     */
    @Override
    public void sendPartyList(PartyList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onPartyList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Listeners are called in registration order. If A was added before B, A's onTradeList returns
     * before B's starts, and B sees any changes A made to the shared TradeList.
     */
    @Override
    public void sendTradeList(TradeList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onTradeList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Requests and replies, such as OrderList below, go through the same list. This class does not
     * separate listeners by direction, so every registered slot has both onOrderListRequest and
     * onOrderList called.
     */
    @Override
    public void sendOrderListRequest(OrderListRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onOrderListRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * If another thread removes a listener while this loop runs, the removal waits. The listeners
     * present when the send began all get the message before the list changes.
     */
    @Override
    public void sendOrderList(OrderList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onOrderList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The logged text is the same as in every other send method. The failing callback shows only
     * in the stack trace, through its onRequestForQuoteListRequest frame.
     */
    @Override
    public void sendRequestForQuoteListRequest(RequestForQuoteListRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onRequestForQuoteListRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * size() is read on each pass, but under the read lock it cannot change. Three slots mean
     * three calls to onRequestForQuoteList, one per slot, even when some of them throw.
     */
    @Override
    public void sendRequestForQuoteList(RequestForQuoteList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onRequestForQuoteList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Duplicate registrations apply here as everywhere else. With [A, B, A], the report reaches A,
     * then B, then A again.
     */
    @Override
    public void sendSupervisionReport(SupervisionReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onSupervisionReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The request is broadcast like any other message. This class keeps no subscription state, so
     * tracking, batching or cancelling requests is left entirely to the listeners.
     */
    @Override
    public void sendMarketDataRequest(MarketDataRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onMarketDataRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The batch is passed on whole, with one onMarketDataRequestBatch call per slot. It is not
     * split into separate MarketDataRequest deliveries.
     */
    @Override
    public void sendMarketDataRequestBatch(MarketDataRequestBatch message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onMarketDataRequestBatch(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The cancel is ordered after its earlier request only when both are sent from the same
     * thread. Sends made from different threads can reach listeners in either order.
     */
    @Override
    public void sendCancelMarketDataRequest(CancelMarketDataRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onCancelMarketDataRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The read lock is held for the full fan-out of each snapshot. A steady stream of sends can
     * delay addMessageListener and removeMessageListener, because each writer waits for running
     * sends to unlock.
     */
    @Override
    public void sendMarketDataSnapshot(MarketDataSnapshot message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onMarketDataSnapshot(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The report goes to the listeners in the same pass as the other typed messages. No filtering
     * by instrument or listener happens here.
     */
    @Override
    public void sendMarketDataReport(MarketDataReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onMarketDataReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * An order sent while no listener is registered is discarded with no error or log, because an
     * empty list skips the loop body.
     */
    @Override
    public void sendNewOrderSingle(NewOrderSingle message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onNewOrderSingle(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * A listener that throws after handling part of the report is not retried. The next listener
     * receives the report regardless, and the sender is not told.
     */
    @Override
    public void sendExecutionReport(ExecutionReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onExecutionReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The acknowledgement and the acknowledgement report below use separate callbacks. Both are
     * called on each slot, whichever one a listener actually handles.
     */
    @Override
    public void sendTradeAcknowledgement(TradeAcknowledgement message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onTradeAcknowledgement(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Nothing here links this report to an earlier TradeAcknowledgement. Each is fanned out on its
     * own, and any pairing is up to the listeners.
     */
    @Override
    public void sendTradeAcknowledgementReport(TradeAcknowledgementReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onTradeAcknowledgementReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Nothing checks that the order being cancelled was ever passed through sendNewOrderSingle.
     * The request is forwarded as it is.
     */
    @Override
    public void sendOrderCancelRequest(OrderCancelRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onOrderCancelRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Forwarded as a single message with one callback per slot. It is not split into a cancel and
     * a new order.
     */
    @Override
    public void sendOrderCancelReplaceRequest(OrderCancelReplaceRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onOrderCancelReplaceRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Suspend and resume go through separate loops under a shared read lock. When they are sent
     * from two threads, one listener can be inside onOrderSuspendRequest and onOrderResumeRequest
     * at the same time.
     */
    @Override
    public void sendOrderSuspendRequest(OrderSuspendRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onOrderSuspendRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendOrderResumeRequest(OrderResumeRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onOrderResumeRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Notifications are handled the same way as requests: no filtering by listener, no queueing,
     * and delivery completes before the call returns.
     */
    @Override
    public void sendStpNotification(StpNotification message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onStpNotification(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The request, its update and its cancel use three separate callbacks. None of the three send
     * methods checks state, so an update for an unknown request still reaches every slot.
     */
    @Override
    public void sendQuoteRequest(QuoteRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onQuoteRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendUpdateQuoteRequest(UpdateQuoteRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onUpdateQuoteRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * A cancel sent from the same thread after its request is delivered after it. Sends from other
     * threads can interleave with it.
     */
    @Override
    public void sendCancelQuoteRequest(CancelQuoteRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onCancelQuoteRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The RFQReport is passed by reference. A listener that stores it holds the same object the
     * sender holds, and any later change by either side is visible to the other.
     */
    @Override
    public void sendRFQReport(RFQReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onRFQReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * An exception from a listener handling the quote is logged at error level through slf4j and
     * swallowed. The quote is not sent again to that listener.
     */
    @Override
    public void sendQuoteMessage(QuoteMessage message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onQuoteMessage(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendQuoteCancel(QuoteCancel message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onQuoteCancel(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The status report goes to all slots, including listeners that never received the quote it
     * refers to; no matching happens here.
     */
    @Override
    public void sendQuoteStatusReport(QuoteStatusReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onQuoteStatusReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Session replies such as this one and LogoutResponse are fanned out like data messages. If
     * shutdown has already emptied the list, they are dropped without notice.
     */
    @Override
    public void sendLogonResponse(LogonResponse message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onLogonResponse(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Delivering a logout reply does not change the listener list. Only removeMessageListener and
     * shutdown remove listeners.
     */
    @Override
    public void sendLogoutResponse(LogoutResponse message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onLogoutResponse(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The message is passed along without being inspected or copied, so the listeners all see the
     * same AliveOrders instance.
     */
    @Override
    public void sendAliveOrders(AliveOrders message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onAliveOrders(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Chat notifications take the same read lock as trading messages, so a slow chat listener
     * holds up registration changes for the entire dispatcher.
     */
    @Override
    public void sendChatNotification(ChatNotification message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onChatNotification(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendNegotiationNotification(NegotiationNotification message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onNegotiationNotification(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Fan-outs can overlap. A listener may receive this message while it is still inside another
     * callback that a different thread invoked.
     */
    @Override
    public void sendServerInfo(ServerInfo message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onServerInfo(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendNodeStatusReport(NodeStatusReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onNodeStatusReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Handled exactly like the typed messages. The payload is not inspected or converted here, and
     * the class contains no special case for custom content.
     */
    @Override
    public void sendCustomMessage(CustomMessage message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onCustomMessage(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendSecurityChangeNotification(SecurityChangeNotification message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onSecurityChangeNotification(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The reach of this message depends only on the listener list. With an empty list, nobody
     * receives it.
     */
    @Override
    public void sendBroadcastMessage(BroadcastMessage message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onBroadcastMessage(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendChangeUserSettingsReport(ChangeUserSettingsReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onChangeUserSettingsReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * A state change reported here does not affect which listeners are registered. The list is the
     * same one used for every other message type.
     */
    @Override
    public void sendChangeNegotiationStateReport(ChangeNegotiationStateReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onChangeNegotiationStateReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendMarketViewChangeReport(MarketViewChangeReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onMarketViewChangeReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The list message is delivered whole, with one onMarketViewList call per slot, whatever its
     * size.
     */
    @Override
    public void sendMarketViewList(MarketViewList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onMarketViewList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * One callback per slot for the whole list report, not one per execution report it may
     * contain.
     */
    @Override
    public void sendExecutionReportListReport(ExecutionReportListReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onExecutionReportListReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendOrchestratorRuleList(OrchestratorRuleList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onOrchestratorRuleList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Reference data such as this list uses the same unbuffered path. A listener registered after
     * the send misses it, because nothing here keeps a copy for late listeners.
     */
    @Override
    public void sendHolidayList(HolidayList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onHolidayList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Countdown messages are delivered synchronously. A slow listener delays the countdown
     * reaching the listeners after it by however long its callback takes.
     */
    @Override
    public void sendQuoteExpirationCountdown(QuoteExpirationCountdown message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onQuoteExpirationCountdown(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendRFQExpirationCountdown(RFQExpirationCountdown message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onRFQExpirationCountdown(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The request and the report below are fanned out independently. A listener can see the report
     * before the request if they are sent from different threads.
     */
    @Override
    public void sendChangeOperatorRequest(ChangeOperatorRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onChangeOperatorRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendChangeOperatorReport(ChangeOperatorReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onChangeOperatorReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Passed to each slot in order. An exception from one listener does not stop the list from
     * reaching the others.
     */
    @Override
    public void sendUserStatusList(UserStatusList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onUserStatusList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Administrative reports share the same error handling as trading messages: they are logged
     * with the same fixed text and not rethrown.
     */
    @Override
    public void sendAdministrativeMessageReport(AdministrativeMessageReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onAdministrativeMessageReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Suspend and resume matching reports go through separate read-locked loops. This class
     * imposes no order between them when they come from different threads.
     */
    @Override
    public void sendSuspendMatchingReport(SuspendMatchingReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onSuspendMatchingReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendResumeMatchingReport(ResumeMatchingReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onResumeMatchingReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Position data is delivered whole. A listener that modifies the PositionList changes it for
     * the listeners called after it.
     */
    @Override
    public void sendPositionList(PositionList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onPositionList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendRFQActionReport(RFQActionReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onRFQActionReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * RFQ action and state reports are unrelated here. Each send method is a separate loop, and
     * the class keeps no record of which reports have been sent.
     */
    @Override
    public void sendRFQStateReport(RFQStateReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onRFQStateReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendOrderActionReport(OrderActionReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onOrderActionReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Order state reports are delivered in call order within one sending thread. Listeners that
     * need a global order across threads get none from this class.
     */
    @Override
    public void sendOrderStateReport(OrderStateReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onOrderStateReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The batch is passed whole, with one callback per slot rather than one per execution it may
     * contain.
     */
    @Override
    public void sendExecutionBatchReport(ExecutionBatchReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onExecutionBatchReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * No correlation with any request is done here. The response goes to every slot, and picking
     * out the matching caller is left to the listeners.
     */
    @Override
    public void sendRPCResponse(RPCResponse message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onRPCResponse(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The strategy message is forwarded unchanged. No validation happens before the listeners
     * receive it.
     */
    @Override
    public void sendNewStrategy(NewStrategy message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onNewStrategy(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendCancelStrategy(CancelStrategy message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onCancelStrategy(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Strategy reports follow the same path as other reports. A listener's exception is logged and
     * the loop continues to the next slot.
     */
    @Override
    public void sendStrategyReport(StrategyReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onStrategyReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendStrategyList(StrategyList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onStrategyList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendChatActionReport(ChatActionReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onChatActionReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The conversation list is passed by reference, with no copy, to each listener in turn.
     */
    @Override
    public void sendConversationList(ConversationList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onConversationList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendPositionRequest(PositionRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onPositionRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * A batch of position requests is one message with one callback per slot. It is not expanded
     * into PositionRequest deliveries.
     */
    @Override
    public void sendPositionRequestBatch(PositionRequestBatch message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onPositionRequestBatch(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The cancel is not matched against earlier position requests. It reaches every slot whether
     * or not anything is open.
     */
    @Override
    public void sendCancelPositionRequest(CancelPositionRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onCancelPositionRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendPositionNotification(PositionNotification message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onPositionNotification(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendPositionReport(PositionReport message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onPositionReport(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Session lists take the same read lock as all the other sends, so they can be delivered in
     * parallel with, for example, trade reports from another thread.
     */
    @Override
    public void sendTradingSessionList(TradingSessionList message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onTradingSessionList(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendTradingSessionStatus(TradingSessionStatus message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onTradingSessionStatus(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Requests for session lists are broadcast. This class produces no TradingSessionList reply
     * itself.
     */
    @Override
    public void sendTradingSessionListRequest(TradingSessionListRequest message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onTradingSessionListRequest(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendUserChangeNotification(UserChangeNotification message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onUserChangeNotification(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * Group change notifications use their own callback. This class does not derive or send
     * user-level notifications from them.
     */
    @Override
    public void sendUserGroupChangeNotification(UserGroupChangeNotification message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onUserGroupChangeNotification(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    @Override
    public void sendSecurityClassDefinitionChangeNotification(SecurityClassDefinitionChangeNotification message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onSecurityClassDefinitionChangeNotification(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * This is the last typed send and has the same shape as the first: the read lock is held
     * around a per-listener try and catch, and there is no return value.
     */
    @Override
    public void sendTradingSessionChangeNotification(TradingSessionChangeNotification message) {
        lock.readLock().lock();
        for (int i = 0; i < messageListeners.size(); i++) {
            try {
                MessageListener messageListener = messageListeners.get(i);
                messageListener.onTradingSessionChangeNotification(message);
            } catch (Exception ex) {
                log.error("An exception occured in a listener.", ex);
            }
        }
        lock.readLock().unlock();
    }

    /**
     * The generic entry point passes this dispatcher and the untyped message to
     * PeerInvokationServiceDispatcher.dispatch. No lock is taken here, so the read lock is held
     * only inside whichever typed send method that call reaches, if any.
     */
    @Override
    public void sendMessage(Message message) {
        PeerInvokationServiceDispatcher.dispatch(this, message);
    }
}
