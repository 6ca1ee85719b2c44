// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): the answer to a bid request.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
