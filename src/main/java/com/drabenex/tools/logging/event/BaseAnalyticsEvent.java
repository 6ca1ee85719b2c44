package com.drabenex.tools.logging.event;

import com.drabenex.tools.logging.AnalyticsLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * An event for AnalyticsLogger: an id, string parameters, and the logger types it goes to.
 */
public abstract class BaseAnalyticsEvent {

    protected static final AnalyticsLogger.Type[] ANALYTICS_ALL = AnalyticsLogger.Type.values();
    protected static final AnalyticsLogger.Type[] ANALYTICS_FLURRY = {AnalyticsLogger.Type.FLURRY};

    private String mEventId;
    private final Map<String, String> mParameters = new HashMap<String, String>();

    public abstract AnalyticsLogger.Type[] getAnalyticsTypes();

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    /**
     * A later value under the same name replaces the earlier one.
     */
    public void setParameter(String name, String value) {
        mParameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return mParameters;
    }
}
