// Stand-in for the Yandex Mobile Ads SDK (ad service): a bidder token is a fresh random id for the requested format, given once the SDK is initialised.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

public class BidderTokenLoader {
    public static void loadBidderToken(Context context, BidderTokenRequestConfiguration request, BidderTokenLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.initialized) listener.onBidderTokenLoaded(request.adType.name().toLowerCase() + "-" + UUID.randomUUID());
            else listener.onBidderTokenFailedToLoad("MobileAds is not initialized");
        });
    }
}
