/*
 * Receives Amazon in-app purchase callbacks and passes receipts and failures to the listener given
 * at construction. A successful user-data reply starts a purchase-updates fetch. Each page of
 * updates sends every receipt to the same onPurchaseResponse used for new purchases, and the next
 * page is requested while more remain. Product data is only logged.
 */
package com.drabenex.gamescommon.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Map;

public class AmazonPurchasingManager implements PurchasingListener {

	public AmazonPurchasingListener mAmazonPurchasingListener;

	public AmazonPurchasingManager(AmazonPurchasingListener amazonPurchasingListener){
		mAmazonPurchasingListener = amazonPurchasingListener;
	}

	@Override
	public void onUserDataResponse(final UserDataResponse response) {
		final UserDataResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
			case SUCCESSFUL:
				// Safe to start the IAP flow
				PurchasingService.getPurchaseUpdates(false);
				break;
			// Failure and no support are ignored: no updates are fetched and the listener is not
			// told.
			case FAILED:
			case NOT_SUPPORTED:
				break;
		}
	}

	@Override
	public void onProductDataResponse(final ProductDataResponse response) {
		final ProductDataResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:
			final Map<String, Product> productData = response.getProductData();
			for (final String key : productData.keySet()) {
				final Product product = productData.get(key);
				final String productInfo = String.format(
						"Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
						product.getTitle(), product.getProductType(), product.getSku(),
						product.getPrice(), product.getDescription());
				Log.v("AmazonPurchase", productInfo);
			}
			break;
		// Statuses not listed here are neither logged nor reported.
		case FAILED:
			Log.v("AmazonPurchase", "ItemDataRequestStatus: FAILED");
			break;
		}
	}

	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
		switch (status) {
			case SUCCESSFUL:
				// The receipt and user data go to the listener together.
				mAmazonPurchasingListener.onPurchaseResponse(purchaseResponse.getReceipt(), purchaseResponse.getUserData());
				break;
			// Every non-successful status reaches the listener as one onError call, with no detail
			// of the cause.
			default:
			mAmazonPurchasingListener.onError();
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
		switch (response.getRequestStatus()) {
			case SUCCESSFUL:
				// Restored receipts use the same callback as fresh purchases, so the listener
				// cannot tell them apart.
				for (final Receipt receipt : response.getReceipts()) {
					mAmazonPurchasingListener.onPurchaseResponse(receipt, response.getUserData());
				}
				// Requests the next page; that reply comes back through this same method.
				if (response.hasMore()){
					PurchasingService.getPurchaseUpdates(false);
				}
				break;
			default:
				mAmazonPurchasingListener.onError();
				break;
		}
	}


}
