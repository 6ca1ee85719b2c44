package com.drabenex.apalabrados.domain.subscription;

/**
 * A subscription product as the store details it; read from the store's JSON.
 */
public class SubscriptionDetailModel {

    private String productId;
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }
}
