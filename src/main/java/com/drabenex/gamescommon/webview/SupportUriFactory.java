package com.drabenex.gamescommon.webview;

import android.content.Context;
import android.net.Uri;

import com.drabenex.gamescommon.R;

import java.util.Locale;

/**
 * The address of the support page, on the game's web host in the device's language.
 */
public class SupportUriFactory {

    public Uri getSupportUri(Context context) {
        return Uri.parse("http://" + context.getString(R.string.web) + "/" + Locale.getDefault().getLanguage() + "/mobile/support");
    }
}
