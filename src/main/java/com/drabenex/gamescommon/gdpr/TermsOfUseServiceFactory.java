package com.drabenex.gamescommon.gdpr;

import android.content.Context;

/**
 * Builds the terms-of-use service of a screen, reporting to the default analytics tracker.
 */
public class TermsOfUseServiceFactory {

    public static TermsOfUseService instance(Context context) {
        return new TermsOfUseService(context, new DefaultTermsOfUseTracker(context));
    }
}
