/*
 * Collapses the SupervisionReports of a request sent to several nodes into one report.
 * addSupervisionFilter adds a node to the request's expected set. filterSupervisionReport records
 * each reporting node (its ORIGIN field) as received and withholds reports until every expected
 * node has answered. The completing report is returned with ORIGIN cleared, and the entry is
 * removed. onHeartBeatFailure counts a failed node as having answered. All of this state lives in
 * one map guarded by one lock.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.SVReqID;
import com.ixvalio.messages.fields.SupervisionStatus;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.SupervisionReport;
import com.ixvalio.services.BaseInvokationService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupervisionFilter {
    
    private final Logger log = LoggerFactory.getLogger(getClass());
    private BaseInvokationService baseInvokationService;
    
    public SupervisionFilter() {
        supervisionListLock = new ReentrantLock();
        svReportListsBySVReqID = new HashMap<SVReqID, ResponseQueue<SupervisionReport>>();
    }
    private final ReentrantLock supervisionListLock;
    /**
     * Package-private map holding one ResponseQueue per supervision request ID, which tracks the
     * expected and received node names.
     */
    final Map<SVReqID, ResponseQueue<SupervisionReport>> svReportListsBySVReqID;
    
    /**
     * Called once per target node. The first call for an ID creates the entry with that sender sub
     * ID, and later calls only add node names. A repeated node name counts once, because the set
     * is a HashSet.
     */
    public void addSupervisionFilter(final SVReqID svReqID, final String nodeName, UserID senderSubID) {
        this.supervisionListLock.lock();
        try{
            ResponseQueue<SupervisionReport> response = this.svReportListsBySVReqID.get(svReqID);
            if(response == null){
                response = new ResponseQueue<SupervisionReport>(svReqID, new HashSet<String>(), senderSubID);
                this.svReportListsBySVReqID.put(svReqID,response);
            }
            response.expected.add(nodeName);
            if(log.isDebugEnabled()) {
                log.info("Adding Supervision filter (reqID=" + svReqID + ", node=" + nodeName + ")");
            }
        } finally{
            this.supervisionListLock.unlock();
        }
    }
    
    public SupervisionReport filterSupervisionReport(SupervisionReport report) {
        
        this.supervisionListLock.lock();
        try{
            // Reports already flagged INCOMPLETED, like the REJECTED ones built on node failure,
            // skip the bookkeeping.
            if(report.hasCustomField("INCOMPLETED")) {
                return report;
            }
            
            final SVReqID svReqID = report.getSVReqID();
            
            final ResponseQueue<SupervisionReport> response = this.svReportListsBySVReqID.get(svReqID);
            if (response == null) {
                return report;
            }
            // ORIGIN names the node that answered, and that name is what gets matched against the
            // expected set.
            final String name = (String) report.getCustomField("ORIGIN");
            response.received.add(name);
            if(log.isDebugEnabled()) {
                log.info("Receiving SupervisionReport (reqID=" + svReqID + ", node=" + name + ")");
            }
            // With expected nodes {A, B}, A's report returns null and B's report completes the set
            // and is returned. The content of earlier reports is not copied into the returned one.
            if(!response.hasReceivedAllExpected()){
                return null;
            }
            // This is set when a node failed while the request was pending but the set was not yet
            // complete, so the forwarded report carries the incomplete mark.
            if(response.isIncompleted){
                report.forceCustomField("INCOMPLETED",response.isIncompleted);
            }
            // ORIGIN is cleared so the merged report does not name just one node.
            report.forceCustomField("ORIGIN",null);
            
            // Removing the entry makes later reports with this ID pass through unfiltered.
            if(this.svReportListsBySVReqID.remove(report.getSVReqID()) == null) {
                log.error("Supervision Request Identifier=" + report.getSVReqID()
                        + " not found.");
            }
            else{
                if(log.isDebugEnabled()) {
                    log.info("SupervisionReport  completed (reqID=" + svReqID + ")");
                }
            }
            return report;
            
        } finally{
            this.supervisionListLock.unlock();
        }
    }
    
    /**
     * A failed node counts as received in every pending request still waiting for it, and the
     * request is flagged incomplete. If that completes the set, a REJECTED report goes to the
     * original sender. Otherwise the flag is carried by the later merged report.
     */
    public void onHeartBeatFailure(String name){
        this.supervisionListLock.lock();
        try{
            for(final Iterator<Map.Entry<SVReqID, ResponseQueue<SupervisionReport>>> iter = svReportListsBySVReqID.entrySet().iterator(); iter.hasNext(); ){
                final Map.Entry<SVReqID, ResponseQueue<SupervisionReport>> entry = iter.next();
                final ResponseQueue<SupervisionReport> response = entry.getValue();
                if (response.isAwaiting(name)) {
                    // the failed node counts as answered, the result is marked incomplete
                    response.received.add(name);
                    response.isIncompleted = true;
                    if(response.hasReceivedAllExpected()){
                        
                        SVReqID reqID = entry.getKey();
                        // A new report built from the request ID with REJECTED status stands in
                        // for the missing answers and is routed to the sender recorded when the
                        // entry was created.
                        SupervisionReport report = STMessageFactory.newSupervisionReport(reqID, SupervisionStatus.REJECTED());
                        report.setCustomField("INCOMPLETED",response.isIncompleted);
                        report.getMessageRouting().setTargetSubID(response.senderSubID);
                        // The entry is removed before sending so that filterSupervisionReport
                        // passes later reports for this ID straight through.
                        iter.remove();
                        baseInvokationService.sendMessage(report);
                    }
                }
            }
        } finally{
            this.supervisionListLock.unlock();
        }
    }
    
    /**
     * Must be set before a heartbeat failure completes a pending request, since that path sends
     * through it.
     */
    public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
        this.baseInvokationService = baseInvokationService;
    }
}
