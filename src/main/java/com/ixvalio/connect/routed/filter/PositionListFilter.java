/*
 * Combines a position-list reply that arrives in several pages into one message per request ID.
 * addPositionListRequest registers a request together with its sender and its origin node.
 * filterPositionList appends each page to that registration and returns null for every page until
 * one carries the last-packet flag, then returns the merged list and forgets the request. If a
 * node's heartbeat fails, onHeartBeatFailure sends each of its open merges to the requester as an
 * INCOMPLETED list. One lock serializes all three methods over the shared map.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.PositionListReqID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Position;
import com.ixvalio.messages.structures.PositionList;
import com.ixvalio.messages.structures.PositionListRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class PositionListFilter {

	private final ReentrantLock positionListLock = new ReentrantLock();
	/**
	 * Holds open merges keyed by request ID. An entry is removed when its last page arrives or
	 * when its origin node fails, whichever comes first.
	 */
	private final Map<PositionListReqID, QueryResponse> positionLists = new HashMap<PositionListReqID, QueryResponse>();

	private BaseInvokationService baseInvokationService;
	
	public void addPositionListRequest(PositionListRequest req) {
		positionListLock.lock();
		try {
			PositionListReqID reqID = req.getPLReqID();
			// A second request with an ID already present is ignored, so the first registration's
			// sender and node stay in force.
			if (positionLists.get(reqID) == null) {
				String nodeName = (String) req.getCustomField("ORIGIN");
				UserID senderSubID = req.getMessageRouting().getSenderSubID();
				positionLists.put(reqID, new QueryResponse(senderSubID, nodeName));
			}
		}finally {
			positionListLock.unlock();
		}
	}

	public PositionList filterPositionList(PositionList positionList) {
		positionListLock.lock();
		try {
			if(positionList.hasCustomField("INCOMPLETED"))
				return positionList; // this message is marked incompletely sent

			PositionListReqID reqID = positionList.getPLReqID();
			QueryResponse resp = positionLists.get(reqID);
			// With no registered merge, the page is not held back and goes on as received.
			if (resp == null){
				return positionList;

			}
			resp.addSubResponse(positionList);
			// Example: three pages of 10, 10 and 4 positions, the last flagged, return null, null
			// and then one list of 24.
			if(!resp.isComplete()) {
				return null; // this message is not complete yet. no need to send
			}

			// ok, now we have received all the expected response(s).
			positionList.setPositions(resp.getPositions());
			// Removal must follow the merge, or a later heartbeat failure would resend these
			// positions as incomplete.
			positionLists.remove(reqID);
			return positionList;
		}finally {
			positionListLock.unlock();
		}
	}

	public void onHeartBeatFailure(String name) {
		positionListLock.lock();
		try {
			Iterator<Map.Entry<PositionListReqID, QueryResponse>> iter = positionLists.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<PositionListReqID, QueryResponse> entry = iter.next();
				QueryResponse response = entry.getValue();
				
				// The flushed list is addressed back to the original sender and holds only the
				// positions gathered so far, which may be none.
				if(response.expectedNodeName.equals(name)){
					PositionList req = STMessageFactory.newPositionList();
					req.setCustomField("INCOMPLETED", true);
					
					PositionListReqID reqID = entry.getKey();
					req.setPLReqID(reqID);
					req.getMessageRouting().setTargetSubID(response.senderSubID);
					
					req.setPositions(response.getPositions());
					// Removing through the iterator is the only way to drop entries during this
					// loop without a ConcurrentModificationException.
					iter.remove();
					baseInvokationService.sendMessage(req);
				}
			}
		}finally {
			positionListLock.unlock();
		}
	}

	private class QueryResponse {
		protected List<Position> results = new ArrayList<Position>(1000);
		protected boolean isComplete = false;
		protected final String expectedNodeName;
		protected UserID senderSubID;

		public QueryResponse(UserID ssid, String expectedNodeName){
			this.senderSubID = ssid;
			this.expectedNodeName = expectedNodeName;
		}
		
		/**
		 * Appends the positions of one page. Pages after the one flagged last would still be
		 * appended, but the entry is removed at that point.
		 */
		public void addSubResponse(PositionList list){
			results.addAll(list.getPositions());
			if(list.getLastPacket()){
				isComplete = true;
			}
		}

		public boolean isComplete(){
			return isComplete;
		}
		
		public List<Position> getPositions() {
			return results;
		}
	}

	public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
		this.baseInvokationService = baseInvokationService;
	}
}
