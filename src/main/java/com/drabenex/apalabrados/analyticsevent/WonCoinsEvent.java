/*
 * Defines the coins_won event, targeting ANALYTICS_ALL, with the default locale's language filled
 * in; callers add the type and amount.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

import java.util.Locale;

public class WonCoinsEvent extends BaseAnalyticsEvent {

    public WonCoinsEvent() {
        setLanguage(Locale.getDefault().getLanguage());
    }

    @Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return ANALYTICS_ALL;
	}

	@Override
	public String getEventId() {
		return "coins_won";
	}

	public void setType(String value) {
		setParameter("type", value);
	}

	/**
	 * The amount is taken as a string, unlike the int setters elsewhere, so callers format it
	 * themselves.
	 */
	public void setAmount(String value) {
		setParameter("amount", value);
	}

    public void setLanguage(String value) {
        setParameter("language", value);
    }
}
