// Stand-in for the Yandex Mobile Ads SDK (ad service): the request of a bidder token for one ad format.
package com.yandex.mobile.ads.common;

import java.util.HashMap;
import java.util.Map;

public class BidderTokenRequestConfiguration {
    final AdType adType;
    final Map<String, String> parameters;

    private BidderTokenRequestConfiguration(AdType adType, Map<String, String> parameters) {
        this.adType = adType;
        this.parameters = parameters;
    }

    public static class Builder {
        private final AdType adType;
        private final Map<String, String> parameters = new HashMap<>();

        public Builder(AdType adType) {
            this.adType = adType;
        }

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters.putAll(parameters);
            return this;
        }

        public BidderTokenRequestConfiguration build() {
            return new BidderTokenRequestConfiguration(adType, parameters);
        }
    }
}
