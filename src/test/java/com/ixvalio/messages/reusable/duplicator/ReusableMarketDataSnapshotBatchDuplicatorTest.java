/*
 * Checks that ReusableMarketDataSnapshotBatchDuplicator deep-copies a MarketDataSnapshotBatch into
 * a ReusableMarketDataSnapshotBatch, both with and without checking set flags. It also checks that
 * after recycle the reusable batch hands out its earlier snapshot objects again, cleared of what
 * the previous copy put in them. routing and snapshot build the source messages, and assertRouting
 * compares one copied routing with its original.
 */
package com.ixvalio.messages.reusable.duplicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.SecurityID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.reusable.ReusableMarketDataSnapshotBatch;
import com.ixvalio.messages.structures.CheckPoint;
import com.ixvalio.messages.structures.MarketDataSnapshot;
import com.ixvalio.messages.structures.MarketDataSnapshotBatch;
import com.ixvalio.messages.structures.MessageRouting;
import com.ixvalio.messages.structures.SecurityDefinition;

import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ReusableMarketDataSnapshotBatchDuplicatorTest {

    /**
     * Sets the sender, the sequence number, a routing custom field and two checkpoints, the second
     * left blank; the target sub ID and auth token stay unset so the copy's handling of unset
     * members can be checked.
     */
    private static MessageRouting routing(String sender) {
        MessageRouting routing = STMessageFactory.newMessageRouting();
        routing.setSenderSubID(UserID.createUserID(sender));
        routing.setSenderSeqNum(7L);
        CheckPoint checkPoint = STMessageFactory.newCheckPoint();
        checkPoint.setCheckPointName("gateway");
        checkPoint.setTime(42L);
        checkPoint.setCustomField("K", "v");
        routing.addCheckPoint(checkPoint);
        // A checkpoint with nothing set, whose unset name is copied according to checkIsSet.
        routing.addCheckPoint(STMessageFactory.newCheckPoint());
        routing.setCustomField("R", 1);
        return routing;
    }

    /**
     * Each snapshot carries its own definition, routing and custom fields, all tagged with the
     * security so that each copy can be matched to its source.
     */
    private static MarketDataSnapshot snapshot(String security) {
        MarketDataSnapshot snapshot = new MarketDataSnapshot();
        SecurityDefinition definition = new SecurityDefinition();
        definition.setSecurityID(SecurityID.createSecurityID(security));
        definition.setCustomField("D", security);
        snapshot.setSecurityDefinition(definition);
        snapshot.setMessageRouting(routing("mds-" + security));
        snapshot.setCustomField("S", security);
        return snapshot;
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void copiesABatchIntoPooledSnapshotsAndReusesThem(boolean checkIsSet) {
        MarketDataSnapshotBatch batch = new MarketDataSnapshotBatch();
        batch.addMarketDataSnapshot(snapshot("AAA"));
        batch.addMarketDataSnapshot(snapshot("BBB"));
        batch.setMessageRouting(routing("feed"));
        batch.setCustomField("B", "batch");
        ReusableMarketDataSnapshotBatch copy = new ReusableMarketDataSnapshotBatch();

        ReusableMarketDataSnapshotBatchDuplicator.instance.copyFields(batch, copy, checkIsSet);

        assertEquals("batch", copy.getCustomField("B"));
        // The batch's own routing is copied as well as the routing of each snapshot.
        assertRouting(batch.getMessageRouting(), copy.getMessageRouting(), "feed", checkIsSet);
        List<MarketDataSnapshot> copies = copy.getMarketDataSnapshots();
        assertEquals(2, copies.size());
        for (int i = 0; i < 2; i++) {
            MarketDataSnapshot original = batch.getMarketDataSnapshots().get(i);
            MarketDataSnapshot snapshot = copies.get(i);
            String security = i == 0 ? "AAA" : "BBB";
            // The snapshot and its definition must be new objects, not references to the source
            // objects.
            assertNotSame(original, snapshot);
            assertEquals(security, snapshot.getCustomField("S"));
            SecurityDefinition definition = snapshot.getSecurityDefinition();
            assertNotSame(original.getSecurityDefinition(), definition);
            assertEquals(SecurityID.createSecurityID(security), definition.getSecurityID());
            assertEquals(security, definition.getCustomField("D"));
            assertRouting(original.getMessageRouting(), snapshot.getMessageRouting(), "mds-" + security, checkIsSet);
        }

        // A recycled batch hands out the same snapshots again, cleared of what the last copy left.
        MarketDataSnapshot first = copies.get(0);
        SecurityDefinition firstDefinition = first.getSecurityDefinition();
        MarketDataSnapshotBatch other = new MarketDataSnapshotBatch();
        // A snapshot with an empty definition and no routing or custom fields, so anything still
        // present after the copy comes from the earlier one.
        MarketDataSnapshot bare = new MarketDataSnapshot();
        bare.setSecurityDefinition(new SecurityDefinition());
        other.addMarketDataSnapshot(bare);
        copy.recycle();
        // recycle empties the snapshot list.
        assertFalse(copy.isSetMarketDataSnapshots());

        ReusableMarketDataSnapshotBatchDuplicator.instance.copyFields(other, copy, checkIsSet);

        // The pool returns the same first snapshot object for the single snapshot of the new
        // batch.
        assertEquals(List.of(first), copy.getMarketDataSnapshots());
        // Its definition object is reused too, with the old security ID and custom field gone.
        assertSame(firstDefinition, first.getSecurityDefinition());
        assertNull(firstDefinition.getSecurityID());
        assertFalse(firstDefinition.hasCustomField("D"));
        assertFalse(first.hasCustomField("S"));
        // The new source has no routing at any level, so no routing remains from the previous
        // copy, on either the snapshot or the batch.
        assertNull(first.getMessageRouting());
        assertNull(copy.getMessageRouting());
        // The batch's own custom field from the first copy is gone as well.
        assertFalse(copy.hasCustomField("B"));
    }

    /**
     * The copied routing must be a new object with the sender, sequence number 7, custom field R
     * and two copied checkpoints; the set flags of members that were never set depend on
     * checkIsSet.
     */
    private static void assertRouting(MessageRouting original, MessageRouting copy, String sender, boolean checkIsSet) {
        assertNotSame(original, copy);
        assertEquals(UserID.createUserID(sender), copy.getSenderSubID());
        assertEquals(7L, copy.getSenderSeqNum());
        assertEquals(1, copy.getCustomField("R"));
        // an unset member is copied (as null) only when the set flags are not checked
        assertEquals(!checkIsSet, copy.isSetTargetSubID());
        assertEquals(!checkIsSet, copy.isSetAuthToken());
        // Whether or not it is flagged as set, the copied target sub ID holds no value.
        assertNull(copy.getTargetSubID());
        List<CheckPoint> checkPoints = copy.getCheckPoints();
        assertEquals(2, checkPoints.size());
        // Checkpoints are copied as new objects that keep their name, time and custom field.
        assertNotSame(original.getCheckPoints().get(0), checkPoints.get(0));
        assertEquals("gateway", checkPoints.get(0).getCheckPointName());
        assertEquals(42L, checkPoints.get(0).getTime());
        assertEquals("v", checkPoints.get(0).getCustomField("K"));
        assertEquals(!checkIsSet, checkPoints.get(1).isSetCheckPointName());
        // A member that was set stays flagged as set in either mode.
        assertTrue(checkPoints.get(0).isSetTime());
    }
}
