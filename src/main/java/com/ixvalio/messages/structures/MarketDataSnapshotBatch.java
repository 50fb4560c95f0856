package com.ixvalio.messages.structures;

import com.ixvalio.messages.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The market data snapshot batch message.
 */
public class MarketDataSnapshotBatch extends Message {

    private static final long serialVersionUID = 1L;

    /**
     * The Constant MarketDataSnapshotBatch_CODEC_TYPE.
     */
    public static final short MarketDataSnapshotBatch_CODEC_TYPE = 5;

    private List<MarketDataSnapshot> marketDataSnapshots = new ArrayList<>();

    /** Whether marketDataSnapshots is set. */
    protected boolean isSetMarketDataSnapshots;

    @Override
    public short getCodecType() {
        return MarketDataSnapshotBatch_CODEC_TYPE;
    }

    /**
     * Gets the marketDataSnapshots.
     *
     * @return the marketDataSnapshots
     */
    public List<MarketDataSnapshot> getMarketDataSnapshots() {
        return marketDataSnapshots;
    }

    /**
     * Sets the marketDataSnapshots, which marks it set.
     *
     * @param marketDataSnapshots the marketDataSnapshots
     */
    public void setMarketDataSnapshots(List<MarketDataSnapshot> marketDataSnapshots) {
        this.marketDataSnapshots = marketDataSnapshots;
        this.isSetMarketDataSnapshots = true;
    }

    /**
     * Adds one element to the marketDataSnapshots, which marks it set.
     *
     * @param marketDataSnapshot the element
     */
    public void addMarketDataSnapshot(MarketDataSnapshot marketDataSnapshot) {
        marketDataSnapshots.add(marketDataSnapshot);
        this.isSetMarketDataSnapshots = true;
    }

    /**
     * Tells whether the marketDataSnapshots is set.
     *
     * @return true, if it is set
     */
    public boolean isSetMarketDataSnapshots() {
        return isSetMarketDataSnapshots;
    }
}
