package com.ixvalio.messages.reusable.duplicator;

import com.ixvalio.messages.MessageElementDuplicator;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.reusable.ReusableMarketDataSnapshot;
import com.ixvalio.messages.reusable.ReusableMarketDataSnapshotBatch;
import com.ixvalio.messages.reusable.ReusableSecurityDefinition;
import com.ixvalio.messages.structures.CheckPoint;
import com.ixvalio.messages.structures.Distrib;
import com.ixvalio.messages.structures.DistribEndPoint;
import com.ixvalio.messages.structures.InstrumentStats;
import com.ixvalio.messages.structures.MarketDataEntry;
import com.ixvalio.messages.structures.MarketDataSnapshot;
import com.ixvalio.messages.structures.MarketDataSnapshotBatch;
import com.ixvalio.messages.structures.MessageRouting;
import com.ixvalio.messages.structures.RemoteInformation;
import com.ixvalio.messages.structures.SecurityDefinition;
import com.ixvalio.messages.structures.TradeInformation;

import java.util.List;

/**
 * Simple duplicator based on MessageElementDuplicator interface; concrete subclasses can redefine the create methods. <br/>
 * Determines how to duplicate message MarketDataSnapshotBatch. Creates identical copies
 */
public class ReusableMarketDataSnapshotBatchDuplicator<T extends ReusableMarketDataSnapshotBatch> implements MessageElementDuplicator<MarketDataSnapshotBatch, T> {

    /**
     * The Constant instance.
     */
    public static final ReusableMarketDataSnapshotBatchDuplicator<ReusableMarketDataSnapshotBatch> instance = new ReusableMarketDataSnapshotBatchDuplicator<ReusableMarketDataSnapshotBatch> ();


    /**
     * With checkIsSet true, only members flagged as set and non-null are copied. With false, every
     * non-null member is copied whatever its set flag. Custom fields are copied last in both
     * modes.
     */
    @Override
    public void copyFields(MarketDataSnapshotBatch original, T copy, boolean checkIsSet) {



        if (checkIsSet) {



            // Both tests are needed: a list that is flagged set but null is skipped.
            if (original.isSetMarketDataSnapshots() && original.getMarketDataSnapshots() != null) {
                // Fill structure collection
                fillMarketDataSnapshots(original, copy, true);
            }



            if (original.isSetMessageRouting() && original.getMessageRouting() != null) {
                // Fill structure
                fillMessageRouting(original, copy, true);
            }

        } else {



            if (original.getMarketDataSnapshots() != null) {
                // Fill structure collection
                fillMarketDataSnapshots(original, copy, false);
            }



            if (original.getMessageRouting() != null) {
                // Fill structure
                fillMessageRouting(original, copy, false);
            }

        }

        copy.copyCustomFieldsFrom(original);
    }

    /**
     * Fill marketDataSnapshots.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param checkIsSet
     *            the check is set
     */
    protected void fillMarketDataSnapshots(MarketDataSnapshotBatch original, T copy, boolean checkIsSet) {
        MarketDataSnapshot originalMarketDataSnapshot;
        MarketDataSnapshot copyMarketDataSnapshot;
        if (checkIsSet) {
            List<MarketDataSnapshot> marketDataSnapshots = original.getMarketDataSnapshots();
            // Each original snapshot is matched to one snapshot from createMarketDataSnapshot and
            // appended in the original order, so an empty list adds nothing. The snapshot
            // duplicator is called with the same checkIsSet mode as this batch.
            for (int i = 0; i < marketDataSnapshots.size(); i++) {
                // Fill collections
                originalMarketDataSnapshot = marketDataSnapshots.get(i);
                copyMarketDataSnapshot = createMarketDataSnapshot(original, copy, originalMarketDataSnapshot);
                // The cast requires createMarketDataSnapshot to return a
                // ReusableMarketDataSnapshot; an override returning another type fails here with
                // ClassCastException.
                ReusableMarketDataSnapshotDuplicator.instance.copyFields(originalMarketDataSnapshot, (ReusableMarketDataSnapshot) copyMarketDataSnapshot, true);
                copy.addMarketDataSnapshot(copyMarketDataSnapshot);
            }
        } else {
            List<MarketDataSnapshot> marketDataSnapshots = original.getMarketDataSnapshots();
            for (int i = 0; i < marketDataSnapshots.size(); i++) {
                // Fill collections
                originalMarketDataSnapshot = marketDataSnapshots.get(i);
                copyMarketDataSnapshot = createMarketDataSnapshot(original, copy, originalMarketDataSnapshot);
                ReusableMarketDataSnapshotDuplicator.instance.copyFields(originalMarketDataSnapshot, (ReusableMarketDataSnapshot) copyMarketDataSnapshot, false);
                copy.addMarketDataSnapshot(copyMarketDataSnapshot);
            }
        }
    }

