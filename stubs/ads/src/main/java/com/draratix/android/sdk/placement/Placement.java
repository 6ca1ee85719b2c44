// Stand-in for the DraraTix ad network SDK (ad service): a placement that loads a blank full-screen ad, which opens, rewards and closes when shown.
package com.draratix.android.sdk.placement;

import android.os.Handler;
import android.os.Looper;
import com.draratix.android.sdk.core.DraraTix;
import com.draratix.android.sdk.core.DraraTixErrors;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Placement {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final String name;
    private boolean adAvailable;

    public Placement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAdAvailable() {
        return adAvailable;
    }

    public void loadAd(Function1<Boolean, Unit> callback) {
        main.post(() -> {
            adAvailable = DraraTix.isInitialized();
            callback.invoke(adAvailable);
        });
    }

    public void showAd(DraraTixRewardedShowListener listener) {
        if (!adAvailable) {
            listener.onAdDisplayError(this, DraraTixErrors.NO_FILL);
            return;
        }
        adAvailable = false;
        listener.onAdStarted(this);
        listener.onAdImpression(this);
        listener.onAdRewarded(this, name, 1);
        listener.onAdClosed(this, true);
    }
}
