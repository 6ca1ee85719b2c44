/*
 * Defines the move_action event, targeting ANALYTICS_ALL, which carries one action parameter set
 * through setAction.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class MoveActionEvent extends BaseAnalyticsEvent {

    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }

    @Override
    public String getEventId() {
    	return "move_action";
    }

    public void setAction(String value) {
    	setParameter("action", value);
    }
}
