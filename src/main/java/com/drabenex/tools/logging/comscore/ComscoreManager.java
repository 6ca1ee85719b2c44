package com.drabenex.tools.logging.comscore;

import android.content.Context;

import com.comscore.analytics.comScore;

/**
 * Reports the application's start to comScore under the given application name.
 */
public class ComscoreManager {

    public static void comScoreNotify(Context context, String appName) {
        comScore.setAppContext(context.getApplicationContext());
        comScore.setAppName(appName);
        comScore.onEnterForeground();
    }
}
