// A stand-in for the host of the replication initiator (registries and controllers), not the real thing.
package com.ixvalio.stubs.replication;

import com.ixvalio.ibus.IBusRegistry;
import com.ixvalio.ibus.InternalIBusRegistry;
import com.ixvalio.ibus.replication.NodeController;
import com.ixvalio.ibus.replication.ReplicationController;
import com.ixvalio.stamp4j.STAMPData;
import com.ixvalio.stamp4j.Session;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STAND-IN for the host of the replication initiator on a passive node, not the real thing: its
 * registries, its NodeController (the node's name; whether the node is to be active, true by
 * default; whether it sends its start time, true by default) and its ReplicationController, which
 * logs each event it applies and the activation instead of applying them.
 */
public class HostStandIn implements IBusRegistry, InternalIBusRegistry, NodeController, ReplicationController {

    private static final Logger log = LoggerFactory.getLogger(HostStandIn.class);

    private String name = "passive";
    private boolean nodeActive = true;
    private boolean autoDetectActive = true;

    @Override
    public NodeController getNodeController() {
        return this;
    }

    @Override
    public ReplicationController getReplicationController() {
        return this;
    }

    @Override
    public long executeCallbackOnDataReceived(Session session, STAMPData data) {
        long start = System.nanoTime();
        log.info("Applied {} #{}: {}", session.getName(), data.getSequenceNumber(),
                new String(data.getData(), StandardCharsets.UTF_8));
        return System.nanoTime() - start;
    }

    @Override
    public void fireActivation() {
        log.info("Node {} activated", name);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isNodeActive() {
        return nodeActive;
    }

    public void setNodeActive(boolean nodeActive) {
        this.nodeActive = nodeActive;
    }

    @Override
    public boolean isAutoDetectActive() {
        return autoDetectActive;
    }

    public void setAutoDetectActive(boolean autoDetectActive) {
        this.autoDetectActive = autoDetectActive;
    }
}
