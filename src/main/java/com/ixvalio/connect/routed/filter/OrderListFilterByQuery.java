/*
 * Merges a paged order-list reply into one message per request ID. addOrderListRequest records who
 * asked and which node the request came from. filterOrderList then collects each page into that
 * record and holds pages back until the one flagged as the last packet arrives. onHeartBeatFailure
 * flushes each pending record tied to a failed node back to its requester, marked INCOMPLETED. One
 * lock guards the shared map across all three methods, and pages are merged only if their request
 * was registered first.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.OLReqID;
import com.ixvalio.messages.fields.OrderListRequestType;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Order;
import com.ixvalio.messages.structures.OrderList;
import com.ixvalio.messages.structures.OrderListRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class OrderListFilterByQuery {

	private final ReentrantLock orderListLock = new ReentrantLock();
	/**
	 * Pending merges keyed by request ID. An entry lives from addOrderListRequest until its last
	 * page arrives or its node fails.
	 */
	private final Map<OLReqID, QueryResponse> orderlists = new HashMap<OLReqID, QueryResponse>();
	
	private BaseInvokationService baseInvokationService;
	
	public void addOrderListRequest(OrderListRequest req) {
		orderListLock.lock();
		try {
			UserID senderSubID = req.getMessageRouting().getSenderSubID();
			OLReqID reqID = req.getOLReqID();
			
			QueryResponse response = orderlists.get(reqID);
			
			String nodeName = (String) req.getCustomField("ORIGIN");
			// A repeated request with the same ID keeps the first entry, so the first sender and
			// origin node are the ones kept.
			if (response == null) {
				response = new QueryResponse(senderSubID, nodeName);
				orderlists.put(reqID, response);
			}
		}finally {
			orderListLock.unlock();
		}
	}

	public OrderList filterOrderList(OrderList req) {
		orderListLock.lock();
		try {
			if(req.hasCustomField("INCOMPLETED"))
				return req; // this message is marked incompletely sent

			OLReqID reqID = req.getOLReqID();
			QueryResponse resp = orderlists.get(reqID);
			if (resp == null)
				return req;

			resp.addSubResponse(req);
			// Example: pages of 3 and 2 orders, the second flagged as last packet, yield null and
			// then one message carrying all 5 orders.
			if(!resp.isComplete()) {
				return null; // this message is not complete yet. no need to send
			}


			// ok, now we have received all the expected response(s).
			req.setOrders(resp.getOrders());
			// Dropping the entry frees the request ID and keeps a later heartbeat failure from
			// sending the same orders again.
			orderlists.remove(reqID);
			return req;
		}finally {
			orderListLock.unlock();
		}
	}

	public void onHeartBeatFailure(String name) {
		orderListLock.lock();
		try {
			Iterator<Map.Entry<OLReqID, QueryResponse>> iter = orderlists.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<OLReqID, QueryResponse> entry = iter.next();
				QueryResponse response = entry.getValue();
				
				// Only records whose request came from the failed node are flushed. If no page has
				// arrived yet, the flushed message carries an empty order list.
				if(response.expectedNodeName.equals(name)){
					OrderList req = STMessageFactory.newOrderList();
					req.setCustomField("RQ", OrderListRequestType.ORD_BY_QUERY());
					req.setCustomField("INCOMPLETED", true);
					
					OLReqID reqID = entry.getKey();
					req.setOLReqID(reqID);
					req.getMessageRouting().setTargetSubID(response.senderSubID);
					
					req.setOrders(response.getOrders());
					// Removing through the iterator avoids a ConcurrentModificationException from
					// changing the map during the loop.
					iter.remove();
					
					baseInvokationService.sendMessage(req);
				}
			}
		}finally {
			orderListLock.unlock();
		}
	}
	
	private class QueryResponse {
		protected List<Order> results = new ArrayList<Order>(1000);
		protected boolean isComplete = false;
		protected final String expectedNodeName;
		protected UserID senderSubID;

		public QueryResponse(UserID ssid, String expectedNodeName){
			this.senderSubID = ssid;
			this.expectedNodeName = expectedNodeName;
		}
		
		/**
		 * Orders are appended in arrival order, and completion depends only on the last-packet
		 * flag, never on a page count.
		 */
		public void addSubResponse(OrderList ol){
			results.addAll(ol.getOrders());
			if(ol.getLastPacket()){
				isComplete = true;
			}
		}

		public boolean isComplete(){
			return isComplete;
		}
		
		public List<Order> getOrders(){
			return results;
		}
	}

	public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
		this.baseInvokationService = baseInvokationService;
	}
	
}
