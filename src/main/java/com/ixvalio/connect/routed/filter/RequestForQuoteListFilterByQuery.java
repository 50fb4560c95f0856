/*
 * Merges a by-query request-for-quote reply, which arrives as pages from a single node, into one
 * message. addRequestForQuoteListRequest stores the sender and origin node under the request ID.
 * filterRequestForQuoteList collects pages there and releases the combined list when a page
 * flagged as the last packet arrives. onHeartBeatFailure sends the partial list of every request
 * from a failed node, marked INCOMPLETED. Unlike the multi-node RFQ filter, completion hinges on
 * the last-packet flag rather than on a set of expected nodes.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.RFQLReqID;
import com.ixvalio.messages.fields.RequestForQuoteListRequestType;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.RequestForQuote;
import com.ixvalio.messages.structures.RequestForQuoteList;
import com.ixvalio.messages.structures.RequestForQuoteListRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class RequestForQuoteListFilterByQuery {

	private final ReentrantLock requestForQuoteListLock = new ReentrantLock();
	/**
	 * HashMap is not synchronized, so every access goes through requestForQuoteListLock.
	 */
	private final Map<RFQLReqID, QueryResponse> requestForQuotelists = new HashMap<RFQLReqID, QueryResponse>();
	
	private BaseInvokationService baseInvokationService;
	
	public void addRequestForQuoteListRequest(RequestForQuoteListRequest req) {
		
		requestForQuoteListLock.lock();
		try {
			UserID senderSubID = req.getMessageRouting().getSenderSubID();
			RFQLReqID reqID = req.getRFQLReqID();
			
			QueryResponse response = requestForQuotelists.get(reqID);
			String nodeName = (String) req.getCustomField("ORIGIN");
			// Only the first request for an ID creates the entry. Later duplicates do not change
			// its sender or node.
			if (response == null) {
				response = new QueryResponse(senderSubID, nodeName);
				requestForQuotelists.put(reqID, response);
			}			
		}
		finally {
			requestForQuoteListLock.unlock();
		}
	}

	public RequestForQuoteList filterRequestForQuoteList(RequestForQuoteList req) {
		requestForQuoteListLock.lock();
		try {
			if(req.hasCustomField("INCOMPLETED"))
				return req; // this message is marked incompletely sent

			RFQLReqID reqID = req.getRFQLReqID();
			QueryResponse resp = requestForQuotelists.get(reqID);
			// Unregistered or already finished IDs are passed on without merging.
			if (resp == null)
				return req;

			resp.addSubResponse(req);
			// Example: pages with 2, 2 and 1 quotes, the last one flagged, give null, null and
			// then a list of 5.
			if(!resp.isComplete()) {
				return null; // this message is not complete yet. no need to send
			}

			// ok, now we have received all the expected response(s).
			req.setRequestForQuotes(resp.getRequestForQuotes());
			// Removing the finished entry means a later node failure cannot resend these quotes.
			requestForQuotelists.remove(reqID);
			return req;
		}finally {
			requestForQuoteListLock.unlock();
		}
	}

	public void onHeartBeatFailure(String name) {
		requestForQuoteListLock.lock();
		try {
			Iterator<Map.Entry<RFQLReqID, QueryResponse>> iter = requestForQuotelists.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<RFQLReqID, QueryResponse> entry = iter.next();
				QueryResponse response = entry.getValue();
				// A failure flushes only the requests that originated from that node.
				if(response.expectedNodeName.equals(name)){
					RequestForQuoteList req = STMessageFactory.newRequestForQuoteList();
					// The flushed reply is stamped with the by-query request type, since this
					// filter keeps no per-request type.
					req.setCustomField("RQ", RequestForQuoteListRequestType.RFQ_BY_QUERY());
					req.setCustomField("INCOMPLETED", true);
					
					RFQLReqID reqID = entry.getKey();
					req.setRFQLReqID(reqID);
					req.getMessageRouting().setTargetSubID(response.senderSubID);
					
					req.setRequestForQuotes(response.getRequestForQuotes());
					// Removing through the iterator keeps the loop valid while entries are
					// dropped.
					iter.remove();
					baseInvokationService.sendMessage(req);
				}
			}
		}finally {
			requestForQuoteListLock.unlock();
		}
	}

	private class QueryResponse {
		protected List<RequestForQuote> results = new ArrayList<RequestForQuote>(1000);
		protected boolean isComplete = false;
		protected final String expectedNodeName;
		protected UserID senderSubID;

		public QueryResponse(UserID ssid, String expectedNodeName){
			this.senderSubID = ssid;
			this.expectedNodeName = expectedNodeName;
		}
		
		/**
		 * Appends this page's quotes. The last-packet flag alone decides completion, so a flagged
		 * first page completes the merge at once.
		 */
		public void addSubResponse(RequestForQuoteList list){
			results.addAll(list.getRequestForQuotes());
			if(list.getLastPacket()){
				isComplete = true;
			}
		}

		public boolean isComplete(){
			return isComplete;
		}
		
		public List<RequestForQuote> getRequestForQuotes(){
			return results;
		}
	}

	public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
		this.baseInvokationService = baseInvokationService;
	}



}
