/*
 * Defines the confirm_buy_extra event: the constructor fills in the language from the default
 * locale, and the caller may add pu_type, type and game.
 */
package com.drabenex.apalabrados.analyticsevent;

import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.logging.event.BaseAnalyticsEvent;

import java.util.Locale;

public class ConfirmBuyExtraEvent extends BaseAnalyticsEvent {

    public ConfirmBuyExtraEvent() {
        // Filled in here so each instance carries a language even if the caller sets only the
        // other parameters.
        setLanguage(Locale.getDefault().getLanguage());
    }

    @Override
    public AnalyticsLogger.Type[] getAnalyticsTypes() {
        return ANALYTICS_ALL;
    }

    public void setPowerUpType(String value) {
        setParameter("pu_type", value);
    }

    public void setType(String value) { setParameter("type", value); }

    public void setLanguage(String value) {
        setParameter("language", value);
    }

    public void setGame(String value) {
        setParameter("game", value);
    }

    @Override
    public String getEventId() {
        return "confirm_buy_extra";
    }

}
