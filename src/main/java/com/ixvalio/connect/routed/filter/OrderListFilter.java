/*
 * Merges order lists returned by several nodes for one request. addOrderListRequest adds the
 * request's ORIGIN node to the expected set of an entry keyed by OLReqID. filterOrderList appends
 * each node's orders to that entry and returns the merged list on the response that completes the
 * set. onHeartBeatFailure treats a failed node as answered and, if that completes an entry, sends
 * the orders gathered so far as an INCOMPLETED list. The map is guarded by orderListLock.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class is responsible for managing the merging of {@link OrderList} coming from a {@link MatchingNode}.
 *
 */
public class OrderListFilter {

    private BaseInvokationService baseInvokationService;
    private final ReentrantLock orderListLock = new ReentrantLock();
    private final Map<OLReqID, Response> orderlists = new HashMap<OLReqID, Response>();

    /**
     * Add the specified {@link OrderListRequest} to the filter so that the response will be propagated.
     *
     * @param req the request to track
     */
    public void addOrderListRequest(OrderListRequest req) {
        orderListLock.lock();
        try {
            UserID senderSubID = req.getMessageRouting().getSenderSubID();
            OLReqID reqID = req.getOLReqID();
            String nodeName = (String) req.getCustomField("ORIGIN");

            Response response = orderlists.get(reqID);
            // A repeated request ID reuses its entry and only adds another expected node.
            if (response == null) {
                response = new Response(reqID, new HashSet<String>(), senderSubID);
                orderlists.put(reqID, response);
            }
            response.expected.add(nodeName);
        } finally {
            orderListLock.unlock();
        }
    }

    public OrderList filterOrderList(OrderList req) {
        orderListLock.lock();
        try {
            // This message was already completed for an incident and has been sent incomplete
            if (req.hasCustomField("INCOMPLETED")) {
                return req;
            }

            OLReqID reqID = req.getOLReqID();
            Response resp = orderlists.get(reqID);
            // Lists for untracked request IDs are returned unchanged rather than dropped.
            if (resp == null) {
                return req;
            }

            String name = (String) req.getCustomField("ORIGIN");

            resp.received.add(name);
            // Orders are appended before the completion check, so every node's orders count. For
            // example, 3 orders from one node and 5 from another give 8 in the final list.
            resp.results.addAll(req.getOrders());
            if (!resp.hasReceivedAllExpected()) {
                return null;
            }
            // INCOMPLETED is added here only if a node failed while this request was still open.
            if (resp.isIncompleted) {
                req.forceCustomField("INCOMPLETED", resp.isIncompleted);
            }

            // The completing list carries all merged orders. The entry is then removed, so later
            // lists with this ID pass through untracked.
            req.setOrders(resp.results);
            orderlists.remove(reqID);
            return req;
        } finally {
            orderListLock.unlock();
        }
    }

    /**
     * Avoid waiting indefinitively for a matcher to respond in case one is down.
     *
     * @param name the name of the node that failed
     */
    public void onHeartBeatFailure(String name) {
        orderListLock.lock();
        try {
            for (Iterator<Map.Entry<OLReqID, Response>> iter = orderlists.entrySet().iterator(); iter.hasNext();) {

                Map.Entry<OLReqID, Response> entry = iter.next();
                Response response = entry.getValue();

                if (response.isAwaiting(name)) {
                    response.received.add(name);
                    response.isIncompleted = true;
                    if (response.hasReceivedAllExpected()) {
                        OrderList req = STMessageFactory.newOrderList();
                        // The generated list gets ORD_ACTIVE as its RQ custom field, along with
                        // the INCOMPLETED flag and the orders gathered so far.
                        req.setCustomField("RQ", OrderListRequestType.ORD_ACTIVE());
                        req.setCustomField("INCOMPLETED", response.isIncompleted);
                        OLReqID reqID = entry.getKey();
                        req.setOLReqID(reqID);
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

    public void setBaseInvokationService(BaseInvokationService messageReceiver) {
        this.baseInvokationService = messageReceiver;
    }

    private class Response extends ResponseQueue<List<Order>> {
        /**
         * Orders from every answering node accumulate here in arrival order.
         */
        protected List<Order> results = new ArrayList<Order>();

        protected Response(Object responseID, Set<String> expected, UserID senderSubID) {
            super(responseID, expected, senderSubID);
        }

    }
}
