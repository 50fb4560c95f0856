/*
 * A ResponseQueue that also holds its originating request, a response slot and a phase flag that
 * starts false.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.fields.UserID;

import java.util.Set;

public class TwoPhasesResponse<T,U> extends ResponseQueue<U> {
    protected T request;
    protected U response;
    protected boolean isPhase2 = false;
    
    protected TwoPhasesResponse(T request, Object responseID, Set<String> expected, UserID sendSubID) {
        super(responseID, expected,sendSubID);
        this.request = request;
    }
}
