// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * The blank ad of the stand-in: callbacks come on the main thread, as the SDK delivers them, and
 * an interstitial is a full-screen blank dialog that a touch or the back key closes.
 */
public final class BlankAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BlankAd() {
    }

    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** Returns false when there is no activity to show it on. */
    public static boolean showFullScreen(Context context, final Runnable onClosed) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View blank = new View(context);
        blank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(blank);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        return true;
    }

    /**
     * Shows a loaded full-screen ad: showed, impression and its (nil) paid event at once; when the
     * blank ad is closed, onClosing runs before the dismissal.
     */
    public static void showFullScreenContent(Activity activity, FullScreenContentCallback callback,
                                             OnPaidEventListener paidEventListener, final Runnable onClosing) {
        final FullScreenContentCallback content = callback != null ? callback : new FullScreenContentCallback() { };
        boolean shown = showFullScreen(activity, () -> {
            onClosing.run();
            content.onAdDismissedFullScreenContent();
        });
        if (!shown) {
            content.onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "No activity to show the ad on"));
            return;
        }
        content.onAdShowedFullScreenContent();
        content.onAdImpression();
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(new AdValue("USD", 0));
        }
    }
}
