/*
 * Combines logout responses from the nodes a logout request was sent to into one response for the
 * requester. addLogoutRequestFilter adds each target node, read from the request's ORIGIN field,
 * to the expected set of an entry keyed by logout request ID. filterLogoutResponse marks each
 * answering node, withholds responses until hasReceivedAllExpected holds, then returns the
 * completing one and drops the entry. onHeartBeatFailure treats a failed node as answered and,
 * when that completes an entry, sends a TECHNICAL_INCIDENT logout response itself. All state sits
 * in logoutLists under logoutLock.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogoutRequestID;
import com.ixvalio.messages.fields.LogoutStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Logout;
import com.ixvalio.messages.structures.LogoutResponse;
import com.ixvalio.services.BaseInvokationService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoutFilter {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private BaseInvokationService baseInvokationService;
    private final ReentrantLock logoutLock = new ReentrantLock();
    private final Map<LogoutRequestID, Response> logoutLists = new HashMap<LogoutRequestID, Response>();

    /**
     * Add the specified {@link Logout} to the filter so that the response is propagated.
     *
     * @param logout the logout request to track
     */
    public void addLogoutRequestFilter(Logout logout) {
        logoutLock.lock();
        try {
            UserID senderSubID = logout.getMessageRouting().getSenderSubID();
            LogoutRequestID requestID = logout.getLogoutRequestID();
            String nodeName = (String) logout.getCustomField("ORIGIN");

            Response response = logoutLists.get(requestID);
            // Only the first request for an ID creates the entry; each request adds its node to
            // the expected set.
            if (response == null) {
                response = new Response(requestID, new HashSet<String>(), senderSubID);
                logoutLists.put(logout.getLogoutRequestID(), response);
            }
            response.expected.add(nodeName);
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("Adding logoutRequestFilter (reqID=").append(requestID).append(", node=")
                        .append(nodeName).append(")").toString());
            }
        } finally {
            logoutLock.unlock();
        }
    }

    /**
     * Collect the {@link LogoutResponse} received from all involved {@link MatchingNode}. Once we got all the expected
     * responses, the LogoutResponse is returned. Otherwise, accumulate the message, and wait for the next responses to
     * be returned.
     *
     * @param logoutResponseMsg the response received from a node
     * @return the completed response, or null while responses are still pending
     */
    public LogoutResponse filterLogoutResponse(LogoutResponse logoutResponseMsg) {
        logoutLock.lock();
        try {
            // Flagged responses pass straight through with no change to the map.
            if (logoutResponseMsg.hasCustomField("INCOMPLETED")) {
                return logoutResponseMsg;
            }


            LogoutRequestID logoutRequestID = logoutResponseMsg.getLogoutRequestID();

            Response response = logoutLists.get(logoutRequestID);

            // A response with no tracked request is dropped by returning null.
            if (response == null) {
                return null;
            }

            // Whatever value ORIGIN holds goes into the received set before completion is checked.
            String name = (String) logoutResponseMsg.getCustomField("ORIGIN");
            response.received.add(name);
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("Receiving logoutResponse (reqID=").append(logoutRequestID)
                        .append(", node=").append(name).append(")").toString());
            }


            if (!response.hasReceivedAllExpected()) {
                return null;
            }
            // The incomplete flag, set when a node failed earlier, is copied onto the completing
            // response before ORIGIN is cleared and the entry removed.
            if (response.isIncompleted) {
                logoutResponseMsg.forceCustomField("INCOMPLETED", response.isIncompleted);
            }
            logoutResponseMsg.forceCustomField("ORIGIN", null);
            // remove original logoutRequest
            logoutLists.remove(logoutRequestID);
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("LogoutResponse completed (reqID=").append(logoutRequestID)
                        .append(", userID=").append(logoutResponseMsg.getUserID()).append(")").toString());
            }
            return logoutResponseMsg;
        } finally {
            logoutLock.unlock();
        }
    }

    /**
     * Avoid waiting indefinitively for a matcher to respond in case it is down.
     *
     * @param name the name of the node that failed
     */
    public void onHeartBeatFailure(String name) {
        logoutLock.lock();
        try {
            for (Iterator<Map.Entry<LogoutRequestID, Response>> iter = logoutLists.entrySet().iterator(); iter.hasNext();) {

                Map.Entry<LogoutRequestID, Response> entry = iter.next();
                Response response = entry.getValue();

                // A failed node is counted as answered. The synthetic response is sent only when
                // that leaves no node outstanding; otherwise the entry keeps waiting for the
                // remaining nodes with isIncompleted set.
                if (response.isAwaiting(name)) {
                    response.received.add(name);
                    response.isIncompleted = true;
                    if (response.hasReceivedAllExpected()) {
                        // The generated response carries the requester's sub-ID, the original
                        // request ID and the INCOMPLETED flag, and is addressed back to that same
                        // requester.
                        LogoutResponse req = STMessageFactory.newLogoutResponse(
                                response.senderSubID, LogoutStatus.TECHNICAL_INCIDENT());
                        req.setLogoutRequestID(entry.getKey());
                        req.setCustomField("INCOMPLETED", response.isIncompleted);
                        req.getMessageRouting().setTargetSubID(response.senderSubID);
                        iter.remove();
                        baseInvokationService.sendMessage(req);
                    }
                }
            }
        } finally {
            logoutLock.unlock();
        }
    }

    public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
        this.baseInvokationService = baseInvokationService;
    }

    /**
     * Adds no state of its own; the tracking fields all come from ResponseQueue.
     */
    private class Response extends ResponseQueue<LogoutResponse> {
        protected Response(Object responseID, Set<String> expected, UserID sendSubID) {
            super(responseID, expected, sendSubID);
        }
    }
}
