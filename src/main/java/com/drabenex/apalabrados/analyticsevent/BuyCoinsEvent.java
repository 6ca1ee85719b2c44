/*
 * Defines the buy_coins event, targeting ANALYTICS_ALL, with the language filled in at
 * construction and the bought value set by the caller.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

import java.util.Locale;

public class BuyCoinsEvent extends BaseAnalyticsEvent {

    public BuyCoinsEvent() {
    	// Uses the default locale's lowercase language code, for example "es", so callers need not
    	// supply it.
    	setLanguage(Locale.getDefault().getLanguage());
    }

    @Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return ANALYTICS_ALL;
	}

	@Override
	public String getEventId() {
		return "buy_coins";
	}

	public void setBoughtCoins(String value) {
		setParameter("bought", value);
	}

    public void setLanguage(String value) {
        setParameter("language", value);
    }
}
