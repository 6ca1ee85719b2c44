/*
 * Builds the product-purchase event from the product string and a completion flag.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class MonetizationBuyProduct extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.MONETIZATION_BUY_PRODUCT;
    }

    public MonetizationBuyProduct(String product, boolean purchaseCompleted) {
        attributes.add("product", product);
        // Stored as 1 or 0, so a false flag still produces the attribute, with value 0.
        this.setBooleanAttribute("purchase_completed", purchaseCompleted);
    }
}
