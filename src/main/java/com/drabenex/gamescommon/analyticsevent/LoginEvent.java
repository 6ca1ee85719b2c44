/*
 * Login event whose id comes from the chosen constructor: "login" by default, or any given id.
 * getDomain extracts the part of an email after "@".
 */
package com.drabenex.gamescommon.analyticsevent;

public class LoginEvent extends CommonBaseEvent {



    public LoginEvent(String eventId, String domain, String email) {
        super();
            setEventId(eventId);
            // The domain is the parameter name and the email its value.
            setParameter(domain, email);
    }

    public LoginEvent(String id){
        setEventId(id);
    }


    public static String getDomain(String email) {

        return (email.indexOf("@") != -1 ?
                email.substring(email.indexOf("@") + 1) : "error");
    }

    public LoginEvent() {
        super();
        setEventId("login");
    }


    public void setType(String type){
        setParameter("type", type);
    }

}
