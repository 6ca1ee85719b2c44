package com.drabenex.gamescommon.amazon;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

/**
 * Receives the Amazon purchases that AmazonPurchasingManager accepts.
 */
public interface AmazonPurchasingListener {

    void onPurchaseResponse(Receipt receipt, UserData userData);

    void onError();
}
