/*
 * Prefers launching an installed sibling app, pro before lite, and otherwise opens the lite app's
 * store page. The store link is built from the market scheme, or from the base of the
 * application's own store URL when the application provides one.
 */
package com.drabenex.tools.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drabenex.tools.IApplicationMarket;
import com.drabenex.utils.Logger;
import com.drabenex.utils.Utils;

/**
 * Opening the maker's other apps.
 */
public class DrabenexAppsUtils {

    /**
     * Starts the pro or lite app of the given package prefix when one is installed; otherwise
     * opens the store page of the lite app.
     */
    public static void runOrGoToMarket(Activity activity, String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        String pkg = null;
        // With prefix "com.example.game", the package com.example.game.pro is checked first, then
        // com.example.game.lite.
        if (Utils.appIsInstalled(activity, prefix + ".pro")) {
            pkg = prefix + ".pro";
        } else if (Utils.appIsInstalled(activity, prefix + ".lite")) {
            pkg = prefix + ".lite";
        }
        if (pkg != null) {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
            // An installed package with no launch intent falls through to the store page.
            if (launchIntent != null) {
                activity.startActivity(launchIntent);
                return;
            }
        }
        try {
            String marketPrefix = "market://details?id=";
            if (activity.getApplication() instanceof IApplicationMarket) {
                String ownUrl = ((IApplicationMarket) activity.getApplication()).getMarketURL();
                // Assumes the own store URL ends with this app's package name; cutting that many
                // characters off leaves the store's base link, to which the target's lite package
                // is appended.
                marketPrefix = ownUrl.substring(0, ownUrl.length() - activity.getPackageName().length());
            }
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + prefix + ".lite")));
        } catch (ActivityNotFoundException e) {
            // A device with no app that can open the store link only gets the error logged.
            Logger.e("DrabenexAppsUtils", e.getMessage());
        }
    }
}
