package com.ixvalio.stamp4j;

/**
 * Gives the ID that names a session on the wire. A session name may have the form
 * {@code SOURCE-DEST}; with cross source/dest on, the ID is {@code DEST-SOURCE}, so that the two
 * ends of a session can share a name. Otherwise the ID is the name.
 */
public class DefaultSTAMPSessionIDFactory {

    private boolean crossSourceDest;

    /**
     * @param crossSourceDest whether the source and destination of a name are swapped
     */
    public void setCrossSourceDest(boolean crossSourceDest) {
        this.crossSourceDest = crossSourceDest;
    }

    String createSessionID(String sessionName) {
        int dash = sessionName.indexOf('-');
        return crossSourceDest && dash > 0
                ? sessionName.substring(dash + 1) + '-' + sessionName.substring(0, dash) : sessionName;
    }
}
