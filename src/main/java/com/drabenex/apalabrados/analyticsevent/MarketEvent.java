/*
 * Defines the market event with the fixed id "market". The constructor fills in the language from
 * the default locale, and callers add the from, shop and extra parameters, using the value
 * constants below.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

import java.util.Locale;

public class MarketEvent extends BaseAnalyticsEvent {

    /**
     * Private and returned by getEventId. Its string equals SHOP_MARKET's, but the two are
     * separate fields.
     */
    private static String EVENT_ID = "market";

    /**
     * Values for setFrom, setShop and setExtra; the setters take any string, so these are not
     * enforced.
     */
    public static String FROM_GAMEBOARD = "gameboard";
    public static String FROM_DASHBOARD = "dashboard";
    public static String SHOP_MARKET = "market";
    public static String SHOP_NO_COINS_DIALOG = "no_coins_dialog";
    public static String EXTRA_DICTIONARY = "diccionario";
    public static String EXTRA_LETTERS = "letras";
    public static String EXTRA_VALIDATOR = "validador";
    public static String SKINS = "skins";

    /**
     * Keys used by the setters below: language, shop, from and extra.
     */
    public static String LANGUAGE_ATTR = "language";
    public static String SHOP_ATTR = "shop";
    public static String FROM_ATTR = "from";
    public static String EXTRA_ATTR = "extra";

    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    public MarketEvent() {
        // Fills in the default locale's lowercase code, for example "es", before any caller setter
        // runs.
        setLanguage(Locale.getDefault().getLanguage());
    }

    public void setLanguage(String value) {
        setParameter(LANGUAGE_ATTR, value);
    }

    public void setFrom(String value) {
        setParameter(FROM_ATTR, value);
    }

    public void setShop(String value) {
        setParameter(SHOP_ATTR, value);
    }

    public void setExtra(String value) {
        setParameter(EXTRA_ATTR, value);
    }
}
