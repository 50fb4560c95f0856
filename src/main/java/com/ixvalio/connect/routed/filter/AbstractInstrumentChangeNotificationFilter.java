/*
 * Abstract hook whose subclasses process a SecurityChangeNotification; the base class holds no
 * state.
 */
package com.ixvalio.connect.routed.filter;

import com.ixvalio.messages.structures.SecurityChangeNotification;

public abstract class AbstractInstrumentChangeNotificationFilter {
	
	public abstract void filterInstrumetChangeNotification(SecurityChangeNotification snReport);


}
