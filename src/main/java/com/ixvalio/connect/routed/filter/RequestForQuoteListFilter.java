/*
 * Fans a request-for-quote list request out to several nodes and joins their answers into one
 * reply. Each addRequestForQuoteListRequest call adds its ORIGIN node to the set a response must
 * wait for under that request ID. filterRequestForQuoteList marks a node as answered, appends its
 * quotes, and returns the merged list once every expected node has answered. onHeartBeatFailure
 * counts a silent failed node as answered and flags the merge incomplete, sending it at once if
 * nothing else is pending. All of this bookkeeping lives in ResponseQueue's expected and received
 * sets under one lock.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class RequestForQuoteListFilter {

	private final ReentrantLock requestForQuoteListLock = new ReentrantLock();
	/**
	 * HashMap is not synchronized, so every access goes through requestForQuoteListLock.
	 */
	private final Map<RFQLReqID, Response> requestForQuotelists = new HashMap<RFQLReqID, Response>();
	
	private BaseInvokationService baseInvokationService;
	
	/**
	 * Call once per target node, all with the same request ID. Each call grows the expected set,
	 * while sender and request type come from the first call.
	 */
	public void addRequestForQuoteListRequest(RequestForQuoteListRequest req) {
		
		requestForQuoteListLock.lock();
		try {
			UserID senderSubID = req.getMessageRouting().getSenderSubID();
			RFQLReqID reqID = req.getRFQLReqID();
			String nodeName = (String) req.getCustomField("ORIGIN");
	
			Response response = requestForQuotelists.get(reqID);
			if (response == null) {
				response = new Response(reqID, new HashSet<String>(), senderSubID, req.getRequestType());
				requestForQuotelists.put(reqID, response);
			}
			response.expected.add(nodeName);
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
			
			Response resp = requestForQuotelists.get(reqID);
			if (resp == null)
				return req;

			String name = (String) req.getCustomField("ORIGIN");
			// Received is a set, so a node counts once however many replies it sends.
			resp.received.add(name);
			resp.results.addAll(req.getRequestForQuotes());
			// Example: expected {A, B}. A's reply makes received {A} and returns null. B's reply
			// makes {A, B}, and the merged quotes of both are returned.
			if (!resp.hasReceivedAllExpected()) {
				// this message is not complete yet. no need to send
				return null;
			}

			// ok, now we have received all the expected response(s).
			if (resp.isIncompleted) {
				// Set only when a node failed before answering, so a normal merge carries no
				// INCOMPLETED field.
				req.forceCustomField("INCOMPLETED", resp.isIncompleted);
			}
			req.setRequestForQuotes(resp.results);
			// After removal, any further reply for this ID passes through unmerged.
			requestForQuotelists.remove(reqID);
			return req;
		}finally {
			requestForQuoteListLock.unlock();
		}
	}

	public void onHeartBeatFailure(String name) {
		requestForQuoteListLock.lock();
		try {
			Iterator<Map.Entry<RFQLReqID, Response>> iter = requestForQuotelists.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<RFQLReqID, Response> entry = iter.next();
				Response response = entry.getValue();
				// A node that already answered, or was never expected, is skipped, so its failure
				// does not mark the merge incomplete.
				if (response.isAwaiting(name)) {
					response.received.add(name);
					response.isIncompleted = true;
					// Example: expected {A, B}, A answered, B fails, and the merge is sent now. If
					// A had not answered, the merge waits, and A's later reply leaves
					// filterRequestForQuoteList flagged INCOMPLETED.
					if (response.hasReceivedAllExpected()) {
						RequestForQuoteList req = STMessageFactory.newRequestForQuoteList();
						// The saved request type is reused so the flushed reply carries the same
						// RQ value as the original request.
						req.setCustomField("RQ", response.getRequestType());
						req.setCustomField("INCOMPLETED", response.isIncompleted);
						
						RFQLReqID reqID = entry.getKey();
						req.setRFQLReqID(reqID);
						req.getMessageRouting().setTargetSubID(response.senderSubID);
						
						req.setRequestForQuotes(response.results);
						iter.remove();
						
						baseInvokationService.sendMessage(req);
					}
				}
			}
		}finally {
			requestForQuoteListLock.unlock();
		}
	}

	/**
	 * Adds to the shared expected and received bookkeeping the merged quotes and the request type
	 * needed to build a reply when a node fails.
	 */
	private class Response extends ResponseQueue<List<RequestForQuote>> {
		protected List<RequestForQuote> results = new ArrayList<RequestForQuote>();
		private final RequestForQuoteListRequestType requestType;
		
		protected Response(Object responseID, Set<String> expected, UserID senderSubID, RequestForQuoteListRequestType requestType) {
			super(responseID, expected, senderSubID);
			this.requestType = requestType;
		}

		public RequestForQuoteListRequestType getRequestType(){
			return requestType;
		}
	}

	public void setBaseInvokationService(BaseInvokationService messageReceiver) {
		this.baseInvokationService = messageReceiver;
	}



}
