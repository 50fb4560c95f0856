package com.ixvalio.ibus.replication;

/**
 * The host's view of this node.
 */
public interface NodeController {

    /**
     * @return whether the node sends its start time to the active node, which uses it to tell the
     *         nodes apart
     */
    boolean isAutoDetectActive();

    /**
     * @return whether this node is to become active when the active node is lost
     */
    boolean isNodeActive();

    /**
     * @return the node's name
     */
    String getName();
}
