// Stand-in for the AerServ SDK (not served by the registry): serves a blank ad and reports its events; no ad server is reached.
package com.aerserv.sdk;

import android.app.Activity;

public final class AerServSdk {

    private static String siteId;

    private AerServSdk() {
    }

    public static void init(Activity activity, String appSiteId) {
        siteId = appSiteId;
    }
}
