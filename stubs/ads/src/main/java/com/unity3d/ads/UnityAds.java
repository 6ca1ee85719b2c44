// Stand-in for the Unity Ads SDK (not served by the registry): plays a blank full-screen "video" that counts as completed when closed.
package com.unity3d.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public final class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The game's placements, as its dashboard would list them. */
    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};

    private static IUnityAdsListener listener;
    private static boolean ready;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
                    }
                    return;
                }
                ready = true;
                // Both listed placements are reported ready at once, while the real SDK reports a
                // placement ready only once it has fetched an ad for it.
                for (String placementId : PLACEMENTS) {
                    if (listener != null) {
                        listener.onUnityAdsReady(placementId);
                    }
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready && Arrays.asList(PLACEMENTS).contains(placementId);
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            if (listener != null) {
                listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not ready");
            }
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View blank = new View(activity);
        blank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(blank);
        // Any close, even an instant tap, reports COMPLETED in this stub, while the real SDK plays
        // a video and can report SKIPPED.
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
        }
    }
}
