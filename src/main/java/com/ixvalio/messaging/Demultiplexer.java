package com.ixvalio.messaging;

import com.ixvalio.services.BaseInvokationService;

/**
 * Fans each message an adapter receives ({@link #sendMessage}) out to its listeners, once started.
 */
public interface Demultiplexer extends BaseInvokationService {

    /**
     * @param listener a target of every message; add it before {@link #start()} to miss none
     */
    void addListener(BaseInvokationService listener);

    /**
     * @param listener a listener added before
     */
    void removeListener(BaseInvokationService listener);

    /**
     * Starts delivering messages.
     */
    void start();

    /**
     * Stops delivering messages; later ones are dropped.
     */
    void stop();
}
