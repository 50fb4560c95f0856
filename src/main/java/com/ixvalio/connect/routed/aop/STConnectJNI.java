/*
 * Binds a Java-side connection to a native stconnect library through JNI. The library is loaded
 * once, in the static initializer, and its name comes from system properties and, on one path, an
 * environment variable. The constructor builds the native object, then registers a dispatcher.
 * Native code calls that dispatcher's onMessage with raw byte arrays, which it decodes into
 * Message objects and passes to listeners added through addMessageListener. Outgoing messages and
 * security IDs are encoded to byte arrays for native methods, while several interface methods
 * return fixed values.
 */
package com.ixvalio.connect.routed.aop;

import com.ixvalio.connect.aop.MessageDispatcher;
import com.ixvalio.connect.routed.filter.AbstractInstrumentChangeNotificationFilter;
import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.MessageElement;
import com.ixvalio.messages.codecs.ByteProtocolUtil;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messaging.ClientAdapterConfiguration;
import com.ixvalio.messaging.CommunicationStatusListener;
import com.ixvalio.messaging.Demultiplexer;
import com.ixvalio.messaging.DemultiplexerFactory;
import com.ixvalio.services.TransactionMessageServiceCracker;
import com.ixvalio.util.ByteBuffer;

public class STConnectJNI extends TransactionMessageServiceCracker implements PartitionSTConnect {
    
    static {
        // The property name is matched exactly as written, capitalisation included; only its value
        // is compared ignoring case, so "TRUE" selects runGeneric and an unset property selects
        // runTW.
        final String noClient = System.getProperty("NoCLient");
		if ((noClient != null) && (noClient.equalsIgnoreCase("true"))) {
			runGeneric();
		}
		else {
			runTW();
		}
    };

    private static void runGeneric() {
    	
    	final String dll64bits = System.getProperty("64Bits");
    	final String jniMode = System.getProperty("JNIMode");
    	
    	// The 64-bit branch is taken only when 64Bits equals true ignoring case, and the
    	// d-suffixed library only when JNIMode equals "debug" exactly; runTW applies the same
    	// tests.
    	if ((dll64bits != null) && (dll64bits.equalsIgnoreCase("true"))) {
    		if ((jniMode != null) && jniMode.equals("debug")) {
    	        System.loadLibrary("stconnect64d");
    		}
    		else {
    	        System.loadLibrary("stconnect64");    			
    		}

			System.err.println("DLL 64 bits loaded");
    	}
    	else {
	        // Use the JVM option -Djava.library.path to tell the location of the shared library
	        
    		if ((jniMode != null) && jniMode.equals("debug")) {
    	        System.loadLibrary("stconnectd");
    		}
    		else {
    	        System.loadLibrary("stconnect");    			
    		}
    		
			System.err.println("DLL 32 bits loaded");
    	}
    }
    
    private static void runTW() {
    	
    	final String dll64bits = System.getProperty("64Bits");
    	final String jniMode = System.getProperty("JNIMode");
    	
    	if ((dll64bits != null) && (dll64bits.equalsIgnoreCase("true"))) {
    		
    		// The version is spliced into the name: with MSVC_VERSION=14 the release name is
    		// "stconnect.140x64" and the debug name "stconnect.140x64d"; if the variable is unset,
    		// string concatenation inserts the text "null".
    		final String msc_version = System.getenv().get("MSVC_VERSION");
    		
    		if ((jniMode != null) && jniMode.equals("debug")) {
    	        System.loadLibrary("stconnect." + msc_version + "0" + "x64d");
    		}
    		else {
    	        System.loadLibrary("stconnect." + msc_version + "0" + "x64");    			
    		}

			System.err.println("DLL 64 bits loaded");
    	}
    	else {
	        // Use the JVM option -Djava.library.path to tell the location of the shared library
	        
    		if ((jniMode != null) && jniMode.equals("debug")) {
    	        System.loadLibrary("stconnectd");
    		}
    		else {
    	        System.loadLibrary("stconnect");    			
    		}
    		
			System.err.println("DLL 32 bits loaded");
    	}
    }

    
    /**
     * Each instance owns its own MessageDispatcher, so listeners added to one dispatcher are not
     * seen by another.
     */
    public static class AopMessageListenerDispatcherJNI implements JNIMessageListener {

    	@Override
	    public void onMessage(byte[] rawMessage) {
    		// The decoded object is cast to Message; a buffer that decodes to another type throws
    		// ClassCastException inside this callback.
    		messageReceiver.sendMessage((Message) bufferToObject(rawMessage));
    	}

    	protected Object bufferToObject(final byte[] buf) {
            return ByteProtocolUtil.decode(ByteBuffer.wrap(buf, 0, buf.length));
        }

