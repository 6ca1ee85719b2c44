// Stand-in for the MobileFuse ad network SDK (ad service): the result of a bidding token request.
package com.mobilefuse.sdk.internal;

public interface TokenGeneratorListener {
    void onTokenGenerated(String token);

    void onTokenGenerationFailed(String error);
}
