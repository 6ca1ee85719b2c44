// Stand-in for the Yandex Mobile Ads SDK (ad service): the request of a banner, with its mediation parameters and bidding data.
package com.yandex.mobile.ads.common;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<String, String> parameters;
    private final String biddingData;

    private AdRequest(Map<String, String> parameters, String biddingData) {
        this.parameters = parameters;
        this.biddingData = biddingData;
    }

    public static class Builder {
        private final Map<String, String> parameters = new HashMap<>();
        private String biddingData;

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters.putAll(parameters);
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            this.biddingData = biddingData;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(parameters, biddingData);
        }
    }
}
