/*
 * Defines a turn event with a caller-chosen id that targets only ANALYTICS_FLURRY and carries a
 * type and a tile count.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class TurnPlayedEvent extends BaseAnalyticsEvent {

	@Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return ANALYTICS_FLURRY;
	}
	
	public TurnPlayedEvent(String eventId) {
		setEventId(eventId);
	}

	public void setType(String value) {
		setParameter("type", value);
	}

	public void setTileAmount(int value) {
		// The count is stored as text, so 7 becomes "7".
		setParameter("tile_amount", String.valueOf(value));
	}
}
