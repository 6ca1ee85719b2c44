/*
 * Exception that carries a ProductBillingResult. Every constructor ends in the (result, cause)
 * constructor, which uses the result's message as the exception message and keeps the result for
 * getResult.
 */
package com.drabenex.gamescommon.helper;

public class ProductBillingException extends Exception {

    private static final long serialVersionUID = 7357855356208009145L;
    /**
     * Package-private and not final, so other classes in this package can read it or replace it
     * directly.
     */
    ProductBillingResult mResult;

    public ProductBillingException(ProductBillingResult r) {
        this(r, null);
    }

    public ProductBillingException(int response, String message) {
        this(new ProductBillingResult(response, message));
    }

    public ProductBillingException(ProductBillingResult r, Exception cause) {
        // r must not be null, because its message is read before the field is set.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public ProductBillingException(int response, String message, Exception cause) {
        this(new ProductBillingResult(response, message), cause);
    }

    public ProductBillingResult getResult() {
        return mResult;
    }
}
