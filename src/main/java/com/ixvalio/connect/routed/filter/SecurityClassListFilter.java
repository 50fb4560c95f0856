/*
 * Joins a security-class list reply, split across pages, into one message for the requester.
 * addSecurityClassListRequest must run first to store the sender and origin node under the request
 * ID. filterSecurityClassList adds each page to that entry and returns null until the page marked
 * last arrives, then returns the full list and drops the entry. When a node's heartbeat fails,
 * onHeartBeatFailure sends each of that node's pending lists to its requester marked INCOMPLETED.
 * A single lock orders every access to the shared map.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.SCLReqID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.SecurityClassDefinition;
import com.ixvalio.messages.structures.SecurityClassList;
import com.ixvalio.messages.structures.SecurityClassListRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class SecurityClassListFilter {

	private final ReentrantLock securityClassListLock = new ReentrantLock();
	/**
	 * Tracks open requests by ID. Entries are added on request and removed on completion or node
	 * failure.
	 */
	private final Map<SCLReqID, QueryResponse> securityClasslists = new HashMap<SCLReqID, QueryResponse>();
	
	private BaseInvokationService baseInvokationService;
	
	public void addSecurityClassListRequest(SecurityClassListRequest req) {
		securityClassListLock.lock();
		try {
			SCLReqID reqID = req.getSCLReqID();
			// Sender and origin are read only when the ID is new, so a repeated request keeps the
			// original entry.
			if (securityClasslists.get(reqID) == null) {
				String nodeName = (String) req.getCustomField("ORIGIN");
				UserID senderSubID = req.getMessageRouting().getSenderSubID();
				securityClasslists.put(reqID, new QueryResponse(senderSubID, nodeName));
			}
		}finally {
			securityClassListLock.unlock();
		}
		
	}

	public SecurityClassList filterSecurityClassList(SecurityClassList req) {
		securityClassListLock.lock();
		try {
			if(req.hasCustomField("INCOMPLETED"))
				return req; // this message is marked incompletely sent

			SCLReqID reqID = req.getSCLReqID();
			QueryResponse resp = securityClasslists.get(reqID);
			// Without a registered entry the page is returned unchanged rather than held.
			if (resp == null)
				return req;

			resp.addSubResponse(req);
			// Example: pages of 4 and 6 classes, the second flagged last, return null and then a
			// list of 10.
			if(!resp.isComplete()) {
				return null; // this message is not complete yet. no need to send
			}


			// ok, now we have received all the expected response(s).
			req.setSecurityClasses(resp.getSecurityClasses());
			// Removing here lets the same ID start a fresh merge later and excludes it from
			// heartbeat flushing.
			securityClasslists.remove(reqID);
			return req;
		}finally {
			securityClassListLock.unlock();
		}
	}

	public void onHeartBeatFailure(String name) {
		securityClassListLock.lock();
		try {
			Iterator<Map.Entry<SCLReqID, QueryResponse>> iter = securityClasslists.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<SCLReqID, QueryResponse> entry = iter.next();
				QueryResponse response = entry.getValue();
				
				// Only entries whose request came from the failed node are sent. A request with no
				// pages yet is flushed with an empty list.
				if(response.expectedNodeName.equals(name)){
					SecurityClassList req = STMessageFactory.newSecurityClassList();
					req.setCustomField("INCOMPLETED", true);
					
					SCLReqID reqID = entry.getKey();
					req.setSCLReqID(reqID);
					req.getMessageRouting().setTargetSubID(response.senderSubID);
					
					req.setSecurityClasses(response.getSecurityClasses());
					// The iterator must do the removal, since changing the map directly while
					// looping would throw.
					iter.remove();
					baseInvokationService.sendMessage(req);
				}
			}
		}finally {
			securityClassListLock.unlock();
		}
	}
	
	private class QueryResponse {
		protected List<SecurityClassDefinition> results = new ArrayList<SecurityClassDefinition>(1000);
		protected boolean isComplete = false;
		protected final String expectedNodeName;
		protected UserID senderSubID;

		public QueryResponse(UserID ssid, String expectedNodeName){
			this.senderSubID = ssid;
			this.expectedNodeName = expectedNodeName;
		}
		
		/**
		 * The classes from each page are appended in the order the pages arrive, and the flag on
		 * the final page completes the merge.
		 */
		public void addSubResponse(SecurityClassList list){
			results.addAll(list.getSecurityClasses());
			if(list.getLastPacket()){
				isComplete = true;
			}
		}

		public boolean isComplete(){
			return isComplete;
		}
		
		public List<SecurityClassDefinition> getSecurityClasses(){
			return results;
		}
	}

	public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
		this.baseInvokationService = baseInvokationService;
	}
	
}
