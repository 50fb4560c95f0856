/*
 * Collects logon responses from several nodes for one logon request and releases a single
 * response, in up to two phases. addLogonRequestFilter records each node a request went to under
 * its request ID, and filterLogonResponse marks each node's answer. When all answers are in during
 * phase 1, it either finishes (non-connected status or no nodes reached) or rebroadcasts the
 * original logon through partitionManager and keeps waiting. In phase 2 it completes once
 * hasReceivedAllExpected holds again. onHeartBeatFailure counts a failed node as answered so
 * entries do not wait on it. The map and each entry's fields are shared state guarded by
 * logonLock.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.connect.routed.PartitionManager;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.LogonRequestID;
import com.ixvalio.messages.fields.LogonStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Logon;
import com.ixvalio.messages.structures.LogonResponse;
import com.ixvalio.services.BaseInvokationService;
import com.ixvalio.st.common.data.utils.DataUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogonFilter {
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private BaseInvokationService baseInvokationService;
    private PartitionManager partitionManager;
    private final ReentrantLock logonLock = new ReentrantLock();
    private final Map<LogonRequestID, Response> logonLists = new HashMap<LogonRequestID, Response>();

    /**
     * Add the specified {@link Logon} to the filter so that the response is propagated.
     *
     * @param logon the logon request to track
     */
    public void addLogonRequestFilter(Logon logon) {
        logonLock.lock();
        try {
            UserID senderSubID = logon.getMessageRouting().getSenderSubID();
            LogonRequestID requestID = logon.getLogonRequestID();
            String nodeName = (String) logon.getCustomField("ORIGIN");

            Response response = logonLists.get(requestID);
            // Only the first add for an ID creates the entry; later adds for the same ID just put
            // their node into the expected set, where a repeated node counts once.
            if (response == null) {
                response = new Response(logon, requestID, new HashSet<String>(), senderSubID);
                // A logon that already names a partition node skips phase 1, so its entry starts
                // in phase 2 and never triggers a rebroadcast.
                if (logon.getPartitionNodeName() != null) {
                    response.isPhase2 = true;
                }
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
    public LogonResponse filterLogonResponse(LogonResponse logonResponseMsg) {
        logonLock.lock();
        try {
            // Responses already flagged INCOMPLETED are returned as they are, without touching any
            // entry.
            if (logonResponseMsg.hasCustomField("INCOMPLETED")) {
                return logonResponseMsg;
            }

            LogonRequestID logonRequestID = logonResponseMsg.getLogonRequestID();

            Response response = logonLists.get(logonRequestID);

            // Unlike the holiday and order list filters, a response with no tracked request is
            // dropped by returning null.
            if (response == null) {
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuilder("Receiving logonResponse with no request associated :")
                            .append(logonResponseMsg).toString());
                }
                return null;
            }

            String name = (String) logonResponseMsg.getCustomField("ORIGIN");
            // Without an ORIGIN the sender cannot be marked as received, so the response is
            // dropped and the entry keeps waiting.
            if (name == null) {
                return null;
            }
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("Receiving logonResponse (reqID=").append(logonRequestID).append(", node=")
                        .append(name).append(")").toString());
            }
            response.received.add(name);

            // In phase 1 the latest response replaces msg and has its ORIGIN cleared, so msg ends
            // up as the last phase-1 answer. In phase 2 msg is kept, and custom fields are merged
            // between it and the incoming response through DataUtil.copyNonExistingCustomFields,
            // which runs only when a msg is stored.
            if (!response.isPhase2) {
                response.msg = logonResponseMsg;
                logonResponseMsg.forceCustomField("ORIGIN", null);
            } else {
                if (response.msg != null) {
                    DataUtil.copyNonExistingCustomFields(logonResponseMsg, response.msg);
                }
            }


            if (!response.hasReceivedAllExpected()) {
                return null;
            }
            if (response.isPhase2) {
                // remove original logonRequest
                logonLists.remove(logonRequestID);
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuilder("LogonResponse completed (reqID=").append(logonRequestID).append(
                            ", userID=").append(logonResponseMsg.getUser()).append(")").toString());
                }
                // An entry that began in phase 2 never stored a msg, so the last incoming response
                // is returned instead; in that case INCOMPLETED is not added here.
                if (response.msg != null) {
                    if (response.isIncompleted) {
                        response.msg.forceCustomField("INCOMPLETED", response.isIncompleted);
                    }
                    return response.msg;
                } else {
                   return logonResponseMsg;
                }
            } else {
                // start phase 2
                response.isPhase2 = true;
                // A non-connected outcome ends the request after phase 1 and returns the stored
                // msg, which is this same response with ORIGIN cleared.
                if (logonResponseMsg.getLogonStatus() != LogonStatus.CONNECTED()) {
                    logonLists.remove(logonRequestID);
                    if (log.isDebugEnabled()) {
                        log.debug(new StringBuilder("LogonResponse completed (reqID=").append(logonRequestID).append(
                                ", userID=").append(logonResponseMsg.getUser()).append(")").toString());
                    }
                    return response.msg;
                } else {
                    Logon logon = response.logon;
                    // The stored logon is reused for phase 2: force-if-connected is set and this
                    // response's custom fields are copied onto it before broadcasting.
                    logon.setIsForceIfAlreadyConnected(true);
                    logon.copyCustomFieldsFrom(logonResponseMsg);
                    int matchersNotified = partitionManager.broadcastToAllNodesTwoPhase(logon);
                    // When no node was notified nothing more can arrive, so the entry is removed
                    // and the phase-1 response is returned; otherwise null keeps the entry waiting
                    // in phase 2.
                    if (matchersNotified == 0) {
                        logonLists.remove(logonRequestID);
                        if (log.isDebugEnabled()) {
                            log.debug(new StringBuilder("LogonResponse completed (reqID=").append(logonRequestID)
                                    .append(", userID=").append(logonResponseMsg.getUser()).append(")").toString());
                        }
                        return response.msg;
                    } else {
                        return null;
                    }
                }
            }
        } finally {
            logonLock.unlock();
        }
    }

    /**
     * Avoid waiting indefinitively for a matcher to respond in case it is down.
     *
     * @param name the name of the node that failed
     */
    public void onHeartBeatFailure(String name) {
        logonLock.lock();
        try {
            for (Iterator<Map.Entry<LogonRequestID, Response>> iter = logonLists.entrySet().iterator(); iter.hasNext();) {

                Map.Entry<LogonRequestID, Response> entry = iter.next();
                Response response = entry.getValue();

                // The failed node is marked as received and the entry flagged incomplete, so a
                // response that later completes the entry in phase 2 also carries INCOMPLETED.
                if (response.isAwaiting(name)) {
                    response.received.add(name);
                    response.isIncompleted = true;
                    if (response.hasReceivedAllExpected()) {
                        LogonResponse req = null;
                        // Only a phase-2 entry reuses its stored msg. A phase-1 entry, or a
                        // phase-2 entry with no msg, gets a fresh TECHNICAL_INCIDENT response
                        // carrying the request ID.
                        if (response.isPhase2) {
                            req = response.msg;
                        }
                        if (req == null) {
                            req = STMessageFactory.newLogonResponse(null,
                                    LogonStatus.TECHNICAL_INCIDENT(), null, null, false);
                            req.setLogonRequestID(entry.getKey());
                        }
                        // The sent response is flagged INCOMPLETED and addressed to the original
                        // requester's sender sub-ID.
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

    public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
        this.baseInvokationService = baseInvokationService;
    }

    public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }

    /**
     * Per-request state: msg is the response to hand back, logon is the original request kept for
     * the phase-2 broadcast, and isPhase2 says which phase the entry is in.
     */
    private class Response extends ResponseQueue<LogonResponse> {

        protected LogonResponse msg;
        protected Logon logon;
        protected boolean isPhase2 = false;

        protected Response(Logon logon, Object responseID, Set<String> expected, UserID sendSubID) {
            super(responseID, expected, sendSubID);
            this.logon = logon;
        }
    }
}
