/*
 * Describes a banner_show analytics event sent to the inherited ANALYTICS_FLURRY logger types,
 * carrying from, source and the default locale's language and country as parameters.
 */
package com.drabenex.tools.logging.event;

import com.drabenex.tools.logging.AnalyticsLogger;

import java.util.Locale;

/**
 * Event logged when the banner is shown (impression)
 */
public class BannerImpressionEvent extends BaseAnalyticsEvent {
	// Banner types
	public static final String FROM_DASHBOARD = "dashboard";
	/**
	 * Values meant for the from argument of the constructor.
	 */
	public static final String FROM_SHARE = "share";	
	
	private static final String FROM_ATTR = "from";
	private static final String SOURCE_ATTR = "source";
	private static final String LANGUAGE_ATTR = "language";
	private static final String COUNTRY_ATTR = "country";

	@Override
	public AnalyticsLogger.Type[] getAnalyticsTypes() {
		return ANALYTICS_FLURRY;
	}

	public BannerImpressionEvent(String from, String source) {
		setEventId("banner_show");
		// Language and country are the display names of the default locale at construction time,
		// such as English and United States for an en_US locale shown in English; the setters
		// below write under these same keys.
		setParameter(LANGUAGE_ATTR, Locale.getDefault().getDisplayLanguage());
		setParameter(COUNTRY_ATTR, Locale.getDefault().getDisplayCountry());
		setParameter(FROM_ATTR, from);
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
