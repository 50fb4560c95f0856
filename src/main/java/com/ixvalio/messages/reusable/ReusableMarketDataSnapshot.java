package com.ixvalio.messages.reusable;

import com.ixvalio.messages.structures.InstrumentStats;
import com.ixvalio.messages.structures.MarketDataEntry;
import com.ixvalio.messages.structures.MarketDataSnapshot;
import com.ixvalio.messages.structures.TradeInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * A market data snapshot that is refilled instead of being allocated again: it holds one
 * {@link ReusableSecurityDefinition} and pools of the elements a copy needs, handed out in turn
 * until {@link #recycle()} starts the pools over.
 */
public class ReusableMarketDataSnapshot extends MarketDataSnapshot {

    private static final long serialVersionUID = 1L;

    private final ReusableSecurityDefinition reusableSecurityDefinition = new ReusableSecurityDefinition();

    private final List<TradeInformation> tradeInformations = new ArrayList<>();

    private final List<MarketDataEntry> marketDataEntries = new ArrayList<>();

    private final List<InstrumentStats> instrumentStats = new ArrayList<>();

    private int usedTradeInformations;

    private int usedMarketDataEntries;

    private int usedInstrumentStats;

    /**
     * Creates an empty snapshot holding its reusable security definition.
     */
    public ReusableMarketDataSnapshot() {
        setSecurityDefinition(reusableSecurityDefinition);
    }

    /**
     * Gets the next pooled trade information; its security definition is a
     * {@link ReusableSecurityDefinition}.
     *
     * @return the trade information
     */
    public TradeInformation getNextTradeInformation() {
        return next(tradeInformations, usedTradeInformations++, () -> {
            TradeInformation tradeInformation = new TradeInformation();
            tradeInformation.setSecurityDefinition(new ReusableSecurityDefinition());
            return tradeInformation;
        });
    }

    /**
     * Gets the next pooled market data entry.
     *
     * @return the market data entry
     */
    public MarketDataEntry getNextMarketDataEntry() {
        return next(marketDataEntries, usedMarketDataEntries++, MarketDataEntry::new);
    }

    /**
     * Gets the next pooled instrument stats.
     *
     * @return the instrument stats
     */
    public InstrumentStats getNextInstrumentStats() {
        return next(instrumentStats, usedInstrumentStats++, InstrumentStats::new);
    }

    /**
     * Clears the snapshot for refilling: no routing, no custom fields, its security definition
     * recycled, and the pools handed out again from their first element.
     */
    public void recycle() {
        reusableSecurityDefinition.recycle();
        setSecurityDefinition(reusableSecurityDefinition);
        setMessageRouting(null);
        getCustomFields().clear();
        usedTradeInformations = 0;
        usedMarketDataEntries = 0;
        usedInstrumentStats = 0;
    }

    private static <E> E next(List<E> pool, int index, Supplier<E> create) {
        if (index == pool.size()) {
            pool.add(create.get());
        }
        return pool.get(index);
    }
}
