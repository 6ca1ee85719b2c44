/*
 * Shows a non-cancelable consent dialog until the user accepts the terms, and records acceptance
 * in a private SharedPreferences file so later showPopup calls do nothing. showPopup checks the
 * stored flag, builds the dialog once through getGdprPopup and createTermsOfUseDialog, and shows
 * it if it is not already visible. The accept button writes the flag, and the terms button opens
 * the terms URL in WebViewActivity. Each of these steps also reports to the TermsOfUseTracker.
 */
package com.drabenex.gamescommon.gdpr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.webview.WebViewActivity;
import com.drabenex.utils.Logger;

public class TermsOfUseService {

    private static final String GAMESCOMMON_PREFS_TERMS_OF_USE = "com.drabenex.gdpr.TERMS_OF_USE";
    private static final String PREFS_POPUP_TERMS_ACCEPTED = "popup_terms_accepted";

    private final Context context;
    private final TermsOfUseTracker tracker;
    /**
     * Private preferences file that holds only the accepted flag; it is opened once, in the
     * constructor.
     */
    private final SharedPreferences sharedPreferences;
    /**
     * Built on first need and then reused, which is what makes the isShowing check in showPopup
     * prevent a second dialog from stacking on an open one.
     */
    @Nullable
    private AlertDialog dialog;

    public TermsOfUseService(Context context, TermsOfUseTracker tracker) {
        this.context = context;
        this.tracker = tracker;
        sharedPreferences = context.getSharedPreferences(GAMESCOMMON_PREFS_TERMS_OF_USE, Context.MODE_PRIVATE);
    }

    public void showPopup() {
        // The flag is read on every call, so once the accept listener writes it, later calls skip
        // the dialog entirely.
        if (!hasAcceptedTerms()) {
            AlertDialog popup = getGdprPopup();
            if (!popup.isShowing()) {
                popup.show();
            }
        }
    }

    public boolean hasAcceptedTerms() {
        return sharedPreferences.getBoolean(PREFS_POPUP_TERMS_ACCEPTED, false);
    }

    private AlertDialog getGdprPopup() {
        if (dialog == null) {
            // The return value is ignored because createTermsOfUseDialog also assigns the field.
            createTermsOfUseDialog();
        }
        return dialog;
    }

    private AlertDialog createTermsOfUseDialog() {
        // Tracked only when the dialog is built, not each time it is shown, so a dialog shown
        // again after the terms button closed it is not reported again.
        tracker.trackShowPopup();
        // Not cancelable, so back and outside taps don't close it and only the two buttons do; the
        // neutral button leaves the flag unset, so the dialog appears again on the next showPopup.
        return dialog = new AlertDialog.Builder(context)
            .setTitle(R.string.important)
            .setMessage(R.string.agree_privacy_confirm)
            .setCancelable(false)
            .setNeutralButton(R.string.terms_of_service, createShowTermsClickListener())
            .setPositiveButton(R.string.accept, createAcceptTermsClickListener())
            .create();
    }

    @NonNull
    private OnClickListener createAcceptTermsClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so hasAcceptedTerms returns true immediately afterwards.
                tracker.trackAcceptTerms();
                sharedPreferences.edit().putBoolean(PREFS_POPUP_TERMS_ACCEPTED, true).apply();
            }
        };
    }

    @NonNull
    private OnClickListener createShowTermsClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tracker.trackTermsClicked();
                // Any failure while building or starting the intent is only logged; the dialog has
                // already closed, and nothing else happens.
                try {
                    String privacyUrl = context.getString(R.string.terms_url);
                    Intent intent = WebViewActivity.builder(context, privacyUrl)
                        .setTitle(context.getString(R.string.terms_of_service))
                        .buildIntent();
                    context.startActivity(intent);
                } catch (Exception ex) {
                    Logger.d("TermsOfUseService", "Could not show terms.");
                }
            }
        };
    }
}
