/*
 * Merges multi-packet UserStatusList replies into one list per request ID.
 * addUserStatusListRequest registers a request with its ORIGIN node and sender sub ID.
 * filterUserStatusList adds each packet's statuses and returns null until the last packet arrives.
 * onHeartBeatFailure sends an INCOMPLETED list of the statuses gathered so far for requests whose
 * node failed. A single lock guards the shared map, and a request must be registered before its
 * packets, or they pass through unmerged.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.USLReqID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.UserStatus;
import com.ixvalio.messages.structures.UserStatusList;
import com.ixvalio.messages.structures.UserStatusListRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class UserStatusListFilter {
    
    /**
     * Used only by onHeartBeatFailure to send, so it must be set before that path can trigger.
     */
    private BaseInvokationService baseInvokationService;
    
    public UserStatusListFilter() {
        userListLock = new ReentrantLock();
        userStatusLists = new HashMap<USLReqID, QueryResponse>();
    }
    /**
     * Serializes access to userStatusLists among registration, packet filtering and heartbeat
     * failure.
     */
    private final ReentrantLock userListLock;
    private final Map<USLReqID, QueryResponse> userStatusLists;
    
    /**
     * A duplicate request ID leaves the first entry, with its origin and sender, in place.
     */
    public void addUserStatusListRequest(UserStatusListRequest req){
        userListLock.lock();
        try{
            
            USLReqID reqID = req.getUSLReqID();
            if(userStatusLists.get(reqID) == null){
                String nodeName = (String) req.getCustomField("ORIGIN");
                UserID senderSubID = req.getMessageRouting().getSenderSubID();
                userStatusLists.put(reqID, new QueryResponse(senderSubID,nodeName));
            }
        } finally{
            userListLock.unlock();
        }
    }
    public UserStatusList filterUserStatusList(UserStatusList req) {
        userListLock.lock();
        try {
            // INCOMPLETED lists are passed straight through, without lookup or merging.
            if(req.hasCustomField("INCOMPLETED")) {
                return req;
            }
            USLReqID reqID = req.getUSLReqID();
            QueryResponse resp = this.userStatusLists.get(reqID);
            // No entry means the request was never registered or is already finished, so the
            // packet is forwarded unchanged.
            if (resp == null) {
                return req;
            }
            resp.addSubResponse(req);
            // Null withholds the packet. For example, packets of 1000 and 20 statuses with the
            // second marked last: the first returns null and the second returns with all 1020.
            if(!resp.isComplete()){
                return null;
            }
            req.setUserStatuses(resp.getUserStatuses());
            // The entry is removed so that later packets with this ID pass through rather than
            // reopen a finished merge.
            userStatusLists.remove(reqID);
            return req;
        } finally {
            userListLock.unlock();
        }
    }
    
    public void onHeartBeatFailure(String name){
        
        userListLock.lock();
        try{
            for(final Iterator<Map.Entry<USLReqID, QueryResponse>> iter = userStatusLists.entrySet().iterator(); iter.hasNext(); ){
                final Map.Entry<USLReqID, QueryResponse> entry = iter.next();
                final QueryResponse response = entry.getValue();
                // Only requests whose registered ORIGIN equals the failed node's name are flushed.
                if (response.expectedNodeName
                    .equals(name)) {
                    //node is down, return responses anyway
                    UserStatusList req = STMessageFactory.newUserStatusList();
                    req.setCustomField("INCOMPLETED",true);
                    USLReqID reqID = entry.getKey();
                    req.setUSLReqID(reqID);
                    req.getMessageRouting().setTargetSubID(response.senderSubID);
                    req.setUserStatuses(response.getUserStatuses());
                    // Removal through the iterator avoids a ConcurrentModificationException. The
                    // send happens while the lock is held.
                    iter.remove();
                    baseInvokationService.sendMessage(req);
                }
            }
        } finally{
            userListLock.unlock();
        }
        
    }
    
    public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
        this.baseInvokationService = baseInvokationService;
    }
    
    private class QueryResponse {
        /**
         * 1000 is just the initial capacity.
         */
        protected List<UserStatus> results = new ArrayList<UserStatus>(1000);
        protected boolean isComplete = false;
        protected final String expectedNodeName;
        protected UserID senderSubID ;
        
        public QueryResponse(UserID ssid,String expectedNodeName) {
            this.senderSubID = ssid;
            this.expectedNodeName = expectedNodeName;
        }
        
        public void addSubResponse(UserStatusList list) {
            results.addAll(list.getUserStatuses());
            // Completion depends only on the last-packet flag.
            if (list.getLastPacket()){
                isComplete = true;
            }
        }
        
        public boolean isComplete() {
            return isComplete;
        }
        
        public List<UserStatus> getUserStatuses() {
            return results;
        }
    }
    
}
