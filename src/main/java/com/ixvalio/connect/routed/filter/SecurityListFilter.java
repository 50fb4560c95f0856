/*
 * Merges the packets of a multi-packet SecurityList reply into one list per request ID.
 * addSecurityListRequest registers a request with its ORIGIN node and sender sub ID.
 * filterSecurityList then adds each packet's securities to that entry and holds packets back until
 * the last packet arrives. onHeartBeatFailure sends what was collected for requests whose node
 * went down. All three methods share one map and one lock, and a request must be registered before
 * its packets arrive, or the packets pass through unmerged.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.SLReqID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.SecurityDefinition;
import com.ixvalio.messages.structures.SecurityList;
import com.ixvalio.messages.structures.SecurityListRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * merge incoming securitylist into one list
 *
 */
public class SecurityListFilter {
    
    /**
     * The message type passed to STMessageFactory.newSecurityList when onHeartBeatFailure builds a
     * substitute list.
     */
    private static final String STTP = "STTP";
    /**
     * Used only by onHeartBeatFailure to send, so the setter must have run before a node failure
     * matches a pending request.
     */
    private BaseInvokationService baseInvokationService;
    
    public SecurityListFilter() {
        secListLock = new ReentrantLock();
        securitylists = new HashMap<SLReqID, QueryResponse>();
    }
    /**
     * Guards every read and write of securitylists, because registration, packets and heartbeat
     * failures can arrive on different threads.
     */
    private final ReentrantLock secListLock;
    private final Map<SLReqID, QueryResponse> securitylists;
    
    /**
     * A repeated request ID keeps the first entry, so the origin and sender of a duplicate request
     * are ignored.
     */
    public void addSecurityListRequest(SecurityListRequest req){
        secListLock.lock();
        try{
            SLReqID reqID = req.getSLReqID();
            if(securitylists.get(reqID) == null){
                String nodeName = (String) req.getCustomField("ORIGIN");
                UserID senderSubID = req.getMessageRouting().getSenderSubID();
                securitylists.put(reqID, new QueryResponse(senderSubID,nodeName));
            }
        } finally{
            secListLock.unlock();
        }
    }
    
    public SecurityList filterSecurityList(SecurityList req) {
        secListLock.lock();
        try{
            // Lists flagged INCOMPLETED, such as the ones onHeartBeatFailure builds, are returned
            // as they are, with no lookup or merging.
            if(req.hasCustomField("INCOMPLETED")) {
                return req;
            }
            final SLReqID reqID = req.getSLReqID();
            final QueryResponse resp = this.securitylists.get(reqID);
            // With no entry, because the request was never registered or its merge already
            // finished, the packet is forwarded unchanged.
            if (resp == null) {
                return req;
            }
            resp.addSubResponse(req);
            // Null tells the caller to withhold this packet. With packets of 400, 400 and 200
            // securities where only the third is marked last, the first two return null and the
            // third returns carrying all 1000.
            if(!resp.isComplete()){
                return null;
            }
            // The last packet carries the merged list. Removing the entry means later packets with
            // this ID pass through unmerged.
            req.setSecurities(resp.getSecurities());
            securitylists.remove(reqID);
            return req;
        } finally{
            secListLock.unlock();
        }
    }
    
    public void onHeartBeatFailure(String name){
        
        secListLock.lock();
        try{
            for(final Iterator<Map.Entry<SLReqID, QueryResponse>> iter = securitylists.entrySet().iterator(); iter.hasNext(); ){
                final Map.Entry<SLReqID, QueryResponse> entry = iter.next();
                final QueryResponse response = entry.getValue();
                if (response.expectedNodeName
                            .equals(name)) {
                    //node is down, return responses anyway
                    SecurityList req = STMessageFactory.newSecurityList(STTP);
                    req.setCustomField("INCOMPLETED",true);
                    SLReqID reqID = entry.getKey();
                    req.setSLReqID(reqID);
                    req.getMessageRouting().setTargetSubID(response.senderSubID);
                    req.setSecurities(response.getSecurities());
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping. The send happens while the lock is still held.
                    iter.remove();
                    baseInvokationService.sendMessage(req);
                }
            }
        } finally{
            secListLock.unlock();
        }
        
    }
    
    public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
        this.baseInvokationService = baseInvokationService;
    }
    
    /**
     * Per-request accumulator: the securities gathered so far, the node the request came from and
     * the sub ID that should receive the result.
     */
    private class QueryResponse {
        /**
         * 1000 is only the initial capacity; the list grows past it.
         */
        protected List<SecurityDefinition> results = new ArrayList<SecurityDefinition>(1000);
        protected boolean isComplete = false;
        protected final String expectedNodeName;
        protected UserID senderSubID ;
        
        public QueryResponse(UserID ssid,String expectedNodeName) {
            this.senderSubID = ssid;
            this.expectedNodeName = expectedNodeName;
        }
        
        public void addSubResponse(SecurityList list) {
            results.addAll(list.getSecurities());
            // Completion depends only on the last-packet flag, not on a packet count, so packets
            // may arrive in any number.
            if (list.getLastPacket()){
                isComplete = true;
            }
        }
        
        public boolean isComplete() {
            return isComplete;
        }
        
        public List<SecurityDefinition> getSecurities() {
            return results;
        }
    }
    
}