    /**
     * Fill messageRouting.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param checkIsSet
     *            the check is set
     */
    protected void fillMessageRouting(MarketDataSnapshotBatch original, T copy, boolean checkIsSet) {
        MessageRouting originalMessageRouting;
        MessageRouting copyMessageRouting;
        if (checkIsSet) {
            originalMessageRouting = original.getMessageRouting();
            copyMessageRouting = createMessageRouting(original, copy, originalMessageRouting);
            // In this mode a member is copied only when its set flag is true. An unset member
            // keeps whatever value createMessageRouting left in the new instance.
            if (originalMessageRouting.isSetSenderSubID()) {
                copyMessageRouting.setSenderSubID(originalMessageRouting.getSenderSubID());
            }
            if (originalMessageRouting.isSetTargetSubID()) {
                copyMessageRouting.setTargetSubID(originalMessageRouting.getTargetSubID());
            }
            if (originalMessageRouting.isSetSupervisedSubID()) {
                copyMessageRouting.setSupervisedSubID(originalMessageRouting.getSupervisedSubID());
            }
            if (originalMessageRouting.isSetPartitionNodeName()) {
                copyMessageRouting.setPartitionNodeName(originalMessageRouting.getPartitionNodeName());
            }
            if (originalMessageRouting.isSetSenderPeerID()) {
                copyMessageRouting.setSenderPeerID(originalMessageRouting.getSenderPeerID());
            }
            if (originalMessageRouting.isSetTargetPeerID()) {
                copyMessageRouting.setTargetPeerID(originalMessageRouting.getTargetPeerID());
            }
            if (originalMessageRouting.isSetSenderSeqNum()) {
                copyMessageRouting.setSenderSeqNum(originalMessageRouting.getSenderSeqNum());
            }
            if (originalMessageRouting.isSetTargetSeqNum()) {
                copyMessageRouting.setTargetSeqNum(originalMessageRouting.getTargetSeqNum());
            }

            // Each checkpoint gets its own new instance, and its name and time are copied only
            // when set. They are appended in the original order.
            if (originalMessageRouting.isSetCheckPoints() && originalMessageRouting.getCheckPoints() != null) {
                List<CheckPoint> checkPoints = originalMessageRouting.getCheckPoints();
                CheckPoint originalCheckPoint;
                CheckPoint copyCheckPoint;
                for (int i = 0; i < checkPoints.size(); i++) {
                    // Fill collections
                    originalCheckPoint = checkPoints.get(i);
                    copyCheckPoint = createCheckPoint(originalMessageRouting, copyMessageRouting, originalCheckPoint);
                    if (originalCheckPoint.isSetCheckPointName()) {
                        copyCheckPoint.setCheckPointName(originalCheckPoint.getCheckPointName());
                    }
                    if (originalCheckPoint.isSetTime()) {
                        copyCheckPoint.setTime(originalCheckPoint.getTime());
                    }
                    copyCheckPoint.copyCustomFieldsFrom(originalCheckPoint);
                    copyMessageRouting.addCheckPoint(copyCheckPoint);
                }
            }
            if (originalMessageRouting.isSetPossDup()) {
                copyMessageRouting.setPossDup(originalMessageRouting.getPossDup());
            }
            if (originalMessageRouting.isSetRetransmitted()) {
                copyMessageRouting.setRetransmitted(originalMessageRouting.getRetransmitted());
            }
            if (originalMessageRouting.isSetAuthToken()) {
                copyMessageRouting.setAuthToken(originalMessageRouting.getAuthToken());
            }
            copyMessageRouting.copyCustomFieldsFrom(originalMessageRouting);
            // The routing is attached to the copy only after all its members and checkpoints are
            // filled.
            copy.setMessageRouting(copyMessageRouting);
        } else {
            originalMessageRouting = original.getMessageRouting();
            copyMessageRouting = createMessageRouting(original, copy, originalMessageRouting);
            // In this mode every scalar is copied through its getter with no set-flag test, so
            // members never set on the original still have their getter values copied.
            copyMessageRouting.setSenderSubID(originalMessageRouting.getSenderSubID());
            copyMessageRouting.setTargetSubID(originalMessageRouting.getTargetSubID());
            copyMessageRouting.setSupervisedSubID(originalMessageRouting.getSupervisedSubID());
            copyMessageRouting.setPartitionNodeName(originalMessageRouting.getPartitionNodeName());
            copyMessageRouting.setSenderPeerID(originalMessageRouting.getSenderPeerID());
            copyMessageRouting.setTargetPeerID(originalMessageRouting.getTargetPeerID());
            copyMessageRouting.setSenderSeqNum(originalMessageRouting.getSenderSeqNum());
            copyMessageRouting.setTargetSeqNum(originalMessageRouting.getTargetSeqNum());

            // Only null is tested here; the checkpoints' set flag is ignored in this mode.
            if (originalMessageRouting.getCheckPoints() != null) {
                List<CheckPoint> checkPoints = originalMessageRouting.getCheckPoints();
                CheckPoint originalCheckPoint;
                CheckPoint copyCheckPoint;
                for (int i = 0; i < checkPoints.size(); i++) {
                    // Fill collections
                    originalCheckPoint = checkPoints.get(i);
                    copyCheckPoint = createCheckPoint(originalMessageRouting, copyMessageRouting, originalCheckPoint);
                    copyCheckPoint.setCheckPointName(originalCheckPoint.getCheckPointName());
                    copyCheckPoint.setTime(originalCheckPoint.getTime());
                    copyCheckPoint.copyCustomFieldsFrom(originalCheckPoint);
                    copyMessageRouting.addCheckPoint(copyCheckPoint);
                }
            }
            copyMessageRouting.setPossDup(originalMessageRouting.getPossDup());
            copyMessageRouting.setRetransmitted(originalMessageRouting.getRetransmitted());
            copyMessageRouting.setAuthToken(originalMessageRouting.getAuthToken());
            copyMessageRouting.copyCustomFieldsFrom(originalMessageRouting);
            copy.setMessageRouting(copyMessageRouting);
        }
    }

