package com.drabenex.tools.logging;

import android.app.Activity;
import android.content.Context;

import com.drabenex.tools.logging.event.BaseAnalyticsEvent;
import com.drabenex.tools.logging.localytics.LocalyticsManager;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Sends analytics events to the loggers that each event names: Flurry and Localytics.
 */
public class AnalyticsLogger {

    public enum Type {
        FLURRY, LOCALYTICS
    }

    protected Context mContext;

    private LocalyticsManager mLocalyticsManager;

    void afterInject() {
        mLocalyticsManager = new LocalyticsManager(mContext);
    }

    public void onStart(Activity activity) {
        FlurryAgent.onStartSession(activity);
        mLocalyticsManager.open();
    }

    public void onStop(Activity activity) {
        FlurryAgent.onEndSession(activity);
        mLocalyticsManager.close();
    }

    public void tagEvent(BaseAnalyticsEvent event) {
        for (Type type : event.getAnalyticsTypes()) {
            // Each logger gets its own copy, so later changes to the event do not reach it.
            HashMap<String, String> parameters = new HashMap<String, String>(event.getParameters());
            switch (type) {
                case FLURRY:
                    FlurryAgent.logEvent(event.getEventId(), parameters);
                    break;
                case LOCALYTICS:
                    mLocalyticsManager.tagEvent(event.getEventId(), parameters);
                    break;
            }
        }
    }
}
