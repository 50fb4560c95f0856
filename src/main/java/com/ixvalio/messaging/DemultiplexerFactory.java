package com.ixvalio.messaging;

/**
 * Builds demultiplexers.
 */
public final class DemultiplexerFactory {

    /**
     * How a demultiplexer delivers messages.
     */
    public enum DemuxType {
        /**
         * On the thread that received the message, to each listener in turn: the listeners must be
         * thread safe, as several adapters may deliver at once.
         */
        DIRECT
    }

    private DemultiplexerFactory() {
    }

    /**
     * @param type the delivery mode
     * @return a new demultiplexer, not started
     */
    public static Demultiplexer newDemultiplexer(DemuxType type) {
        if (type != DemuxType.DIRECT)
            throw new IllegalArgumentException("Unsupported demultiplexer type: " + type);
        return new DirectDemultiplexer();
    }
}