    /**
     * Creates the checkpoint.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalCheckPoint
     *            the original checkPoint
     * @return the check point
     */
    protected CheckPoint createCheckPoint(MessageRouting original, MessageRouting copy, CheckPoint originalCheckPoint) {
        // Checkpoints come fresh from the factory on each call, unlike snapshots, which are taken
        // from the copy batch.
        return STMessageFactory.newCheckPoint();
    }

    /**
     * Creates the messageRouting.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalMessageRouting
     *            the original messageRouting
     * @return the message routing
     */
    protected MessageRouting createMessageRouting(MarketDataSnapshot original, MarketDataSnapshot copy, MessageRouting originalMessageRouting) {
        // This is the snapshot-level counterpart of the batch overload below, and it also returns
        // a fresh factory instance.
        return STMessageFactory.newMessageRouting();
    }

    /**
     * Creates the messageRouting.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalMessageRouting
     *            the original messageRouting
     * @return the message routing
     */
    protected MessageRouting createMessageRouting(MarketDataSnapshotBatch original, MarketDataSnapshotBatch copy, MessageRouting originalMessageRouting) {
        return STMessageFactory.newMessageRouting();
    }

    /**
     * Creates the tradeInformation.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalTradeInformation
     *            the original tradeInformation
     * @return the trade information
     */
    protected TradeInformation createTradeInformation(MarketDataSnapshot original, MarketDataSnapshot copy, TradeInformation originalTradeInformation) {
        // Takes the next pooled element from the copy instead of allocating one, so the copy must
        // be a ReusableMarketDataSnapshot.
        return ((ReusableMarketDataSnapshot) copy).getNextTradeInformation();
    }

