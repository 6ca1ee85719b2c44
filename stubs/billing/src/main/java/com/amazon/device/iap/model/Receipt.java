// Stand-in for Amazon's IAP receipt.
package com.amazon.device.iap.model;

/**
 * Lacks Amazon's purchase date, cancel date and canceled flag.
 */
public final class Receipt {

    private final String receiptId;
    private final String sku;
    private final ProductType productType;

    public Receipt(String receiptId, String sku, ProductType productType) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }
}
