package com.ixvalio.stamp4j;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The in-memory store of one session: it keeps each business message received until it is marked
 * processed, and drops a message whose sequence number it has already seen (the peer resends a
 * session's messages when it logs on again).
 */
public class MessageStore {

    private final Session session;
    private final long storeCreationTime = System.currentTimeMillis();
    private final TreeMap<Long, STAMPData> unprocessed = new TreeMap<Long, STAMPData>();
    private long lastStored;

    MessageStore(Session session) {
        this.session = session;
    }

    /**
     * @return the session this store belongs to
     */
    public Session getSession() {
        return session;
    }

    /**
     * @return when the store was created, in milliseconds since the epoch
     */
    public long getStoreCreationTime() {
        return storeCreationTime;
    }

    synchronized boolean store(STAMPData data) {
        if (data.getSequenceNumber() <= lastStored) {
            return false;
        }
        lastStored = data.getSequenceNumber();
        unprocessed.put(lastStored, data);
        return true;
    }

    /**
     * Marks the message with this sequence number processed: the store forgets it.
     */
    public synchronized void setProcessed(long sequenceNumber) {
        unprocessed.remove(sequenceNumber);
    }

    /**
     * @return the messages stored and not yet marked processed, in sequence order
     */
    public synchronized List<STAMPData> getUnprocessed() {
        return new ArrayList<STAMPData>(unprocessed.values());
    }

    /**
     * Releases the stored messages.
     */
    public synchronized void close() {
        unprocessed.clear();
    }
}
