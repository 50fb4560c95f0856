/*
 * Builds the routing tables that tie partitions, node names and security IDs to client
 * connections, and hands them out to callers. initCommunication must run first: it checks the
 * admin partition, opens a primary and an optional backup ClientAdapter for it and for each
 * matcher partition, points every adapter's output at the one shared Demultiplexer, and fills the
 * maps. The lookup methods then only read those maps, and assignSecurityToPartition adds security
 * routes afterwards. Subclasses decide which partition a given message belongs to.
 */
package com.ixvalio.connect.routed;

import com.ixvalio.connect.routed.structure.Partition;
import com.ixvalio.connect.routed.structure.PartitionList;
import com.ixvalio.connect.routed.structure.PartitionNode;
import com.ixvalio.messages.Message;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messaging.ClientAdapter;
import com.ixvalio.messaging.ClientAdapterConfiguration;
import com.ixvalio.messaging.ClientAdapterFactory;
import com.ixvalio.messaging.Demultiplexer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPartitionRouter {
    private final static Logger log = LoggerFactory.getLogger(AbstractPartitionRouter.class);

    /**
     * Routes each security to the PartitionConnection of its matcher partition. It is filled from
     * each matcher's instrument list during initCommunication and later by
     * assignSecurityToPartition, and hasMatcherNode tests membership here.
     */
    protected final Map<SecurityID, PartitionConnection> matcherNodesBySecID = new ConcurrentHashMap<>();

    /**
     * A LinkedHashMap, so iteration follows connect order: admin primary, admin backup, then the
     * primary and backup of each newly connected matcher partition. It is written only in
     * initCommunication.
     */
    protected final Map<String, ClientAdapter> connectionByNodeName = new LinkedHashMap<>();
    /**
     * The primary and backup node names of one partition both map to the same PartitionConnection,
     * so a lookup from either node reaches the pair.
     */
    protected final Map<String, PartitionConnection> partitionConnectionByNodeName = new LinkedHashMap<>();
    /**
     * Partitions that already have connections, keyed by name, including the admin partition.
     * initCommunication checks it to avoid opening a second set of adapters for a partition name
     * it has already seen.
     */
    protected final Map<String, Partition> partitionsByName = new ConcurrentHashMap<>();
    protected final Map<SecurityID, Partition> partitionsBySecIDs = new ConcurrentHashMap<>();

    /**
     * One PartitionConnection per partition name, the admin partition included.
     */
    protected final Map<String, PartitionConnection> partitionConnectionsByPartitionName = new ConcurrentHashMap<>();
    /**
     * Holds matcher partitions only, so getMatcherPartition finds the admin partition only if it
     * also appears in the matching list.
     */
    protected final Map<String, Partition> partitionMatchersByPartitionName = new ConcurrentHashMap<>();

    /**
     * {@link PartitionConnection} for the {@link AdminPartition}.
     */
    protected PartitionConnection adminPartitionConnection;

    /**
     * Container of list of {@link Partition} and
     * of the {@link AdminPartition}.
     */
    protected PartitionList partitionList;

    /**
     * Initializes all connections.
     *
     * @param partitions the set of {@link Partition}
     * to initiate connections for.
     */
    public void initCommunication(PartitionList partitions, Demultiplexer demultiplexer) {
        this.partitionList = partitions;

        // Check configuration.
        Partition adminPartition = partitionList.getAdminPartition();
        // Every admin check throws IllegalArgumentException before any ClientAdapter is created,
        // so a bad admin entry opens no connections.
        if (adminPartition == null) {
            throw new IllegalArgumentException("An AdminPartition must have been provided.");
        }
        String name = adminPartition.getName();
        if (name == null) {
            throw new IllegalArgumentException("A Partition must have a name.");
        }
        PartitionNode primaryAdminNode = adminPartition.getPrimaryPartitionNode();
        if (primaryAdminNode == null) {
            throw new IllegalArgumentException("A Primary AdminPartition must have been provided.");
        }
        if (primaryAdminNode.getName() == null) {
            throw new IllegalArgumentException("A PartitionNode must have a name.");
        }
        ClientAdapterConfiguration primaryConfig = primaryAdminNode.getClientAdapterConfiguration();
        if (primaryConfig == null) {
            throw new IllegalArgumentException("Config can not be null for node: " + primaryAdminNode.getName());
        }

        // Connect to the Primary Admin Partition.
        ClientAdapter primaryAdmin = ClientAdapterFactory.newClientAdapter(primaryConfig);
        // Tagging the adapter with its node name and sending its output to the shared
        // demultiplexer puts messages from every node into one stream that still shows their
        // source.
        primaryAdmin.setPartitionNodeName(primaryAdminNode.getName());
        primaryAdmin.setOut(demultiplexer);
        // The connection is named after the partition, not the node, and the primary node becomes
        // its active side.
        PartitionConnection partitionConnection = new PartitionConnection(name);
        partitionConnection.setActiveConnect(primaryAdminNode.getName(), primaryAdmin);

        // Cache connectivity
        partitionConnectionsByPartitionName.put(name, partitionConnection);
        connectionByNodeName.put(primaryAdminNode.getName(), primaryAdmin);
        partitionConnectionByNodeName.put(primaryAdminNode.getName(), partitionConnection);

        // Check in the Admin Partition if a Backup partitionNode is provided.
        PartitionNode backupAdminNode = adminPartition.getBackupPartitionNode();
        // The backup is optional; without it the admin PartitionConnection has only an active
        // side.
        if (backupAdminNode != null) {
            if (backupAdminNode.getName() == null) {
                throw new IllegalArgumentException("A PartitionNode must have a name.");
            }
            ClientAdapterConfiguration backupConfig = backupAdminNode.getClientAdapterConfiguration();
            if (backupConfig == null) {
                throw new IllegalArgumentException("Config can not be null for node: " + backupAdminNode.getName());
            }
            // Connect to the HA Admin Partition.
            ClientAdapter backupAdmin = ClientAdapterFactory.newClientAdapter(backupConfig);
            backupAdmin.setPartitionNodeName(backupAdminNode.getName());
            backupAdmin.setOut(demultiplexer);

            // The backup joins the same PartitionConnection as its passive side, so both nodes sit
            // in one connection object.
            partitionConnection.setPassiveConnect(backupAdminNode.getName(), backupAdmin);
            connectionByNodeName.put(backupAdminNode.getName(), backupAdmin);
            partitionConnectionByNodeName.put(backupAdminNode.getName(), partitionConnection);
        }
        // Copy the partition.
        partitionsByName.put(partitionList.getAdminPartition().getName(), partitionList.getAdminPartition());
        // Saved here because the local partitionConnection is reused for each matcher partition
        // below.
        this.adminPartitionConnection = partitionConnection;

        // For each configured matcher partition
        List<Partition> matchers = partitionList.getMatchingPartitions();
        // An empty matcher list only logs a warning. Init still finishes with just the admin
        // connection and no security routes.
        if (matchers.isEmpty()) {
            log.warn("At least one MatcherPartition must have been provided.");
        }
        for (Partition matcherPartition : matchers) {
            // Check data.
            String partitionName = matcherPartition.getName();
            if (partitionName == null) {
                throw new IllegalArgumentException("A Partition must have a name.");
            }
            // This map is written before the duplicate check. If a second partition has the same
            // name, its Partition object replaces the first one here, while the adapters opened
            // for the first one are kept.
            partitionMatchersByPartitionName.put(partitionName, matcherPartition);

            // Checks if the partition is already configured
            if (!partitionsByName.containsKey(partitionName)) {
                PartitionNode primaryMatcherNode = matcherPartition.getPrimaryPartitionNode();
                if (primaryMatcherNode == null) {
                    throw new IllegalArgumentException("A Primary PartitionNode must have been provided.");
                }
                if (primaryMatcherNode.getName() == null) {
                    throw new IllegalArgumentException("A PartitionNode must have a name.");
                }
                ClientAdapterConfiguration primaryMatcherConfig = primaryMatcherNode.getClientAdapterConfiguration();
                if (primaryMatcherConfig == null) {
                    throw new IllegalArgumentException("Config can not be null for node: " + primaryMatcherNode.getName());
                }

                // Connect
                ClientAdapter primaryMatcherConnect = ClientAdapterFactory.newClientAdapter(primaryMatcherConfig);
                primaryMatcherConnect.setPartitionNodeName(primaryMatcherNode.getName());
                primaryMatcherConnect.setOut(demultiplexer);
                // Overwriting the local variable is fine, because the admin connection was already
                // stored in adminPartitionConnection.
                partitionConnection = new PartitionConnection(partitionName);
                partitionConnection.setActiveConnect(primaryMatcherNode.getName(), primaryMatcherConnect);

                partitionConnectionsByPartitionName.put(partitionName, partitionConnection);
                connectionByNodeName.put(primaryMatcherNode.getName(), primaryMatcherConnect);
                partitionConnectionByNodeName.put(primaryMatcherNode.getName(), partitionConnection);

                // HA
                PartitionNode backupMatcherNode = matcherPartition.getBackupPartitionNode();
                if (backupMatcherNode != null) {
                    if (backupMatcherNode.getName() == null) {
                        throw new IllegalArgumentException("A PartitionNode must have a name.");
                    }
                    ClientAdapterConfiguration backupMatcherConfig = backupMatcherNode.getClientAdapterConfiguration();
                    if (backupMatcherConfig == null) {
                        throw new IllegalArgumentException("Config can not be null for node: " + backupMatcherNode.getName());
                    }

                    // Connect
                    ClientAdapter backupMatcherConnect = ClientAdapterFactory.newClientAdapter(backupMatcherConfig);
                    backupMatcherConnect.setPartitionNodeName(backupMatcherNode.getName());
                    backupMatcherConnect.setOut(demultiplexer);

                    partitionConnection.setPassiveConnect(backupMatcherNode.getName(), backupMatcherConnect);

                    connectionByNodeName.put(backupMatcherNode.getName(), backupMatcherConnect);
                    partitionConnectionByNodeName.put(backupMatcherNode.getName(), partitionConnection);
                }

                // Copy the partition.
                partitionsByName.put(partitionName, matcherPartition);
            }
            // The connection is fetched from the map rather than taken from the local variable, so
            // the skipped duplicate-name path also gets the connection built earlier.
            partitionConnection = partitionConnectionsByPartitionName.get(partitionName);
            if (partitionConnection == null) {
                throw new IllegalArgumentException("Wrong initialization - partition name " + partitionName + "not found in internal partitionConnectionsByPartitionName map");
            }
            // A null instrument list is allowed and leaves the partition without routes until
            // assignSecurityToPartition adds some. A security listed in two partitions keeps the
            // later partition's route.
            List<SecurityID> secIDs = matcherPartition.getInstruments();
            if (secIDs != null) {
                for (SecurityID securityID : secIDs) {
                    matcherNodesBySecID.put(securityID, partitionConnection);
                    partitionsBySecIDs.put(securityID, matcherPartition);
                }
            }
        }
    }

    /**
     * Synchronized, so concurrent calls cannot interleave the already-assigned check with the
     * puts. The lookup methods read the concurrent maps without this lock.
     */
    public synchronized void assignSecurityToPartition(SecurityID secID, String partitionName) {
        if (secID == null) {
            throw new IllegalArgumentException("SecurityID can not be null");
        }
        if (partitionName == null) {
            throw new IllegalArgumentException("Partition Name can not be null");
        }
        // Only matcher partitions qualify, so an unknown name, or the admin name alone, fails with
        // a RuntimeException before anything changes.
        Partition partition = getMatcherPartition(partitionName);
        if (partition == null) {
            String msg = "No matching partition: " + partitionName + ". Can't assign new instrument.";
            log.warn(msg);
            throw new RuntimeException(msg);
        }
        // A security that is already routed returns quietly, even if it belongs to another
        // partition; this method never moves a security between partitions.
        if (hasMatcherNode(secID)) {
            // Already assigned and work is done.
            return;
        }
        boolean isAssigned = false;
        // A null connection skips both puts and ends in the IllegalArgumentException below, so no
        // half-written route is left.
        PartitionConnection partitionConnection = getPartitionConnection(partitionName);
        if (partitionConnection != null) {
            matcherNodesBySecID.put(secID, partitionConnection);
            partitionsBySecIDs.put(secID, partition);
            isAssigned = true;
        }
        if (isAssigned) {
            // The security is also added to the Partition's own instrument list, so that list
            // stays in step with the route maps.
            partition.addInstrument(secID);
            if (log.isDebugEnabled()) {
                log.debug("instrument #" + secID + " correctly assigned to partition: " + partition.getName());
            }
        } else {
            String msg = "Fail to assign instrument #" + secID + " to partition: " + partition.getName();
            log.warn(msg);
            throw new IllegalArgumentException(msg);
        }

    }

    /**
     * @param partitionName partition's name to get partition for
     * @return partition found for the name
     */
    public Partition getPartition(String partitionName) {
        // Covers the admin partition and connected matchers; an unknown name returns null.
        return partitionsByName.get(partitionName);
    }

    /**
     * @param partitionName partition's name to get connection for
     * @return {@link PartitionConnection} for the provided
     * partition name.
     */
    public PartitionConnection getPartitionConnection(String partitionName) {
        // Returns null for an unknown name, and also before initCommunication has run.
        return partitionConnectionsByPartitionName.get(partitionName);
    }

    /**
     * @param partitionName partition's name to get Partition for
     * @return {@link Partition} for the provided
     * partition name.
     */
    public Partition getMatcherPartition(String partitionName) {
        // Returns null for a name that is not a matcher partition.
        return partitionMatchersByPartitionName.get(partitionName);
    }


    /**
     * @return {@link Collection} of all {@link PartitionConnection}.
     */
    public Collection<PartitionConnection> getAllPartitionConnections() {
        // A live view of the concurrent map's values, so routes added later show up in it.
        return partitionConnectionsByPartitionName.values();
    }

    /**
     * @param nodeName name corresponding to the {@link ClientAdapter}.
     * @return {@link ClientAdapter} for the provided node.
     */
    public ClientAdapter getNodeConnection(String nodeName) {
        // Works with a primary or a backup node name; returns null if no node with that name was
        // connected.
        return connectionByNodeName.get(nodeName);
    }

    public PartitionConnection getPartitionConnectionByNodeName(String nodeName) {
        // The primary and backup names of a partition both return the same PartitionConnection.
        return partitionConnectionByNodeName.get(nodeName);
    }

    /**
     * Method to get the {@link PartitionConnection} of the
     * {@link AdminPartition}
     *
     * @return {@link PartitionConnection}.
     */
    public PartitionConnection getAdminPartitionConnection() {
        // Null until initCommunication has passed the admin checks.
        return adminPartitionConnection;
    }

    /**
     * Looks up by security rather than by name; unassigned securities return null.
     */
    public Partition getPartition(SecurityID securityID) {
        return partitionsBySecIDs.get(securityID);
    }

    /**
     * Method to get all connections.
     *
     * @return {@link Map} of {@link ClientAdapter} by node name
     */
    public Map<String, ClientAdapter> getAllConnections() {
        // Returns the internal LinkedHashMap itself, so any change a caller makes alters the
        // routing table.
        return connectionByNodeName;
    }

    public boolean hasNodeConnection(String nodeName) {
        // True for both primary and backup node names that were connected.
        return connectionByNodeName.containsKey(nodeName);
    }

    public boolean hasMatcherNode(SecurityID securityID) {
        // True once the security has a route, either from init or from assignSecurityToPartition.
        return matcherNodesBySecID.containsKey(securityID);
    }

    /**
     * Subclasses choose the partition for a message and can use the name and security lookups
     * above.
     */
    protected abstract Partition getPartition(Message message);
}
