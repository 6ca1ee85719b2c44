package com.drabenex.gamescommon.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

/**
 * Base of the shared game events: they go to every logger type.
 */
public class CommonBaseEvent extends BaseAnalyticsEvent {

    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }
}
