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
        SecurityDefinition originalDefinition = original.getSecurityDefinition();
        if (originalDefinition != null) {
            ReusableSecurityDefinition definition = (ReusableSecurityDefinition) copy.getSecurityDefinition();
            definition.recycle();
            if (!checkIsSet || originalDefinition.isSetSecurityID()) {
                definition.setSecurityID(originalDefinition.getSecurityID());
            }
            definition.copyCustomFieldsFrom(originalDefinition);
            copy.setSecurityDefinition(definition);
        }
        MessageRouting routing = original.getMessageRouting();
        if (routing != null && (!checkIsSet || original.isSetMessageRouting())) {
            copy.setMessageRouting(copyRouting(routing, checkIsSet));
        }
        copy.copyCustomFieldsFrom(original);
    }

    private static MessageRouting copyRouting(MessageRouting o, boolean checkIsSet) {
        MessageRouting c = STMessageFactory.newMessageRouting();
        boolean all = !checkIsSet;
        if (all || o.isSetSenderSubID()) {
            c.setSenderSubID(o.getSenderSubID());
        }
        if (all || o.isSetTargetSubID()) {
            c.setTargetSubID(o.getTargetSubID());
        }
        if (all || o.isSetSupervisedSubID()) {
            c.setSupervisedSubID(o.getSupervisedSubID());
        }
        if (all || o.isSetPartitionNodeName()) {
            c.setPartitionNodeName(o.getPartitionNodeName());
        }
        if (all || o.isSetSenderPeerID()) {
            c.setSenderPeerID(o.getSenderPeerID());
        }
        if (all || o.isSetTargetPeerID()) {
            c.setTargetPeerID(o.getTargetPeerID());
        }
        if (all || o.isSetSenderSeqNum()) {
            c.setSenderSeqNum(o.getSenderSeqNum());
        }
        if (all || o.isSetTargetSeqNum()) {
            c.setTargetSeqNum(o.getTargetSeqNum());
        }
        if (all || o.isSetCheckPoints()) {
            for (CheckPoint originalCheckPoint : o.getCheckPoints()) {
                CheckPoint checkPoint = STMessageFactory.newCheckPoint();
                if (all || originalCheckPoint.isSetCheckPointName()) {
                    checkPoint.setCheckPointName(originalCheckPoint.getCheckPointName());
                }
                if (all || originalCheckPoint.isSetTime()) {
                    checkPoint.setTime(originalCheckPoint.getTime());
                }
                checkPoint.copyCustomFieldsFrom(originalCheckPoint);
                c.addCheckPoint(checkPoint);
            }
        }
        if (all || o.isSetPossDup()) {
            c.setPossDup(o.getPossDup());
        }
        if (all || o.isSetRetransmitted()) {
            c.setRetransmitted(o.getRetransmitted());
        }
        if (all || o.isSetAuthToken()) {
            c.setAuthToken(o.getAuthToken());
        }
        c.copyCustomFieldsFrom(o);
        return c;
    }
}
