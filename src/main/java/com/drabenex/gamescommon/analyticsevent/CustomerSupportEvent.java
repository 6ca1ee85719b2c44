/*
 * Analytics event customer_support, sent with no parameters of its own.
 */
package com.drabenex.gamescommon.analyticsevent;

public class CustomerSupportEvent extends CommonBaseEvent {

    public CustomerSupportEvent() {
        setEventId("customer_support");
    }
}
