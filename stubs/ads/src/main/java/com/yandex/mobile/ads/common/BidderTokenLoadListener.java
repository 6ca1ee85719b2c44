// Stand-in for the Yandex Mobile Ads SDK (ad service): the result of a bidder token request.
package com.yandex.mobile.ads.common;

public interface BidderTokenLoadListener {
    void onBidderTokenLoaded(String bidderToken);

    void onBidderTokenFailedToLoad(String failureReason);
}