        /**
		 * Adds the given message listener.
		 *
		 * @param annotatedListener
		 * message listener to add.
		 */
		public void addMessageListener(final Object annotatedListener) {
			messageReceiver.addMessageListener(annotatedListener);
		}

		/**
		 * Removes the given message listener.
		 *
		 * @param annotatedListener
		 * message listener to remove.
		 */
		public void removeMessageListener(final Object annotatedListener) {
			messageReceiver.removeMessageListener(annotatedListener);
		}

        private final MessageDispatcher messageReceiver = new MessageDispatcher();
    }
    
	/**
     * JNI callback listener.
     * 
     */
    public interface JNIMessageListener {
        /**
         * This method will be called by the JNI with a message.
         * @param message message to process
         */
        public void onMessage(byte[] message);
    }
    
    
    private native void buildNativeSTConnect(ClientAdapterConfiguration config, DemultiplexerFactory.DemuxType demultiplexerType);
    private native void addMessageListenerJNI(JNIMessageListener _listener);
    public native void sendBuffer(final byte[] buffer);
    
    
    public STConnectJNI(ClientAdapterConfiguration config) {
    	// Public construction always uses the DIRECT demultiplexer type; other types are reachable
    	// only through the private constructor.
    	this(config, DemultiplexerFactory.DemuxType.DIRECT);
    }
	
    private STConnectJNI(ClientAdapterConfiguration config, DemultiplexerFactory.DemuxType demultiplexerType) {
		// Native construction runs first, then the dispatcher is created and handed to
		// addMessageListenerJNI; listeners added later through addMessageListener attach to that
		// same dispatcher.
		buildNativeSTConnect(config, demultiplexerType);
		
		listenerDispatcher = new AopMessageListenerDispatcherJNI();
		addMessageListenerJNI(listenerDispatcher);
	}

	@Override
	public native boolean isPartitionNodeReady(String nodeName);
	
	/** {@inheritDoc} */
    @Override
    public void init() {
        // Construction alone does not call the native initialize; it runs only when init is
        // called.
        initialize();
    }
    
	private native void initialize();
    
	private native void switchToVersionCodecMode();
	private native void assignNewInstrumentNative(byte[] securityIDBuffer, String nodeNameAssigned);
	
	/** {@inheritDoc} */
	@Override
	public void addMessageListener(final Object listener) {
		listenerDispatcher.addMessageListener(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void removeMessageListener(final Object listener) {
		listenerDispatcher.removeMessageListener(listener);
	}

	
	/** {@inheritDoc} */
	@Override
	public void addCommunicationStatusListener(final CommunicationStatusListener listener) {
	}

	/** {@inheritDoc} */
	@Override
	public void removeCommunicationStatusListener(final CommunicationStatusListener listener) {
	}

    private static ByteBuffer toByteBuffer(MessageElement msgElt) {
        // Encodes into an auto-sized buffer; send and assignNewInstrument both use this encoding
        // before passing the byte array to native code.
        ByteBuffer buff = ByteBuffer.allocateAuto();
        ByteProtocolUtil.encode(msgElt, buff);
        return buff;
    }
	

	/** {@inheritDoc} */
	@Override
	public void send(final Message msg) {
		sendBuffer(toByteBuffer(msg).asByteArray());
	}
	
    /** {@inheritDoc} */
    @Override
    public void assignNewInstrument(SecurityID securityID, String partitionNodeName) {
        // The SecurityID goes to native code in the same byte protocol as full messages.
        assignNewInstrumentNative(toByteBuffer(securityID).asByteArray(), partitionNodeName);
    }
    
    /** {@inheritDoc} */
	@Override
	public Demultiplexer getDemultiplexer() {
		// Returns null, as getInstrumentLocation below does, so callers must not dereference the
		// result.
		return null;
	}
	
	
	/** {@inheritDoc}. */
	@Override
	public Partition getInstrumentLocation(final SecurityID securityID) {
		return null;
	}	

	/** {@inheritDoc}. */
	@Override
	public boolean reconnectPartition(String partitionId) {
		// Returns true without any reconnection work; reconnectNode behaves the same.
		return true;
	}

	/** {@inheritDoc}. */
	@Override
	public boolean reconnectNode(String nodeId) {
		return true;
	}

	/** {@inheritDoc}. */
	@Override
	public void setInstrumentChangeNotificationFilter(
			AbstractInstrumentChangeNotificationFilter filter) {
	}

	/**{@inheritDoc} */
	@Override
	public void shutdown() {
		close();
	}

	public native void close();

	
    AopMessageListenerDispatcherJNI listenerDispatcher;

	@Override
	public native void switchNode(String nodeName);
	
	@Override
	public native void switchNode(String partitionName, String nodeName);
	
}
