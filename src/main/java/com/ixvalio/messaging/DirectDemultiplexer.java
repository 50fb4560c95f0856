package com.ixvalio.messaging;

import com.ixvalio.messages.Message;
import com.ixvalio.services.BaseInvokationService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link DemultiplexerFactory.DemuxType#DIRECT}: delivers on the caller's thread, holding no lock,
 * so a listener may send from inside a delivery. A failing listener is logged and the next one
 * still gets the message.
 */
class DirectDemultiplexer implements Demultiplexer {

    private static final Logger log = LoggerFactory.getLogger(DirectDemultiplexer.class);

    private final List<BaseInvokationService> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean started;

    @Override
    public void addListener(BaseInvokationService listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(BaseInvokationService listener) {
        listeners.remove(listener);
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }

    @Override
    public void sendMessage(Message message) {
        if (!started) {
            log.debug("Demultiplexer not started, message dropped: {}", message);
            return;
        }
        for (BaseInvokationService listener : listeners) {
            try {
                listener.sendMessage(message);
            } catch (RuntimeException e) {
                log.error("A listener failed on " + message, e);
            }
        }
    }
}
