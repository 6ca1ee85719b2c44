// Stand-in for the Smart AdServer SDK (an ad service, not served): loads and shows a blank ad and reports it to the response handler; no ad server is reached.
package com.smartadserver.android.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.smartadserver.android.library.ui.SASAdView;

/** A loaded interstitial shows at once as a full-screen blank dialog that a touch or the back key closes. */
public class SASInterstitialView extends SASAdView {

    private static int defaultAdLoadingTimeout;
    private Dialog dialog;

    public SASInterstitialView(Context context) {
        super(context);
    }

    /** Nothing here takes that long: the blank ad loads at once. */
    public static void setDefaultAdLoadingTimeout(int millis) {
        defaultAdLoadingTimeout = millis;
    }

    @Override
    protected Exception showBlankAd() {
        Context context = getContext();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return new IllegalStateException("No activity to show the interstitial on");
        }
        final Dialog shown = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View blank = new View(context);
        blank.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                shown.dismiss();
                return true;
            }
        });
        shown.setContentView(blank);
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                fireStateChange(HIDDEN);
            }
        });
        dialog = shown;
        shown.show();
        return null;
    }

    @Override
    public void reset() {
        super.reset();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
