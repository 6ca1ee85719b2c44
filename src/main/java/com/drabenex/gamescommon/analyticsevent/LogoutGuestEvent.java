/*
 * Guest logout event with the fixed id "logout_guest" from getEventId and one "option_selected"
 * parameter.
 */
package com.drabenex.gamescommon.analyticsevent;

public class LogoutGuestEvent extends CommonBaseEvent {

    public void setOptionsSelected(String optionSelected) {
        setParameter("option_selected", optionSelected);
    }

    @Override
    public String getEventId() {
        return "logout_guest";
    }

}
