/*
 * Coordinates a two-phase ChangeUserSettings exchange across partition nodes, keyed by CUSReqID.
 * The first request seen for an ID is kept, along with the set of ORIGIN nodes expected to answer.
 * In phase 1, filterChangeUserSettingsReport holds back reports until all expected nodes have
 * answered. A non-OK final status then ends the exchange; otherwise the kept request is
 * rebroadcast through the PartitionManager, and phase 2 replies are awaited before the stored
 * phase-1 report is released. onHeartBeatFailure counts a lost node as answered and may send the
 * final report itself. All state sits in one map under one lock.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.connect.routed.PartitionManager;
import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.CUSReqID;
import com.ixvalio.messages.fields.ChangeUserSettingsStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.ChangeUserSettingsReport;
import com.ixvalio.messages.structures.ChangeUserSettingsRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeUserSettingsFilter {
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	private final ReentrantLock changeUserSettingsLock = new ReentrantLock();
	private final Map<CUSReqID, TwoPhasesResponse<ChangeUserSettingsRequest, ChangeUserSettingsReport>> changeUserSettingsLists = new HashMap<CUSReqID, TwoPhasesResponse<ChangeUserSettingsRequest, ChangeUserSettingsReport>>();

	private BaseInvokationService baseInvokationService;
	private PartitionManager partitionManager;

	public void addChangeUserSettingsFilter(ChangeUserSettingsRequest cus) {
		changeUserSettingsLock.lock();
		try {
			final UserID senderSubID = cus.getMessageRouting().getSenderSubID();
			final CUSReqID changeUserSettingsReqID = cus.getCUSReqID();
			final String nodeName = (String) cus.getCustomField("ORIGIN");

			TwoPhasesResponse<ChangeUserSettingsRequest, ChangeUserSettingsReport> response = changeUserSettingsLists.get(changeUserSettingsReqID);
			if (response == null) {
				// Only the first request for an ID is kept; later ones only add nodes to the
				// expected set, and the kept request is what phase 2 rebroadcasts.
				response = new TwoPhasesResponse<ChangeUserSettingsRequest, ChangeUserSettingsReport>(cus, changeUserSettingsReqID, new HashSet<String>(), senderSubID);
				changeUserSettingsLists.put(changeUserSettingsReqID, response);
			}
			response.expected.add(nodeName);
			if (log.isDebugEnabled())
				log.debug("Adding ChangeUserSettings filter (reqID=" + changeUserSettingsReqID + ", node=" + nodeName + ")");

		} finally {
			changeUserSettingsLock.unlock();
		}
	}

	public ChangeUserSettingsReport filterChangeUserSettingsReport(ChangeUserSettingsReport report) {
		changeUserSettingsLock.lock();
		try {
			if (report.hasCustomField("INCOMPLETED"))
				return report;

			final CUSReqID changeUserSettingsReqID = report.getCUSReqID();
			final TwoPhasesResponse<ChangeUserSettingsRequest, ChangeUserSettingsReport> response = changeUserSettingsLists.get(changeUserSettingsReqID);
			if (response == null) {
				if (log.isDebugEnabled()) {
					log.debug("Receiving ChangeUserSettingsReport with no request associated :" + report);
				}
				// Unknown IDs pass through unchanged, while a known ID without ORIGIN is dropped
				// below.
				return report;
			}

			final String nodeName = (String) report.getCustomField("ORIGIN");
			if (nodeName == null)
				return null;
			if (log.isDebugEnabled())
				log.debug("Receiving ChangeUserSettingsReport (reqID=" + changeUserSettingsReqID + ", node=" + nodeName + ")");
			
			response.received.add(nodeName);
			if (!response.isPhase2){
				// Each phase-1 report replaces the stored one, so the last node to answer in phase
				// 1 supplies the report finally returned; its ORIGIN is cleared now.
				response.response = report;
				report.forceCustomField("ORIGIN", null);
			}
			if (!response.hasReceivedAllExpected())
				return null;
			// In phase 2 the incoming report's status is not examined; once all are received, the
			// stored phase-1 report is returned, flagged INCOMPLETED if isIncompleted was set, or
			// this report is returned if none was stored.
			if (response.isPhase2) {
				changeUserSettingsLists.remove(changeUserSettingsReqID);
				if (log.isDebugEnabled())
					log.debug("ChangeUserSettings completed (reqID=" + changeUserSettingsReqID + ", userID=" + report.getMessageRouting().getSenderSubID() + ")");
				if (response.response != null) {
					if (response.isIncompleted)
						response.response.forceCustomField("INCOMPLETED", response.isIncompleted);
					return response.response;
				} else {
					return report;
				}
			}
			response.isPhase2 = true;
			// Only the status of the report that completes phase 1 is checked; that report is also
			// the stored one at this point, so it is what gets returned.
			if (ChangeUserSettingsStatus.OK() != report.getStatus()) {
				changeUserSettingsLists.remove(changeUserSettingsReqID);
				if (log.isDebugEnabled())
					log.debug("ChangeUserSettingsReport completed (reqID=" + changeUserSettingsReqID + ", userID=" + report.getMessageRouting().getSenderSubID() + ")");
				return response.response;
			}

			final ChangeUserSettingsRequest req = response.request;
			req.copyCustomFieldsFrom(report);
			// Example: with A and B expected, B's OK report completes phase 1; if the broadcast
			// returns 2, null is returned and the phase-2 replies finish the exchange, while a
			// return of 0 ends it at once with B's report.
			final int nbreq = partitionManager.broadcastToAllNodesTwoPhase(req);
			if (nbreq != 0)
				return null;
			changeUserSettingsLists.remove(changeUserSettingsReqID);
			if (log.isDebugEnabled())
				log.debug("ChangeUserSettingsReport completed (reqID=" + changeUserSettingsReqID + ", userID=" + report.getMessageRouting().getSenderSubID() + ")");
			return response.response;
		} finally {
			changeUserSettingsLock.unlock();
		}
	}

	public void onHeartBeatFailure(final String nodeName) {
		changeUserSettingsLock.lock();
		try {
			final Iterator<Map.Entry<CUSReqID, TwoPhasesResponse<ChangeUserSettingsRequest, ChangeUserSettingsReport>>> iter = changeUserSettingsLists.entrySet().iterator();
			while (iter.hasNext()) {
				final Map.Entry<CUSReqID, TwoPhasesResponse<ChangeUserSettingsRequest, ChangeUserSettingsReport>> entry = iter.next();
				final TwoPhasesResponse<ChangeUserSettingsRequest, ChangeUserSettingsReport> response = entry.getValue();
				if (response.isAwaiting(nodeName)) {
					response.received.add(nodeName);
					response.isIncompleted = true;
					if (response.hasReceivedAllExpected()) {
						ChangeUserSettingsReport report = null;

						final CUSReqID changeUserSettingsReqID = entry.getKey();
						// During phase 1 any stored report is ignored and a TECHNICAL_INCIDENT
						// report carrying the CUSReqID is built instead; in phase 2 the stored
						// phase-1 report is reused.
						if (response.isPhase2) {
							report = response.response;
						}
						if (report == null) {
							report = STMessageFactory.newChangeUserSettingsReport();
							report.setStatus(ChangeUserSettingsStatus.TECHNICAL_INCIDENT());
							report.setCUSReqID(changeUserSettingsReqID);
						}
						report.setCustomField("INCOMPLETED", response.isIncompleted);
						report.getMessageRouting().setTargetSubID(response.senderSubID);
						iter.remove();
						baseInvokationService.sendMessage(report);
					}
				}
			}
		} finally {
			changeUserSettingsLock.unlock();
		}
	}

	public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
		this.baseInvokationService = baseInvokationService;
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}
}
