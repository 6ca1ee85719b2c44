// Stand-in for the Mobclix SDK (an ad service, not served): shows a blank banner for each ad asked for and reports it to the listeners; no ad server is reached.
package com.mobclix.android.sdk;

import android.content.Context;

/** The 300x50 banner. */
public class MobclixMMABannerXLAdView extends MobclixAdView {

    public MobclixMMABannerXLAdView(Context context) {
        super(context);
    }
}
