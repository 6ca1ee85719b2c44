// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the SDK class, this stub does not extend AdRequest.
 */
public final class AdManagerAdRequest {
    private final Map<String, String> customTargeting;
    private final Map<Class<?>, Bundle> networkExtras;
    private final String requestAgent;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = builder.customTargeting;
        networkExtras = builder.networkExtras;
        requestAgent = builder.requestAgent;
    }

    /**
     * A Map here; the SDK's getCustomTargeting returns a Bundle.
     */
    public Map<String, String> getCustomTargeting() { return customTargeting; }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) { return networkExtras.get(adapterClass); }

    public String getRequestAgent() { return requestAgent; }

    public static final class Builder {
        private final Map<String, String> customTargeting = new HashMap<>();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private String requestAgent;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
