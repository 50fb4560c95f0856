/*
 * Runs the replication receiving side of a node as two STAMP clients: one carries replication
 * sessions, and one carries a single check-alive session. init() wires the transports, the session
 * listeners and the message receptors, and start() then starts the worker pool, both clients and a
 * periodic communication check. Received messages go into a per-session queue, are handed to
 * replicationController and are then acknowledged through transactionalStore. The periodic check
 * runs under `lock` and watches connectivity. When the replication connection is lost, it moves
 * the node to activation through triggerNodeActivation(), which runs at most once per instance,
 * and then through activate().
 */
package com.ixvalio.ibus.replication;

import com.ixvalio.ibus.IBusRegistry;
import com.ixvalio.ibus.IBusRegistryAware;
import com.ixvalio.ibus.InternalIBusRegistry;
import com.ixvalio.ibus.InternalIBusRegistryAware;
import com.ixvalio.ibus.store.stamp.ReplicationTransactionalStore;
import com.ixvalio.sl.TcpConfiguration;
import com.ixvalio.stamp4j.DefaultSTAMPSessionIDFactory;
import com.ixvalio.stamp4j.MessageReceptor;
import com.ixvalio.stamp4j.MessageStore;
import com.ixvalio.stamp4j.MessageStoreFactory;
import com.ixvalio.stamp4j.STAMPClient;
import com.ixvalio.stamp4j.STAMPData;
import com.ixvalio.stamp4j.STAMPMsg;
import com.ixvalio.stamp4j.Session;
import com.ixvalio.stamp4j.tcp.STAMPTcpTransportFactory;
import com.ixvalio.util.DateUtil;
import com.ixvalio.util.STTPThreadFactory;
import com.ixvalio.util.concurrent.queue.MultiSessionsBlockingQueue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource
public class ReplicationTransactionalInitiator implements ReplicationInitiator, InternalIBusRegistryAware,
		IBusRegistryAware, InitializingBean {

	protected Logger log = LoggerFactory.getLogger(getClass());
	protected Logger logCommunicationStatus = LoggerFactory.getLogger("ReplicationCommunicationStatus");

	protected ReplicationTransactionalStore transactionalStore;
	protected ReplicationController replicationController;
	protected NodeController nodeController;
	private DefaultReplicationSynchronizer replicationSynchronizer;

	private ThreadPoolExecutor instrumentBasedReplicationExecutor;
	/**
	 * -1 means "not set"; afterPropertiesSet() replaces it with the number of available
	 * processors, so start() never builds a pool with a negative size.
	 */
	private int threadPoolSize = -1;

	private final STAMPClient stampReplicationClient = new STAMPClient();
	protected SessionTransportListener sessionReplicationTransportListener;

	/**
	 * Filled by initMessageReceptor() with one entry per replication session, keyed by the name
	 * transactionalStore gives each store id; getMessageStore() reads it.
	 */
	private final Map<String, Session> ackSessionsByName = new HashMap<String, Session>();

	private MessageStoreFactory messageStoreFactory;

	protected final STAMPClient stampCheckAliveClient = new STAMPClient();
	protected SessionTransportListener sessionCheckAliveTransportListener;

	private TcpConfiguration tcpConfigurationInitiator;

	private TcpConfiguration tcpConfigurationCheckAlive;

	protected final Lock lock = new ReentrantLock();
	protected final Condition checkStateCondition = lock.newCondition();

	private boolean activateOnConnectionFailure = true;
	/**
	 * Only triggerNodeActivation() sets this, and nothing here clears it, so activation is
	 * attempted once for the life of the instance.
	 */
	protected final AtomicBoolean nodeActivated = new AtomicBoolean(false);

	private long startTime; // startTime is initialized at stamp init
	protected boolean waitAfterActivation;

	protected CommunicationStateListener replicationSessionState;
	protected CommunicationStateListener checkAliveSessionState;

	// Each instance has its own, made at each start() and shut down by stop().
	protected ScheduledThreadPoolExecutor checkCommunicationExecutor;

	@Override
	public void init() {
		// This runs unconditionally, so a value given earlier through setStartTime() is
		// overwritten here.
		startTime = DateUtil.currentTimeMillisFromNanoTime();

		final STAMPTcpTransportFactory transportReplicationFactory = new STAMPTcpTransportFactory();
		transportReplicationFactory.setTcpConfiguration(tcpConfigurationInitiator);
		stampReplicationClient.setTransportFactory(transportReplicationFactory);

		stampReplicationClient
				.setSessionConfigurations(transactionalStore.generateSessionConfigurations(messageStoreFactory));
		stampReplicationClient.setBeanName("RTS-REP");

		final DefaultSTAMPSessionIDFactory sessionIDFactory = new DefaultSTAMPSessionIDFactory();
		sessionIDFactory.setCrossSourceDest(false);
		stampReplicationClient.setSessionIDFactory(sessionIDFactory);

		sessionReplicationTransportListener = new SessionTransportListener(this, "Replication");

		final STAMPTcpTransportFactory transportCheckAliveFactory = new STAMPTcpTransportFactory();
		transportCheckAliveFactory.setTcpConfiguration(tcpConfigurationCheckAlive);

		stampCheckAliveClient.setBeanName("RTS-CA");
		stampCheckAliveClient.setTransportFactory(transportCheckAliveFactory);
		stampCheckAliveClient.setSessionConfigurations(Arrays.asList(transactionalStore
				.createCheckAliveSessionConfiguration()));

		sessionCheckAliveTransportListener = new SessionTransportListener(this, "CheckAlive");
		// The 1 matches the single session set up on the check-alive client.
		checkAliveSessionState = new CommunicationStateListener(this, 1);

		// Both clients must be initialised before their sessions exist, which the listener loop
		// and initMessageReceptor() depend on.
		stampReplicationClient.init();
		stampCheckAliveClient.init();
		for (Session session : stampCheckAliveClient.getAllSessions()) {
			session.addSessionStateListener(checkAliveSessionState);
		}
		stampReplicationClient.addTransportListener(sessionReplicationTransportListener);
		stampCheckAliveClient.addTransportListener(sessionCheckAliveTransportListener);

		initMessageReceptor();

		// HashMap order is not store order, so the start-time listener goes on whichever ack
		// session iteration yields first, not necessarily store id 0.
		if (nodeController.isAutoDetectActive()) {
			if (!ackSessionsByName.isEmpty()) {
				Session session = ackSessionsByName.values().iterator().next();
				session.addSessionStateListener(new SessionStateListenerForSendingStartTime(this));
			}
		}
	}

	@Override
	public void start() {
		checkCommunicationExecutor = new ScheduledThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
				new STTPThreadFactory(ReplicationTransactionalInitiator.class.getSimpleName()));
		// The multi-session queue is the pool's work queue, and prestarting the core threads lets
		// the workers wait on it before any message arrives.
		instrumentBasedReplicationExecutor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L,
				TimeUnit.MILLISECONDS, instrumentBasedmultiSessionWorker, new STTPThreadFactory("Replication-Consumer"));
		instrumentBasedReplicationExecutor.prestartAllCoreThreads();
		log.info("Starting replication consumer with a thread pool size=" + threadPoolSize);
		stampReplicationClient.start();
		stampCheckAliveClient.start();
		startCommunicationStateCheck();
		log.info("started.");
	}

	@Override
	public void stop() {
		// Sessions are captured before the clients stop so that their message stores can still be
		// closed once everything has stopped.
		List<Session> replicationSessions = stampReplicationClient.getAllSessions();
		List<Session> checkAliveSessions = stampCheckAliveClient.getAllSessions();
		// Stops this instance's checks only; start() makes a new executor.
		checkCommunicationExecutor.shutdownNow();
		stampReplicationClient.stop();
		stampCheckAliveClient.stop();
		instrumentBasedReplicationExecutor.shutdown();
		for (Session session : replicationSessions) {
			session.getMessageStore().close();
		}
		for (Session session : checkAliveSessions) {
			session.getMessageStore().close();
		}
		log.info("stopped.");
	}

	private void initMessageReceptor() {
		// The listener is sized to the number of replication sessions, one per store id from 0 to
		// getReplicationSessions() - 1.
		replicationSessionState = new CommunicationStateListener(this, transactionalStore.getReplicationSessions());
		for (int storeId = 0; storeId < transactionalStore.getReplicationSessions(); storeId++) {
			String sessionName = transactionalStore.getReplicationSessionName(storeId);
			Session replicationSession = stampReplicationClient.lookupSession(sessionName);
			// Keeps the first non-zero creation time: if store 0 reports 0 and store 1 reports a
			// value, store 1's value is kept.
			if (storeCreationTime == 0) {
				storeCreationTime = replicationSession.getMessageStore().getStoreCreationTime();
			}
			ackSessionsByName.put(sessionName, replicationSession);

			replicationSession.setBusinessMessageReceptor(new MessageReceptor<STAMPData, Session>() {
				@Override
				public void onMessageReceived(final STAMPData msg, final Session session) {
					// Only queues the message with its session; the work itself happens in
					// processEvent on the pool threads.
					instrumentBasedmultiSessionWorker.add(msg, session);
				}
			});

			replicationSession.addSessionStateListener(replicationSessionState);
		}
	}

	protected final MultiSessionsBlockingQueue<Session, STAMPMsg> instrumentBasedmultiSessionWorker = new MultiSessionsBlockingQueue<Session, STAMPMsg>() {
		@Override
		public void processEvent(Session session, STAMPMsg event) {
			// Processing comes first, then the timing is stored only on the sequence numbers the
			// store selects, and the completion event is added last, so a message is acknowledged
			// only after its callback has returned.
			long processingTime = replicationController.executeCallbackOnDataReceived(session, (STAMPData) event);
			// Send acknowledgment to the Session message store associated with
			// the ems instrument
			if (transactionalStore.isTimeToStoreProcessingTime(event.getSequenceNumber())) {
				transactionalStore.storeProcessingTime(event.getSequenceNumber(), processingTime);
			}
			transactionalStore.addSetIncomingEventProcessCompleteEvent(session, event);
		}
	};

	private long storeCreationTime;

	public long getStoreCreationTime() {
		return storeCreationTime;
	}

	/**
	 * Also exposed over JMX for manual activation, which triggerNodeActivation() leaves to the
	 * operator when activateOnConnectionFailure is false.
	 */
	@ManagedOperation
	public void activate() {
		// The synchronizer is optional; when it is set, resynchronisation from the transaction
		// logs starts before activation is fired.
		if (replicationSynchronizer != null) {
			log.info("Starting resynchronization from transaction logs...");
			replicationSynchronizer.start();
		}
		log.info("Triggering activation...");
		replicationController.fireActivation();
		// Stops the replication worker pool from taking new tasks once this node has been
		// activated.
		instrumentBasedReplicationExecutor.shutdown();
	}

	protected void startCommunicationStateCheck() {
		// Runs once immediately and then reschedules itself, so at most one check is pending at a
		// time.
		checkCommunicationExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				// The default gap between checks is 5 s; it drops to 1 s once the replication
				// connection is seen as lost.
				long sleepDelay = 5000;
				// The lock is held for the whole check; the await below releases it while it waits
				// and takes it back before returning.
				lock.lock();
				try {
					if (logCommunicationStatus.isTraceEnabled()) {
						logCommunicationStatus.trace(
								"/node/active={}; StampCheckAliveClient.isConnectionAlive={}; StampCheckAliveClient.session.isConnected() = {}; StampReplicationClient.isConnectionAlive={}",
								nodeController.isNodeActive(), stampCheckAliveClient.isConnectionAlive(),
								stampCheckAliveClient.lookupSession("Instrument")
										.isConnected(), stampReplicationClient.isConnectionAlive());
					}
					if (nodeController.isNodeActive()) {
						// Check if there is any connection on the check alive
						// session
						if (!stampCheckAliveClient.lookupSession("Instrument").isConnected()
								&& stampCheckAliveClient.isConnectionAlive()) {
							// The check-alive client still has a live connection while its
							// "Instrument" session is down, so an activation control message goes
							// out on every connected session.
							fireNodeActivation(stampCheckAliveClient);
						}
						// So any disconnection detected by the replication
						// session means the active host is down
						if (!stampReplicationClient.isConnectionAlive()) {
							sleepDelay = 1000;
							// Passing false leaves the check-alive client running, unlike a call
							// with true.
							triggerNodeActivation(false);
						}
						// Waiting for the check stamp client connection to be
						// alive and the checkAlive session disconnected
						checkStateCondition
								.await(1000, TimeUnit.MILLISECONDS);
					}
					else {
						// On a node that is not active, this blocks the check until the
						// check-alive session disconnects.
						checkAliveSessionState.waitUntilDisconnected();
						// make sure replication clients can reconnect to
						// currently active node
						stampReplicationClient.resetNoLatency();
						stampCheckAliveClient.resetNoLatency();
					}
					if (logCommunicationStatus.isTraceEnabled()) {
						logCommunicationStatus
								.trace("lastNewSessionCreationTime={}", new Object[] { new Date(
										stampReplicationClient.getLastNewSessionCreationTime()) });
					}
					// The task reschedules itself here, or after an exception other than an
					// interruption (stop() interrupts it).
					checkCommunicationExecutor.schedule(this, sleepDelay, TimeUnit.MILLISECONDS);
				}
				catch (InterruptedException e) {
					// An interruption ends the cycle: nothing is rescheduled, and the interrupt
					// flag is restored for the executor.
					log.error("Main Thread Issue", e);
					Thread.currentThread().interrupt();
				}
				catch (Exception e) {
					log.error("Major Issue", e);
					// Any other failure is logged and the check is retried after the same delay.
					checkCommunicationExecutor.schedule(this, sleepDelay, TimeUnit.MILLISECONDS);
				}
				finally {
					lock.unlock();
				}
			}
		}, 0L, TimeUnit.SECONDS);
	}

	protected void delayedStop(final STAMPClient stampClient) {
		// Stops the client 1 s later on this instance's check executor.
		checkCommunicationExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				// Runs on checkCommunicationExecutor, so it depends on that executor still running
				// when the delay expires.
				stampClient.stop();
			}
		}, 1, TimeUnit.SECONDS);
	}

	protected void fireNodeActivation(STAMPClient client) {
		List<Session> sessions = client.getAllConnectedSessions();
		// With no connected session this only logs a warning, and no activation message is sent.
		if (sessions.isEmpty()) {
			log.warn("No Connected Session on " + client.getBeanName());
		}
		for (Session session : sessions) {
			session.sendControl(ReplicationTransactionalStore
					.createMessageActivationNode(nodeController.getName()));
		}
	}

	public void triggerNodeActivation(boolean stopCheckAliveClient) {
		// getAndSet makes concurrent or repeated calls race-free: only the first caller gets past
		// this point, and every later call returns here.
		if (nodeActivated.getAndSet(true)) {
			log.info("Node is already activated, ignoring");
			return;
		}

		try {
			log.info("Stopping stampReplicationClient...");
			// A failure to stop is logged and does not block activation, which still runs below.
			stampReplicationClient.stop();
		}
		catch (Exception e) {
			log.error("Error while stopping stampReplicationClient", e);
		}
		if (stopCheckAliveClient) {
			try {
				log.info("Stopping stampCheckAliveClient...");
				stampCheckAliveClient.stop();
			}
			catch (Exception e) {
				log.error("Error while stopping stampCheckAliveClient", e);
			}
		}
		if (activateOnConnectionFailure) {
			activate();
		}
		else {
			log.info("Auto activation on connection failure is off. The activation will be done manually");
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// The initiator configuration is the only mandatory one, because the check-alive
		// configuration falls back to it below.
		if (tcpConfigurationInitiator == null) {
			throw new IllegalArgumentException(
				"tcpConfigurationInitiator cannot be null");
		}

		if (threadPoolSize == -1) {
			threadPoolSize = Runtime.getRuntime().availableProcessors();
		}

		// Default to the initiator configuration
		if (tcpConfigurationCheckAlive == null) {
			tcpConfigurationCheckAlive = tcpConfigurationInitiator;
		}
	}

	public void setTcpConfigurationInitiator(TcpConfiguration tcpConfigurationInitiator) {
		this.tcpConfigurationInitiator = tcpConfigurationInitiator;
	}

	public void setTcpConfigurationCheckAlive(TcpConfiguration tcpConfigurationCheckAlive) {
		this.tcpConfigurationCheckAlive = tcpConfigurationCheckAlive;
	}

	@ManagedAttribute
	public String getCheckAliveHost() {
		// Reports the host of the first socket configuration only; iterator().next() throws
		// NoSuchElementException if there is none.
		return tcpConfigurationCheckAlive.getTcpSocketConfigurations().iterator().next().getHost();
	}

	public void setActivateOnConnectionFailure(boolean activateConnectionFailure) {
		this.activateOnConnectionFailure = activateConnectionFailure;
	}

	@Override
	public void setInternalIBusRegistry(InternalIBusRegistry registry) {
		replicationController = registry.getReplicationController();
	}

	@Override
	public void setIBusRegistry(IBusRegistry registry) {
		nodeController = registry.getNodeController();
	}

	@ManagedAttribute
	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	public void setReplicationSynchronizer(DefaultReplicationSynchronizer replicationSynchronizer) {
		this.replicationSynchronizer = replicationSynchronizer;
	}

	public MessageStore getMessageStore(String sessionName) {
		// Valid only after init() has filled ackSessionsByName, and only for a replication session
		// name given by transactionalStore.
		return ackSessionsByName.get(sessionName).getMessageStore();
	}

	public void setTransactionalStore(ReplicationTransactionalStore transactionalStore) {
		this.transactionalStore = transactionalStore;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@ManagedAttribute
	public long getStartTime() {
		return startTime;
	}

	public void setMessageStoreFactory(MessageStoreFactory messageStoreFactory) {
		this.messageStoreFactory = messageStoreFactory;
	}

	public TcpConfiguration getTcpConfigurationInitiator() {
		return tcpConfigurationInitiator;
	}

}
