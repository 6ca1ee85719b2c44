/*
 * Analytics event for opening the notification center, sent only to the ANALYTICS_FLURRY logger
 * types and always carrying an empty open parameter.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

public class NotificationCenterEvent extends BaseAnalyticsEvent{
	public NotificationCenterEvent() {
		setParameter("open", "");
	}
	@Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return ANALYTICS_FLURRY;
	}
	@Override
	public String getEventId() {
		return "notification_center";
	}
}
