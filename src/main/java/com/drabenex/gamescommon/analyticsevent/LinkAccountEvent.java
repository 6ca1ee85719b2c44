/*
 * Account-linking event with the fixed id "link_account" from getEventId, plus optional "type",
 * "from" and "user_type" parameters.
 */
package com.drabenex.gamescommon.analyticsevent;

public class LinkAccountEvent extends CommonBaseEvent {

    public void setType(String type) {
        setParameter("type", type);
    }

    public void setFrom(String from) {
        setParameter("from", from);
    }

    public void setUserType(String userType) {
        setParameter("user_type", userType);
    }

    @Override
    public String getEventId() {
        return "link_account";
    }
}
