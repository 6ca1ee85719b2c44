/*
 * Callbacks reporting a purchase failure, a success with its result string, a verification
 * exception, or unsupported billing.
 */
package com.drabenex.gamescommon;

import com.drabenex.gamescommon.helper.ProductBillingResult;

public interface IBillingListener
{
   void onPurchaseError(ProductBillingResult result);

   void onPurchaseSucceded(String purchaseResult);

   void onApiVerificationException(Exception exception);

   void onBillingUnsupported();
}
