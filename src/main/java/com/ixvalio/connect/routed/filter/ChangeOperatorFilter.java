/*
 * Collects ChangeOperatorReport replies from the partition nodes a ChangeOperatorRequest went to,
 * and lets one report through per request once every expected node has answered.
 * addChangeOperatorRequestFilter records each request's ORIGIN node under its ChangeOperatorReqID.
 * filterChangeOperatorReport returns null for every report except the one that completes a
 * request. onHeartBeatFailure treats a failed node as having answered and, when that completes a
 * request, sends a FAILURE report itself. Reports are not merged: the completing node's report is
 * the answer.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.ChangeOperatorReqID;
import com.ixvalio.messages.fields.ChangeOperatorStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.ChangeOperatorReport;
import com.ixvalio.messages.structures.ChangeOperatorRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeOperatorFilter {
	
	private static final Logger log = LoggerFactory.getLogger(ChangeOperatorFilter.class);
	private final ReentrantLock responseLock = new ReentrantLock();
	private final Map<ChangeOperatorReqID, Response> responsesByReqID = new HashMap<>();

	private BaseInvokationService baseInvokationService;

	public void addChangeOperatorRequestFilter(ChangeOperatorRequest cor) {
		responseLock.lock();
		try {
			final UserID senderSubID = cor.getMessageRouting().getSenderSubID();
			final ChangeOperatorReqID changeOperatorReqID = cor.getChangeOperatorReqID();
			final String nodeName = (String) cor.getCustomField("ORIGIN");

			Response response = responsesByReqID.get(changeOperatorReqID);
			if (response == null) {
				response = new Response(changeOperatorReqID, new HashSet<String>(), senderSubID);
				responsesByReqID.put(changeOperatorReqID, response);
			}
			response.expected.add(nodeName);
			if (log.isDebugEnabled())
				log.debug("Adding ChangeOperatorFilter (reqID=" + changeOperatorReqID + ", node=" + nodeName + ")");

		} finally {
			responseLock.unlock();
		}
	}

	public ChangeOperatorReport filterChangeOperatorReport(ChangeOperatorReport cor) {
		responseLock.lock();
		try {
			// Reports already carrying INCOMPLETED skip matching.
			if (cor.hasCustomField("INCOMPLETED"))
				return cor;

			final ChangeOperatorReqID changeOperatorReqID = cor.getChangeOperatorReqID();
			final Response response = responsesByReqID.get(changeOperatorReqID);
			// Unlike AliveOrdersFilter, a report with no pending request is dropped, not passed
			// through.
			if (response == null)
				return null;

			final String nodeName = (String) cor.getCustomField("ORIGIN");
			response.received.add(nodeName);
			
			if (log.isDebugEnabled())
				log.debug("Receiving ChangeOperatorReport (reqID=" + changeOperatorReqID + ", node=" + nodeName + ")");
			// Example: with A and B expected, A's report returns null and B's report is returned
			// as the single answer; A's status is never looked at.
			if (!response.hasReceivedAllExpected())
				return null;

			if (response.isIncompleted)
				cor.forceCustomField("INCOMPLETED", response.isIncompleted);

			// Both node markers are cleared on the returned report, after the per-node bookkeeping
			// that used ORIGIN has finished.
			cor.forceCustomField("ORIGIN", null);
			cor.getMessageRouting().setPartitionNodeName(null);

			responsesByReqID.remove(changeOperatorReqID);
			
			if (log.isDebugEnabled()) 
				log.debug("ChangeOperatorReport completed (reqID=" + changeOperatorReqID + ")");
			
			return cor;
		} finally {
			responseLock.unlock();
		}
	}

	public void onHeartBeatFailure(final String nodeName) {
		responseLock.lock();
		try {
			final Iterator<Map.Entry<ChangeOperatorReqID, Response>> iter = responsesByReqID.entrySet().iterator();
			while (iter.hasNext()) {
				final Map.Entry<ChangeOperatorReqID, Response> entry = iter.next();
				final Response response = entry.getValue();
				if (response.isAwaiting(nodeName)) {
					response.received.add(nodeName);
					// Example: if B's heartbeat fails after A answered, B counts as received, the
					// request is complete, and a FAILURE report marked INCOMPLETED goes to the
					// original sender instead of any node's report.
					response.isIncompleted = true;
					if (response.hasReceivedAllExpected()) {
						ChangeOperatorReport report = STMessageFactory.newChangeOperatorReport(entry.getKey(),
								ChangeOperatorStatus.FAILURE());
						report.setCustomField("INCOMPLETED", response.isIncompleted);
						report.setReason("All expected ChangeOperatorReports have not been received");
						report.getMessageRouting().setTargetSubID(response.senderSubID);
						iter.remove();
						baseInvokationService.sendMessage(report);
					}
				}
			}
		} finally {
			responseLock.unlock();
		}
	}

	/**
	 * Adds nothing to ResponseQueue; no report is stored between calls, unlike the order list kept
	 * by AliveOrdersFilter.
	 */
	private class Response extends ResponseQueue<ChangeOperatorReport> {

		protected Response(final Object responseID, final Set<String> expected, final UserID sendSubID) {
			super(responseID, expected, sendSubID);
		}

	}

	public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
		this.baseInvokationService = baseInvokationService;
	}

}
