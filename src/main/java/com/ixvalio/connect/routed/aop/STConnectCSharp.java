/*
 * Runs one external bridge process per adapter port and talks to it over a local TCP socket,
 * standing in for the routed connector. The constructor starts the process and records it in
 * static maps shared by every instance. init() connects to the bridge and blocks until
 * onConnectionRead hands over a status message through a one-slot queue. Outgoing messages are
 * length-prefixed binary frames, incoming ones are decoded and passed to the registered listeners,
 * and shutdown() closes the socket and destroys the process.
 */
package com.ixvalio.connect.routed.aop;

import com.ixvalio.connect.aop.MessageDispatcher;
import com.ixvalio.connect.routed.filter.AbstractInstrumentChangeNotificationFilter;
import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.structures.CustomMessage;
import com.ixvalio.messaging.ClientAdapterConfiguration;
import com.ixvalio.messaging.CommunicationException;
import com.ixvalio.messaging.CommunicationStatusListener;
import com.ixvalio.messaging.Demultiplexer;
import com.ixvalio.services.TransactionMessageServiceCracker;
import com.ixvalio.sl.Connection;
import com.ixvalio.sl.SocketManager;
import com.ixvalio.sl.SocketManagerConfig;
import com.ixvalio.sl.TcpConnectionAware;
import com.ixvalio.util.ByteBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class STConnectCSharp extends TransactionMessageServiceCracker implements PartitionSTConnect, TcpConnectionAware {
	protected SocketManager socketManager;
	private final SocketManagerConfig tcpConfiguration;
	private Connection connection;
	private final MessageDispatcher messageReceiver;

	protected final Logger log = LoggerFactory.getLogger(getClass());
	protected Process process;
	private final int portServer;
	private static String COM_STATUS = "COMSTATUS";

	/**
	 * Two static maps shared by all instances, one mapping process to port and one mapping port to
	 * process, so a new instance can find and replace the bridge a previous instance started on
	 * the same port.
	 */
	private static Map<Process, String> portByProcess = new HashMap<Process, String>();
	private static Map<String, Process> processByPort = new HashMap<String, Process>();
	/**
	 * One slot is enough because init() waits for a single status message; it carries that message
	 * from the reader thread to init().
	 */
	private final BlockingQueue<CustomMessage> waitForConnection = new ArrayBlockingQueue<CustomMessage>(1);

	public STConnectCSharp(final ClientAdapterConfiguration defaultClientAdapterConfiguration, final SocketManagerConfig config) {
		this.tcpConfiguration = config;

		this.messageReceiver = new MessageDispatcher();
		// Only the third colon-separated part is used; for a URI whose third part is 5000, the
		// bridge port becomes 6000.
		String[] adapterUriParts = defaultClientAdapterConfiguration.getAdapterURI().split(":");
		// the C# bridge listens on the adapter port shifted by 1000
		portServer = Integer.valueOf(adapterUriParts[2]) + 1000;

		// Any process already recorded for this port is destroyed and removed from both maps
		// before launching, so each port keeps at most one recorded process.
		if (processByPort.get(String.valueOf(portServer)) != null) {
			processByPort.get(String.valueOf(portServer)).destroy();
			portByProcess.remove(processByPort.remove(String.valueOf(portServer)));

		}
		Runtime runtime = Runtime.getRuntime();
		try {

			log.info("Launching the process");
			// The bridge gets two arguments, the adapter port and the port it must listen on.
			process = runtime.exec(new String[] {"..\\frontends\\ServerConsoleConnect\\bin\\Release\\ServerConsoleConnect.exe",
					adapterUriParts[2], String.valueOf(portServer)});

			// Reads the process's standard output on its own thread and logs each line at debug
			// level, so that output keeps being consumed while the process runs.
			new Thread() {
				public void run() {

					try {
						BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
						try {
							String line;
							while ((line = br.readLine()) != null) {
								if(log.isDebugEnabled()) log.debug(line);
							}
						} finally {
							br.close();
						}
					} catch (IOException io) {
						io.printStackTrace();
					}
				}
			}.start();

			// Reads standard error the same way, logging each line at error level.
			new Thread() {
				public void run() {
					try {
						BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
						try {
							String line;
							while ((line = errorReader.readLine()) != null) {
								if(log.isErrorEnabled()) log.error(line);
							}
						} finally {
							errorReader.close();
						}
					} catch (IOException io) {
						io.printStackTrace();
					}
				}
			}.start();

			portByProcess.put(process, String.valueOf(portServer));
			processByPort.put(String.valueOf(portServer), process);

		} catch (Exception e) {
			// The constructor declares no throws clause, so CommunicationException is unchecked,
			// and a failed launch reaches the caller as a runtime exception.
			throw new CommunicationException("Cannot launch the C# bridge", e);
		}
	}

	@Override
	protected void send(Message message) {
		// Frame layout is a 4-byte length then the encoded message. If the body is 120 bytes,
		// position ends at 124, len is 120 and is written at offset 0, and flip sets the limit to
		// 124 for writing.
		ByteBuffer buff = ByteBuffer.allocateAuto();
		// reserve room for the length prefix, filled in after encoding
		buff.skip(4);
		STMessageFactory.encodeBinary(message, buff);
		int len = buff.position() - 4;
		buff.putInt(0, len);
		buff.flip();
		log.info("Buffer length " + len + " : " + message);
		// connection is assigned only in init(), so send needs init() to have run first.
		connection.writeByteBuffer(buff);

	}

	public void init() throws CommunicationException {
		try {

			socketManager = new SocketManager(tcpConfiguration);
			// Reads on this connection are delivered to onConnectionRead because this instance is
			// passed as the callback.
			connection = socketManager.connect(InetAddress.getByName("localhost"), portServer, null, null, new SocketManager.ConnectionFactory() {
				public Connection createConnection(SocketChannel socketChannel) throws IOException {
					return new TcpConnection(socketManager, socketChannel, STConnectCSharp.this, 10);
				}
			});

			// Waits at most 50 seconds for the status message passed over by onConnectionRead; a
			// timeout or other failure is thrown as a CommunicationException.
			CustomMessage comStatus = waitForConnection.poll(50, TimeUnit.SECONDS);
			if (comStatus == null) {
				throw new TimeoutException("No " + COM_STATUS + " from the C# bridge within 50 seconds");
			}
			// A status other than "OK" is only logged, and init() still returns normally.
			if (comStatus.getCustomField(COM_STATUS).equals("OK")) {
				log.info("C# connected to STTP");
			} else {
				log.error("C# not connected to STTP");
			}
		} catch (Exception e) {
			throw new CommunicationException("Cannot connect to the C# bridge on port " + portServer, e);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void shutdown() {
		// The socket is disposed first, then the map entries are removed and the process is
		// destroyed.
		this.socketManager.dispose();
		// The two-argument remove drops the port entry only while it still points at this process.
		processByPort.remove(portByProcess.remove(process), process);
		process.destroy();

	}

	/**
	 * This and the partition and status methods below do nothing, or return null or false.
	 */
	public void assignNewInstrument(SecurityID instrument, String partition) {

	}

	public void setInstrumentChangeNotificationFilter(AbstractInstrumentChangeNotificationFilter isDoneNotificationFilter) {

	}

	public Demultiplexer getDemultiplexer() {
		return null;
	}

	public boolean isPartitionNodeReady(String partitionNodeAdminName) {
		return false;
	}

	public Partition getInstrumentLocation(SecurityID instrument) {
		return null;
	}

	public boolean reconnectPartition(String partitionAdminName) {
		return false;
	}

	public boolean reconnectNode(String partitionNodeAdminName) {
		return false;
	}

	public void switchNode(String partitionNodeAdminName) {

	}

	public void switchNode(String partitionAdminName, String partitionNodeAdminName) {

	}

	public void addCommunicationStatusListener(CommunicationStatusListener listener) {

	}

	public void removeCommunicationStatusListener(CommunicationStatusListener listener) {

	}

	/**
	 * Listeners are held by the dispatcher, which receives every decoded message that is not a
	 * status message.
	 */
	public void addMessageListener(Object listener) {
		messageReceiver.addMessageListener(listener);

	}

	public void removeMessageListener(Object listener) {
		messageReceiver.removeMessageListener(listener);
	}

	public void onConnectionStarted(final Connection connection) {

	}

	public void onConnectionStopped(final Connection connection, final Exception exception) {

	}

	/**
	 * Status messages are left for init without blocking this thread (one not yet taken drops the
	 * next); all others go to the listeners.
	 */
	public void onConnectionRead(final Connection connection, final ByteBuffer buffer) {
		Message message = STMessageFactory.decodeBinary(buffer);
		log.info("Received message" + message);
		if (message instanceof CustomMessage) {
			CustomMessage msg = (CustomMessage) message;
			// a status message answers the handshake awaited in init()
			if (msg.getCustomField(COM_STATUS) != null) {
				waitForConnection.offer(msg);
			} else {
				messageReceiver.sendMessage(message);
			}
		} else {
			messageReceiver.sendMessage(message);
		}

	}
}
