/*
 * Gifting analytics event with a fixed id. setBought records the int under the bought parameter as
 * a decimal string.
 */
package com.drabenex.gamescommon.analyticsevent;

public class BuyTicketsNoTicketsPopup extends GiftingAnalyticsEvent {

    private static final String EVENT_ID = "buy_tickets_no_tickets_popup";
    private static final String BOUGHT_ATTR = "bought";

    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    public void setBought(int bought) {
        setParameter(BOUGHT_ATTR, String.valueOf(bought));
    }
}
