package com.drabenex.tools.api.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The addresses of the game server (API), the chat server and the XMPP server, and the
 * environment (dev, test, stg, prod, proxy) chosen for each in the debug screen.
 *
 * An address is a setting, read in this order: the preference saved with setURL for the chosen
 * environment; the system property "drabenex.[api|chat|xmpp].url.[environment]"; the system
 * property "drabenex.[api|chat|xmpp].url"; the local default (the chat server falls back to the
 * API address).
 */
public class URLManager {

    public enum Environment {
        DEV, TEST, STG, PROD, PROXY
    }

    public enum Service {
        API, CHAT, XMPP
    }

    private static final String PREFERENCES = "url_manager";
    private static final String DEFAULT_API_URL = "http://localhost:8080";
    private static final String DEFAULT_XMPP_HOST = "localhost";
    private static final String XMPP_PREFIX = "xmpp://";

    protected Context mContext;

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String key(Service service) {
        return service.name().toLowerCase(Locale.US);
    }

    public Environment getEnvironment(Service service) {
        String name = getPreferences().getString(key(service) + "_environment", Environment.PROD.name());
        return Environment.valueOf(name);
    }

    public void setEnvironment(Service service, Environment environment) {
        getPreferences().edit().putString(key(service) + "_environment", environment.name()).commit();
    }

    /**
     * Saves the address of a service for its current environment.
     */
    public void setURL(Service service, String url) {
        getPreferences().edit().putString(key(service) + "_url_" + getEnvironment(service).name().toLowerCase(Locale.US), url).commit();
    }

    private String getURL(Service service, String fallback) {
        String environment = getEnvironment(service).name().toLowerCase(Locale.US);
        String url = getPreferences().getString(key(service) + "_url_" + environment, null);
        if (url == null) {
            url = System.getProperty("drabenex." + key(service) + ".url." + environment);
        }
        if (url == null) {
            url = System.getProperty("drabenex." + key(service) + ".url");
        }
        if (url == null) {
            url = fallback;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getBaseURL() {
        return getURL(Service.API, DEFAULT_API_URL);
    }

    /**
     * The stand-in server speaks plain HTTP, so the secured address is the base address unless set
     * apart through the property "drabenex.api.securedurl".
     */
    public String getSecuredBaseURL() {
        return System.getProperty("drabenex.api.securedurl", getBaseURL());
    }

    public String getChatURL() {
        return getURL(Service.CHAT, getBaseURL());
    }

    public String getXmppURL() {
        return XMPP_PREFIX + getXmppURLWithoutPrefix();
    }

    public String getXmppURLWithoutPrefix() {
        String url = getURL(Service.XMPP, DEFAULT_XMPP_HOST);
        return url.startsWith(XMPP_PREFIX) ? url.substring(XMPP_PREFIX.length()) : url;
    }

    /**
     * Names this application to the servers (for example in the XMPP resource).
     */
    public String getApplicationPrefix() {
        return mContext.getPackageName();
    }
}
