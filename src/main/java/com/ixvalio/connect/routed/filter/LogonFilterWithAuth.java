/*
 * Single-phase variant of the logon filter. Each logon response from a tracked node is marked as
 * received, and once hasReceivedAllExpected holds, the response that completed the set is
 * returned. The class keeps its own lock, map, logger and service field, separate from the
 * superclass fields of the same names. It overrides every public superclass method except
 * setPartitionManager, so no phase-2 broadcast happens here. onHeartBeatFailure counts a failed
 * node as answered and, if that completes an entry, sends a TECHNICAL_INCIDENT response flagged
 * INCOMPLETED to the requester.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.services.BaseInvokationService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogonFilterWithAuth extends LogonFilter {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private BaseInvokationService baseInvokationService;
    private final ReentrantLock logonLock = new ReentrantLock();
    /**
     * Entries are plain ResponseQueue objects; no stored message or phase flag is needed because
     * the answer is whichever response completes the set.
     */
    private final Map<LogonRequestID, ResponseQueue<LogonResponse>> logonLists = new HashMap<LogonRequestID, ResponseQueue<LogonResponse>>();

    /**
     * Add the specified {@link Logon} to the filter so that the response is propagated.
     *
     * @param logon the logon request to track
     */
    @Override
    public void addLogonRequestFilter(Logon logon) {
        logonLock.lock();
        try {
            UserID senderSubID = logon.getMessageRouting().getSenderSubID();
            LogonRequestID requestID = logon.getLogonRequestID();
            String nodeName = (String) logon.getCustomField("ORIGIN");

            ResponseQueue<LogonResponse> response = logonLists.get(requestID);
            // The first add for an ID creates the entry; each add, including repeats, puts its
            // ORIGIN node into the expected set, where a repeated node counts once.
            if (response == null) {
                response = new ResponseQueue<LogonResponse>(requestID, new HashSet<String>(), senderSubID);
                logonLists.put(logon.getLogonRequestID(), response);
            }
            response.expected.add(nodeName);
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("Adding logonRequestFilter (reqID=").append(requestID).append(", node=")
                        .append(nodeName).append(")").toString());
            }
        } finally {
            logonLock.unlock();
        }
    }

    /**
     * Collect the {@link LogonResponse} received from all involved {@link MatchingNode}. Once we got all the expected
     * responses, the LogonResponse is returned. Otherwise, accumulate the message, and wait for the next responses to
     * be returned.
     *
     * @param logonResponseMsg the response received from a node
     * @return the completed response, or null while responses are still pending
     */
    @Override
    public LogonResponse filterLogonResponse(LogonResponse logonResponseMsg) {
        logonLock.lock();
        try {
            // Already-flagged responses bypass tracking and are returned as they are.
            if (logonResponseMsg.hasCustomField("INCOMPLETED")) {
                return logonResponseMsg;
            }

            LogonRequestID logonRequestID = logonResponseMsg.getLogonRequestID();

            ResponseQueue<LogonResponse> response = logonLists.get(logonRequestID);

            // Responses for untracked requests are dropped by returning null.
            if (response == null) {
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuilder("Receiving logonResponse with no request associated :")
                            .append(logonResponseMsg).toString());
                }
                return null;
            }

            String name = (String) logonResponseMsg.getCustomField("ORIGIN");
            if (name == null) {
                return null;
            }
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("Receiving logonResponse (reqID=").append(logonRequestID).append(", node=")
                        .append(name).append(")").toString());
            }
            response.received.add(name);
            // ORIGIN is cleared on every counted response, so whichever one completes the set
            // leaves without it.
            logonResponseMsg.forceCustomField("ORIGIN", null);

            // Null holds back every response except the one that makes hasReceivedAllExpected
            // true; only that one is passed on.
            if (!response.hasReceivedAllExpected()) {
                return null;
            }
            // remove original logonRequest
            logonLists.remove(logonRequestID);
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("LogonResponse completed (reqID=").append(logonRequestID)
                        .append(", userID=").append(logonResponseMsg.getUser()).append(")").toString());
            }
            // Flagged INCOMPLETED if a node failed while the request was pending.
            if (response.isIncompleted) {
                logonResponseMsg.forceCustomField("INCOMPLETED", response.isIncompleted);
            }
            return logonResponseMsg;
        } finally {
            logonLock.unlock();
        }
    }

    /**
     * Avoid waiting indefinitively for a matcher to respond in case it is down.
     *
     * @param name the name of the node that failed
     */
    @Override
    public void onHeartBeatFailure(String name) {
        logonLock.lock();
        try {
            for (Iterator<Map.Entry<LogonRequestID, ResponseQueue<LogonResponse>>> iter = logonLists.entrySet().iterator(); iter
                    .hasNext();) {

                Map.Entry<LogonRequestID, ResponseQueue<LogonResponse>> entry = iter.next();
                ResponseQueue<LogonResponse> response = entry.getValue();

                // A failed node is counted as answered and the entry marked incomplete. If other
                // nodes are still pending, the entry stays, and the response that later completes
                // it gets INCOMPLETED in filterLogonResponse.
                if (response.isAwaiting(name)) {
                    response.received.add(name);
                    response.isIncompleted = true;
                    if (response.hasReceivedAllExpected()) {
                        LogonResponse req = STMessageFactory.newLogonResponse(null,
                                LogonStatus.TECHNICAL_INCIDENT(), null, null, false);
                        req.setLogonRequestID(entry.getKey());
                        req.forceCustomField("INCOMPLETED", response.isIncompleted);
                        req.getMessageRouting().setTargetSubID(response.senderSubID);
                        iter.remove();
                        baseInvokationService.sendMessage(req);
                    }
                }
            }
        } finally {
            logonLock.unlock();
        }
    }

    @Override
    public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
        this.baseInvokationService = baseInvokationService;
    }
}
