/*
 * Merges the packets of a multi-packet TradeList reply into one list per request ID.
 * addTradeListRequest registers a request with its ORIGIN node and sender sub ID. filterTradeList
 * then adds each packet's trades and holds packets back until the one marked last arrives.
 * onHeartBeatFailure sends the trades gathered so far, flagged INCOMPLETED, for requests whose
 * node failed. All three methods use one map under one lock, and registration must come before the
 * packets, or they pass through unmerged.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.TLReqID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Trade;
import com.ixvalio.messages.structures.TradeList;
import com.ixvalio.messages.structures.TradeListRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class TradeListFilter {
    /**
     * Used only by onHeartBeatFailure to send the substitute lists, so it must be set before a
     * matching node failure.
     */
    private BaseInvokationService baseInvokationService;
    
    public TradeListFilter() {
        tradeListLock = new ReentrantLock();
        tradelists = new HashMap<TLReqID, QueryResponse>();
    }
    
    /**
     * Guards tradelists across registration, packet filtering and heartbeat handling.
     */
    private final ReentrantLock tradeListLock;
    private final Map<TLReqID, QueryResponse> tradelists;
    
    /**
     * If the ID is already pending, the existing entry and its origin are kept.
     */
    public void addTradeListRequest(TradeListRequest req){
        tradeListLock.lock();
        try{
            TLReqID reqID = req.getTLReqID();
            if(tradelists.get(reqID) == null){
                String nodeName = (String) req.getCustomField("ORIGIN");
                UserID senderSubID = req.getMessageRouting().getSenderSubID();
                tradelists.put(reqID, new QueryResponse(senderSubID,nodeName));
            }
        } finally{
            tradeListLock.unlock();
        }
    }
    
    public TradeList filterTradeList(TradeList req) {
        tradeListLock.lock();
        try {
            // Lists flagged INCOMPLETED are returned at once, without any lookup or merging.
            if(req.hasCustomField("INCOMPLETED")){
                return req;
            }
            TLReqID reqID = req.getTLReqID();
            QueryResponse resp = this.tradelists.get(reqID);
            // Unregistered or already completed IDs are forwarded unchanged.
            if (resp == null) {
                return req;
            }
            resp.addSubResponse(req);
            // Null means withhold. For example, two packets of 600 and 150 trades with only the
            // second marked last: the first returns null and the second returns carrying all 750.
            if(!resp.isComplete()){
                return null;
            }
            req.setTrades(resp.getTrades());
            // The entry is removed so that a later list with this ID is not merged into a finished
            // result.
            tradelists.remove(reqID);
            return req;
        } finally {
            tradeListLock.unlock();
        }
    }
    
    public void onHeartBeatFailure(String name){
        
        tradeListLock.lock();
        try{
            for(final Iterator<Map.Entry<TLReqID, QueryResponse>> iter = tradelists.entrySet().iterator(); iter.hasNext(); ){
                final Map.Entry<TLReqID, QueryResponse> entry = iter.next();
                final QueryResponse response = entry.getValue();
                if (response.expectedNodeName
                            .equals(name)) {
                    //node is down, return responses anyway
                    TradeList req = STMessageFactory.newTradeList();
                    req.setCustomField("INCOMPLETED",true);
                    TLReqID reqID = entry.getKey();
                    req.setTLReqID(reqID);
                    req.getMessageRouting().setTargetSubID(response.senderSubID);
                    req.setTrades(response.getTrades());
                    // Iterator removal keeps the loop valid. The send happens while the lock is
                    // held.
                    iter.remove();
                    baseInvokationService.sendMessage(req);
                }
            }
        } finally{
            tradeListLock.unlock();
        }
        
    }
    
    public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
        this.baseInvokationService = baseInvokationService;
    }
    
    private class QueryResponse {
        /**
         * 1000 is only the starting capacity of a growable list.
         */
        protected List<Trade> results = new ArrayList<Trade>(1000);
        protected boolean isComplete = false;
        protected final String expectedNodeName;
        protected UserID senderSubID ;
        
        public QueryResponse(UserID ssid,String expectedNodeName) {
            this.senderSubID = ssid;
            this.expectedNodeName = expectedNodeName;
        }
        
        public void addSubResponse(TradeList list) {
            results.addAll(list.getTrades());
            // A request counts as complete when the last-packet flag is seen, whatever the number
            // of packets.
            if (list.getLastPacket()){
                isComplete = true;
            }
        }
        
        public boolean isComplete() {
            return isComplete;
        }
        
        public List<Trade> getTrades() {
            return results;
        }
    }
}
