/*
 * Merges holiday lists that arrive in several packets for one request into a single reply.
 * addHolidayListRequest registers a request ID with the node named in the request's ORIGIN field
 * and the requester's sender sub-ID. filterHolidayList adds each incoming packet to that entry and
 * releases a combined list only on the last packet. onHeartBeatFailure sends each entry waiting on
 * a failed node straight to its requester as an INCOMPLETED list. All three methods share the
 * holidaylists map under holidayListLock, and an entry leaves the map once it is released or sent.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.STMessageFactory;
import com.ixvalio.messages.fields.HLReqID;
import com.ixvalio.messages.fields.UserID;
import com.ixvalio.messages.structures.Holiday;
import com.ixvalio.messages.structures.HolidayList;
import com.ixvalio.messages.structures.HolidayListRequest;
import com.ixvalio.services.BaseInvokationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class HolidayListFilter {

    private BaseInvokationService baseInvokationService;
    private final ReentrantLock holidayListLock = new ReentrantLock();
    private final Map<HLReqID, QueryResponse> holidaylists = new HashMap<HLReqID, QueryResponse>();

    /**
     * Add the specified {@link HolidayListRequest} to the filter so that the response will be propagated.
     *
     * @param req the request to track
     */
    public void addHolidayListRequest(HolidayListRequest req) {
        holidayListLock.lock();
        try {
            HLReqID reqID = req.getHLReqID();
            // A repeated request ID keeps its first entry, so a duplicate does not reset holidays
            // already gathered.
            if (holidaylists.get(reqID) == null) {
                String nodeName = (String) req.getCustomField("ORIGIN");
                UserID senderSubID = req.getMessageRouting().getSenderSubID();
                holidaylists.put(reqID, new QueryResponse(senderSubID, nodeName));
            }
        } finally {
            holidayListLock.unlock();
        }
    }

    public HolidayList filterHolidayList(HolidayList req) {
        holidayListLock.lock();
        try {
            // Flagged lists are returned untouched before any map lookup, so they never add to or
            // complete a pending entry.
            if (req.hasCustomField("INCOMPLETED")) {
                return req;
            }

            HLReqID reqID = req.getHLReqID();
            QueryResponse resp = holidaylists.get(reqID);
            // Lists for untracked request IDs are returned unchanged rather than dropped.
            if (resp == null) {
                return req;
            }

            resp.addSubResponse(req);

            // Null tells the caller to hold this packet back; only the packet marked as last
            // produces output.
            if (!resp.isComplete()) {
                return null;
            }

            // The final packet carries every gathered holiday. For example, packets of 3 and 2
            // followed by a last packet of 1 give a list of 6. The entry is then removed, so a
            // later packet with this ID passes through as untracked.
            req.setHolidays(resp.getHolidays());
            holidaylists.remove(reqID);
            return req;
        } finally {
            holidayListLock.unlock();
        }
    }

    /**
     * Avoid waiting indefinitively for a matcher to respond in case one is down.
     *
     * @param name the name of the node that failed
     */
    public void onHeartBeatFailure(String name) {
        holidayListLock.lock();
        try {
            for (Iterator<Map.Entry<HLReqID, QueryResponse>> iter = holidaylists.entrySet().iterator(); iter.hasNext();) {

                Map.Entry<HLReqID, QueryResponse> entry = iter.next();
                QueryResponse response = entry.getValue();

                if (response.expectedNodeName.equals(name)) {
                    HolidayList req = STMessageFactory.newHolidayList();
                    req.setCustomField("INCOMPLETED", true);
                    HLReqID reqID = entry.getKey();
                    req.setHLReqID(reqID);
                    req.getMessageRouting().setTargetSubID(response.senderSubID);
                    req.setHolidays(response.getHolidays());
                    // Removing through the iterator keeps the loop valid while the map changes;
                    // the message is then sent while the lock is still held.
                    iter.remove();
                    baseInvokationService.sendMessage(req);
                }
            }
        } finally {
            holidayListLock.unlock();
        }
    }

    public void setBaseInvokationService(BaseInvokationService baseInvokationService) {
        this.baseInvokationService = baseInvokationService;
    }

    private class QueryResponse {

        /**
         * This is only an initial capacity; the list grows past 1000 if needed.
         */
        protected List<Holiday> results = new ArrayList<Holiday>(1000);
        protected boolean isComplete = false;
        protected final String expectedNodeName;
        protected UserID senderSubID;

        public QueryResponse(UserID ssid, String expectedNodeName) {
            this.senderSubID = ssid;
            this.expectedNodeName = expectedNodeName;
        }

        public void addSubResponse(HolidayList list) {
            results.addAll(list.getHolidays());
            // Completion depends only on the last-packet flag, not on how many packets have
            // arrived.
            if (list.getLastPacket()) {
                this.isComplete = true;
            }
        }

        public boolean isComplete() {
            return isComplete;
        }

        public List<Holiday> getHolidays() {
            return results;
        }
    }
}
