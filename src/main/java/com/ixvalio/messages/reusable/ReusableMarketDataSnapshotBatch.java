package com.ixvalio.messages.reusable;

import com.ixvalio.messages.structures.MarketDataSnapshot;
import com.ixvalio.messages.structures.MarketDataSnapshotBatch;

import java.util.ArrayList;
import java.util.List;

/**
 * A market data snapshot batch that is refilled instead of being allocated again: it keeps a
 * pool of {@link ReusableMarketDataSnapshot}s, handed out in turn until {@link #recycle()}.
 */
public class ReusableMarketDataSnapshotBatch extends MarketDataSnapshotBatch {

    private static final long serialVersionUID = 1L;

    private final List<ReusableMarketDataSnapshot> pool = new ArrayList<>();

    private int used;

    /**
     * Gets the next pooled snapshot, recycled for refilling; it is not added to the batch.
     *
     * @return a {@link ReusableMarketDataSnapshot}
     */
    public MarketDataSnapshot getNextMarketDataSnapshot() {
        if (used == pool.size()) {
            pool.add(new ReusableMarketDataSnapshot());
        }
        ReusableMarketDataSnapshot snapshot = pool.get(used++);
        snapshot.recycle();
        return snapshot;
    }

    /**
     * Clears the batch for refilling: no snapshots (unset), no routing, no custom fields, and
     * the pool handed out again from its first snapshot.
     */
    public void recycle() {
        getMarketDataSnapshots().clear();
        isSetMarketDataSnapshots = false;
        setMessageRouting(null);
        getCustomFields().clear();
        used = 0;
    }
}
