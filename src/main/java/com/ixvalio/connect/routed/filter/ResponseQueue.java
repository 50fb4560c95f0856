package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.fields.UserID;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks which nodes a reply is expected from and which have answered.
 */
public class ResponseQueue<T> {
	protected Set<String> expected = new HashSet<String>();
	protected Set<String> received = new HashSet<String>();
	protected Object responseID;
	protected UserID senderSubID;
	
	protected boolean isIncompleted;

	protected ResponseQueue(Object responseID, Set<String> expected, UserID senderSubID) {
		this.responseID = responseID;
		this.expected = expected;
		this.senderSubID = senderSubID;
	}

	/**
	 * The merge is complete once every expected name is received. An empty expected set counts as
	 * complete.
	 */
	protected boolean hasReceivedAllExpected() {
		return received.containsAll(expected);
	}

	/**
	 * True while the node is expected and has not answered yet: only such a node's failure makes
	 * the merge incomplete.
	 */
	protected boolean isAwaiting(String name) {
		return expected.contains(name) && !received.contains(name);
	}

}
