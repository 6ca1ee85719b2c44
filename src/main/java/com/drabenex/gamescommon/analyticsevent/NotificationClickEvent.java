/*
 * Notification tap event whose id "notification_click" is set in the constructor. Setters add
 * type, language and status, and status is stored under the name "app_status".
 */
package com.drabenex.gamescommon.analyticsevent;

public class NotificationClickEvent extends CommonBaseEvent {

    public NotificationClickEvent() {
        super();
        setEventId("notification_click");
    }

    public void setType(String type) {
        setParameter("type", type);
    }

    public void setLanguage(String language) {
        setParameter("language", language);
    }

    public void setStatus(String status) {
        setParameter("app_status", status);
    }
}
