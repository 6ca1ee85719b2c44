package com.drabenex.gamescommon.helper;

/**
 * The outcome of a billing request: the store's response code and a message.
 */
public class ProductBillingResult {

    private final int mResponse;
    private final String mMessage;

    public ProductBillingResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    @Override
    public String toString() {
        return "ProductBillingResult: " + mResponse + " " + mMessage;
    }
}
