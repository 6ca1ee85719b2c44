/*
 * Describes an interstitial impression analytics event for the inherited ANALYTICS_FLURRY logger
 * types; the one-argument constructor fills the language, country, from and source parameters, and
 * each setter writes one of them under its key.
 */
package com.drabenex.tools.logging.event;

import com.drabenex.tools.logging.AnalyticsLogger;

import java.util.Locale;

/**
 * Event logged when the interstitial is shown
 */
public class InterstitialImpressionEvent extends BaseAnalyticsEvent {
	// Interstitial from
	public static final String FROM_ROUND = "round";
	
	// Attribute labels
	private static final String FROM_ATTR = "from";
	private static final String SOURCE_ATTR = "source";
	private static final String LANGUAGE_ATTR = "language";
	private static final String COUNTRY_ATTR = "country";

	@Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return ANALYTICS_FLURRY;
	}

	/**
	 * Sets only the event id, so no parameter is present until a setter or the other constructor
	 * adds it.
	 */
	public InterstitialImpressionEvent() {
		setEventId("instertitial_show");
	}

	public InterstitialImpressionEvent(String source) {
		// Chained first so the event id is set before the parameters; from starts as FROM_ROUND
		// whatever the caller passes.
		this();
		setParameter(LANGUAGE_ATTR, Locale.getDefault().getDisplayLanguage());
		setParameter(COUNTRY_ATTR, Locale.getDefault().getDisplayCountry());
		setParameter(FROM_ATTR, FROM_ROUND);
		setParameter(SOURCE_ATTR, source);
	}
	
	public void setLangParameter(String l) {
		setParameter(LANGUAGE_ATTR, l);
	}
	
	public void setCountryParameter(String c) {
		setParameter(COUNTRY_ATTR, c);
	}
	
	public void setFromParameter(String f) {
		setParameter(FROM_ATTR, f);
	}
	
	public void setSourceParameter(String s) {
		setParameter(SOURCE_ATTR, s);
	}
	
}
