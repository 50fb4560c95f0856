/*
 * Copies a market data snapshot into a ReusableMarketDataSnapshot or a subclass of it, the type
 * parameter letting one implementation fill any of them. copyFields refills the copy's existing
 * security definition in place, builds routing through copyRouting, which asks STMessageFactory
 * for each new object, and finishes with custom fields.
 */
package com.ixvalio.messages.reusable.duplicator;

import com.ixvalio.messages.MessageElementDuplicator;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.reusable.ReusableMarketDataSnapshot;
import com.ixvalio.messages.reusable.ReusableSecurityDefinition;
import com.ixvalio.messages.structures.CheckPoint;
import com.ixvalio.messages.structures.MarketDataSnapshot;
import com.ixvalio.messages.structures.MessageRouting;
import com.ixvalio.messages.structures.SecurityDefinition;

/**
 * Copies a MarketDataSnapshot into a reusable one, as ReusableMarketDataSnapshotBatchDuplicator
 * copies a batch: the copy's own security definition is recycled and refilled, the routing and
 * its check points are new instances.
 */
public class ReusableMarketDataSnapshotDuplicator<T extends ReusableMarketDataSnapshot> implements MessageElementDuplicator<MarketDataSnapshot, T> {

    /**
     * The Constant instance.
     */
    public static final ReusableMarketDataSnapshotDuplicator<ReusableMarketDataSnapshot> instance = new ReusableMarketDataSnapshotDuplicator<>();

    /**
     * With checkIsSet true, only members flagged as set and non-null are copied; with false, every
     * non-null structure is copied and its members whatever their set flag. Custom fields are
     * copied last in both modes.
     */
    @Override
    public void copyFields(MarketDataSnapshot original, T copy, boolean checkIsSet) {
        // A null definition in the original leaves the copy's definition as it stands; the
        // reusable snapshot's own recycle is what clears it between uses.
        SecurityDefinition originalDefinition = original.getSecurityDefinition();
        if (originalDefinition != null) {
            // The cast needs the copy to still hold a ReusableSecurityDefinition, as its
            // constructor and recycle install; a plain SecurityDefinition set by other code would
            // throw ClassCastException here.
            ReusableSecurityDefinition definition = (ReusableSecurityDefinition) copy.getSecurityDefinition();
            // Recycling first clears a SecurityID left from the previous fill, so an ID unset in
            // the original stays unset in the copy instead of keeping the old value.
            definition.recycle();
            if (!checkIsSet || originalDefinition.isSetSecurityID()) {
                definition.setSecurityID(originalDefinition.getSecurityID());
            }
            definition.copyCustomFieldsFrom(originalDefinition);
            // Puts the same refilled instance back on the copy, so no new definition is allocated.
            copy.setSecurityDefinition(definition);
        }
        MessageRouting routing = original.getMessageRouting();
        // An absent routing, or one not flagged as set when checkIsSet is true, leaves the copy's
        // routing unchanged, which is null after a recycle.
        if (routing != null && (!checkIsSet || original.isSetMessageRouting())) {
            copy.setMessageRouting(copyRouting(routing, checkIsSet));
        }
        copy.copyCustomFieldsFrom(original);
    }

    private static MessageRouting copyRouting(MessageRouting original, boolean checkIsSet) {
        MessageRouting copy = STMessageFactory.newMessageRouting();
        // Inverting the flag once lets each test below read as copy everything or copy only if
        // set.
        boolean all = !checkIsSet;
        if (all || original.isSetSenderSubID()) {
            copy.setSenderSubID(original.getSenderSubID());
        }
        if (all || original.isSetTargetSubID()) {
            copy.setTargetSubID(original.getTargetSubID());
        }
        if (all || original.isSetSupervisedSubID()) {
            copy.setSupervisedSubID(original.getSupervisedSubID());
        }
        if (all || original.isSetPartitionNodeName()) {
            copy.setPartitionNodeName(original.getPartitionNodeName());
        }
        if (all || original.isSetSenderPeerID()) {
            copy.setSenderPeerID(original.getSenderPeerID());
        }
        if (all || original.isSetTargetPeerID()) {
            copy.setTargetPeerID(original.getTargetPeerID());
        }
        if (all || original.isSetSenderSeqNum()) {
            copy.setSenderSeqNum(original.getSenderSeqNum());
        }
        if (all || original.isSetTargetSeqNum()) {
            copy.setTargetSeqNum(original.getTargetSeqNum());
        }
        if (all || original.isSetCheckPoints()) {
            // Each original check point yields a fresh one from the factory, filled by the same
            // rules and added in the order the original list returns them.
            for (CheckPoint originalCheckPoint : original.getCheckPoints()) {
                CheckPoint checkPoint = STMessageFactory.newCheckPoint();
                if (all || originalCheckPoint.isSetCheckPointName()) {
                    checkPoint.setCheckPointName(originalCheckPoint.getCheckPointName());
                }
                if (all || originalCheckPoint.isSetTime()) {
                    checkPoint.setTime(originalCheckPoint.getTime());
                }
                checkPoint.copyCustomFieldsFrom(originalCheckPoint);
                copy.addCheckPoint(checkPoint);
            }
        }
        if (all || original.isSetPossDup()) {
            copy.setPossDup(original.getPossDup());
        }
        if (all || original.isSetRetransmitted()) {
            copy.setRetransmitted(original.getRetransmitted());
        }
        if (all || original.isSetAuthToken()) {
            copy.setAuthToken(original.getAuthToken());
        }
        // Custom fields of the routing itself are copied after its typed members.
        copy.copyCustomFieldsFrom(original);
        return copy;
    }
}
