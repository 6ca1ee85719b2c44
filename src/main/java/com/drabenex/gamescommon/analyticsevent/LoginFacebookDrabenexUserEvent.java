/*
 * Event whose constructor fixes its id; it adds no parameters of its own.
 */
package com.drabenex.gamescommon.analyticsevent;

public class LoginFacebookDrabenexUserEvent extends CommonBaseEvent {

    public LoginFacebookDrabenexUserEvent() {
        setEventId("login_fb_link_drabenex_user");
    }

}