    /**
     * Creates the marketDataEntry.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalMarketDataEntry
     *            the original marketDataEntry
     * @return the market data entry
     */
    protected MarketDataEntry createMarketDataEntry(MarketDataSnapshot original, MarketDataSnapshot copy, MarketDataEntry originalMarketDataEntry) {
        // Takes the next pooled entry from the copy; the copy must be a
        // ReusableMarketDataSnapshot.
        return ((ReusableMarketDataSnapshot) copy).getNextMarketDataEntry();
    }

    /**
     * Creates the instrumentStats.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalInstrumentStats
     *            the original instrumentStats
     * @return the instrument stats
     */
    protected InstrumentStats createInstrumentStats(MarketDataSnapshot original, MarketDataSnapshot copy, InstrumentStats originalInstrumentStats) {
        // Takes the next pooled stats element from the copy; the copy must be a
        // ReusableMarketDataSnapshot.
        return ((ReusableMarketDataSnapshot) copy).getNextInstrumentStats();
    }

    /**
     * Creates the remoteInformation.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalRemoteInformation
     *            the original remoteInformation
     * @return the remote information
     */
    protected RemoteInformation createRemoteInformation(MarketDataEntry original, MarketDataEntry copy, RemoteInformation originalRemoteInformation) {
        // Remote information is not pooled; each call returns a new factory instance.
        return STMessageFactory.newRemoteInformation();
    }

    /**
     * Creates the marketDataSnapshot.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalMarketDataSnapshot
     *            the original marketDataSnapshot
     * @return the market data snapshot
     */
    protected MarketDataSnapshot createMarketDataSnapshot(MarketDataSnapshotBatch original, MarketDataSnapshotBatch copy, MarketDataSnapshot originalMarketDataSnapshot) {
        // Takes the next pooled snapshot from the copy batch, so repeated copies into the same
        // batch reuse its elements rather than allocating new ones.
        return ((ReusableMarketDataSnapshotBatch) copy).getNextMarketDataSnapshot();
    }

    /**
     * Creates the distrib.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalDistrib
     *            the original distrib
     * @return the distrib
     */
    protected Distrib createDistrib(MarketDataSnapshot original, MarketDataSnapshot copy, Distrib originalDistrib) {
        return STMessageFactory.newDistrib();
    }

    /**
     * Creates the securityDefinition.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalSecurityDefinition
     *            the original securityDefinition
     * @return the security definition
     */
    protected SecurityDefinition createSecurityDefinition(TradeInformation original, TradeInformation copy, SecurityDefinition originalSecurityDefinition) {
        // Reuses the definition already held by the copy and recycles it before it is refilled. It
        // must be non-null and a ReusableSecurityDefinition.
        SecurityDefinition securityDefinition = copy.getSecurityDefinition();
        ((ReusableSecurityDefinition) securityDefinition).recycle();
        return securityDefinition;
    }

    /**
     * Creates the securityDefinition.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalSecurityDefinition
     *            the original securityDefinition
     * @return the security definition
     */
    protected SecurityDefinition createSecurityDefinition(MarketDataSnapshot original, MarketDataSnapshot copy, SecurityDefinition originalSecurityDefinition) {
        // Same reuse as the trade-information overload: the copy's own definition is recycled and
        // handed back for refilling.
        SecurityDefinition securityDefinition = copy.getSecurityDefinition();
        ((ReusableSecurityDefinition) securityDefinition).recycle();
        return securityDefinition;
    }

    /**
     * Creates the distribEndPoint.
     * 
     * @param original
     *            the original
     * @param copy
     *            the copy
     * @param originalDistribEndPoint
     *            the original distribEndPoint
     * @return the distrib end point
     */
    protected DistribEndPoint createDistribEndPoint(Distrib original, Distrib copy, DistribEndPoint originalDistribEndPoint) {
        return STMessageFactory.newDistribEndPoint();
    }

}
