/*
 * Merges AliveOrders replies from several partition nodes into one reply per GRReqID.
 * addGatewayRestate records the node in the ORIGIN field of each restate that asks for alive
 * orders as expected. filterAliveOrders collects each reply's orders and returns null until every
 * expected node has answered. onHeartBeatFailure counts a failed node as answered and, if that
 * completes a request, sends an INCOMPLETED reply itself. One lock guards the shared map on all
 * three paths.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.GRReqID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.AliveOrders;
import com.ixvalio.messages.structures.GatewayRestate;
import com.ixvalio.messages.structures.Order;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class AliveOrdersFilter {
	
	private final ReentrantLock orderListLock = new ReentrantLock();
	private final Map<GRReqID, Response> orderlists = new HashMap<GRReqID, Response>();
	
	/**
	 * Must be set before onHeartBeatFailure completes a request, since it sends the built reply.
	 */
	private BaseInvokationService baseInvokationService;

	public void addGatewayRestate(final GatewayRestate gwr) {
		orderListLock.lock();
		try {
			// Restates that do not ask for alive orders register nothing, so their replies later
			// pass through filterAliveOrders unchanged.
			if (!gwr.getSendAliveorders())
				return;

			final UserID senderUserID = gwr.getMessageRouting().getSenderSubID();
			final GRReqID grRequestID = gwr.getGRReqID();
			final String nodeName = (String) gwr.getCustomField("ORIGIN");
			
			Response response = orderlists.get(grRequestID);
			if (response == null) {
				response = new Response(grRequestID, new HashSet<String>(), senderUserID);
				orderlists.put(grRequestID, response);
			}
			// Expected nodes are kept in a HashSet, so a second restate from the same node for the
			// same GRReqID adds nothing.
			response.expected.add(nodeName);
		} finally {
			orderListLock.unlock();
		}
	}

	public AliveOrders filterAliveOrders(final AliveOrders aliveOrders) {
		orderListLock.lock();
		try {
			// Replies already flagged INCOMPLETED bypass aggregation and are returned unchanged.
			if (aliveOrders.hasCustomField("INCOMPLETED"))
				return aliveOrders;

			final GRReqID grReqID = aliveOrders.getGRReqID();
			final Response response = orderlists.get(grReqID);
			if (response == null)
				return aliveOrders;
			
			final String nodeName = (String) aliveOrders.getCustomField("ORIGIN");
			response.received.add(nodeName);
			response.results.addAll(aliveOrders.getOrders());
			// Example: with nodes A and B expected, A's reply with 3 orders returns null; B's
			// reply with 2 then returns B's message carrying all 5 orders, and the entry is
			// removed.
			if (!response.hasReceivedAllExpected())
				return null;
			if (response.isIncompleted)
				aliveOrders.forceCustomField("INCOMPLETED", response.isIncompleted);
			aliveOrders.setOrders(response.results);
			orderlists.remove(grReqID);
			return aliveOrders;
		} finally {
			orderListLock.unlock();
		}
	}

	public void onHeartBeatFailure(final String nodeName) {
		orderListLock.lock();
		try {
			
			final Iterator<Map.Entry<GRReqID, Response>> iter = orderlists.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<GRReqID, AliveOrdersFilter.Response> entry = iter.next();
				Response response = entry.getValue();
				if (response.isAwaiting(nodeName)) {
					response.received.add(nodeName);
					response.isIncompleted = true;
					if (response.hasReceivedAllExpected()) {
						AliveOrders req = STMessageFactory.newAliveOrders();
						if (response.isIncompleted)
							req.setCustomField("INCOMPLETED", response.isIncompleted);
						final GRReqID grRequestID = entry.getKey();
						req.setGRReqID(grRequestID);
						req.getMessageRouting().setTargetSubID(response.senderSubID);
						req.setOrders(response.results);

						iter.remove();

						baseInvokationService.sendMessage(req);
					}
				}
			}
		} finally {
			orderListLock.unlock();
		}
	}

	private class Response extends ResponseQueue<List<Order>> {
		protected List<Order> results = new ArrayList<Order>();

		protected Response(final Object responseID, final Set<String> expected, final UserID senderUserID) {
			super(responseID, expected, senderUserID);
		}
	}

	public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
		this.baseInvokationService = baseInvokationService;
	}
	
	
}
