/*
 * Gathers the pages of a party-list reply into a single message per request ID. A request must
 * first be registered with addPartyListRequest, which remembers the requester and the originating
 * node. filterPartyList accumulates pages under that ID, returning null until a page flagged as
 * the last packet completes it. onHeartBeatFailure sends whatever has been gathered for requests
 * from a node that stopped answering, flagged INCOMPLETED. All map access happens under
 * partyListLock.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.PLReqID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Party;
import com.ixvalio.messages.structures.PartyList;
import com.ixvalio.messages.structures.PartyListRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class PartyListFilter {

	private final ReentrantLock partyListLock = new ReentrantLock();
	/**
	 * Request ID to in-progress merge. It is shared by all three public methods and read or
	 * changed only while partyListLock is held.
	 */
	private final Map<PLReqID, QueryResponse> partylists = new HashMap<PLReqID, QueryResponse>();
	
	private BaseInvokationService baseInvokationService;
	
	public void addPartyListRequest(PartyListRequest req) {
		partyListLock.lock();
		try {
			PLReqID reqID = req.getPLReqID();
			// The origin and sender are read only for a new ID, so a duplicate request leaves the
			// existing merge untouched.
			if (partylists.get(reqID) == null) {
				String nodeName = (String) req.getCustomField("ORIGIN");
				UserID senderSubID = req.getMessageRouting().getSenderSubID();
				partylists.put(reqID, new QueryResponse(senderSubID, nodeName));
			}
		}finally {
			partyListLock.unlock();
		}
	}

	public PartyList filterPartyList(PartyList req) {
		partyListLock.lock();
		try {
			if(req.hasCustomField("INCOMPLETED"))
				return req; // this message is marked incompletely sent

			
			PLReqID reqID = req.getPLReqID();
			QueryResponse resp = partylists.get(reqID);
			// A page whose request was never registered, or was already completed, is handed on as
			// it stands.
			if (resp == null)
				return req;

			resp.addSubResponse(req);
			// Returning null tells the caller to hold this page back. Only the final merged
			// message goes on.
			if(!resp.isComplete()) {
				return null; // this message is not complete yet. no need to send
			}

			// ok, now we have received all the expected response(s).
			req.setParties(resp.getParties());
			// Once removed, a later page with the same ID passes straight through unmerged.
			partylists.remove(reqID);
			return req;
		}finally {
			partyListLock.unlock();
		}
	}

	public void onHeartBeatFailure(String name) {
		partyListLock.lock();
		try {
			Iterator<Map.Entry<PLReqID, QueryResponse>> iter = partylists.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<PLReqID, QueryResponse> entry = iter.next();
				QueryResponse response = entry.getValue();
				
				// Example: with requests from nodes A and B pending, a failure of A flushes only
				// A's entries and leaves B's waiting.
				if(response.expectedNodeName.equals(name)){
					PartyList req = STMessageFactory.newPartyList();
					req.setCustomField("INCOMPLETED", true);
					
					PLReqID reqID = entry.getKey();
					req.setPLReqID(reqID);
					req.getMessageRouting().setTargetSubID(response.senderSubID);
					
					req.setParties(response.getParties());
					// The iterator's own remove is required here, because removing through the map
					// while iterating would throw.
					iter.remove();
					baseInvokationService.sendMessage(req);
				}
			}
		}finally {
			partyListLock.unlock();
		}
	}
	
	private class QueryResponse {
		protected List<Party> results = new ArrayList<Party>(1000);
		protected boolean isComplete = false;
		protected final String expectedNodeName;
		protected UserID senderSubID;

		public QueryResponse(UserID ssid, String expectedNodeName){
			this.senderSubID = ssid;
			this.expectedNodeName = expectedNodeName;
		}
		
		/**
		 * Parties from every page are kept in order, and the first page with the last-packet flag
		 * marks the merge complete.
		 */
		public void addSubResponse(PartyList list){
			results.addAll(list.getParties());
			if(list.getLastPacket()){
				isComplete = true;
			}
		}

		public boolean isComplete(){
			return isComplete;
		}
		
		public List<Party> getParties(){
			return results;
		}
	}

	public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
		this.baseInvokationService = baseInvokationService;
	}

	
}
