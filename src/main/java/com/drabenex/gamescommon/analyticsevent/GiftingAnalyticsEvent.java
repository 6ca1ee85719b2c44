/*
 * Base class for the gifting events. It sends them to the logger types held in ANALYTICS_FLURRY,
 * and every shown subclass inherits that choice.
 */
package com.drabenex.gamescommon.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class GiftingAnalyticsEvent extends BaseAnalyticsEvent {

	@Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return ANALYTICS_FLURRY;
	}
	
}
