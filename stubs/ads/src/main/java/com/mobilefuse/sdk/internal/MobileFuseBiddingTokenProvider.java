// Stand-in for the MobileFuse ad network SDK (ad service): a bidding token is a fresh random id.
package com.mobilefuse.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

public class MobileFuseBiddingTokenProvider {
    public static void getToken(MobileFuseBiddingTokenRequest request, Context context, TokenGeneratorListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.privacyPreferences == null) listener.onTokenGenerationFailed("No privacy preferences");
            else listener.onTokenGenerated((request.testMode ? "test-" : "") + UUID.randomUUID());
        });
    }
}
