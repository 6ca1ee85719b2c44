/*
 * Talks to the Play Store in-app billing service (API version 3) to check subscription ownership
 * and read SKU details. connect binds to that service, and the ServiceConnection stores the binder
 * and reports readiness through the Callback. mService is null until then, so callers must wait
 * for onServiceConnected before querying. Purchase data and detail JSON are parsed with one shared
 * Gson instance.
 */
package com.drabenex.apalabrados.repo.subscriptions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.drabenex.apalabrados.domain.error.RepositoryException;
import com.drabenex.apalabrados.domain.subscription.SubscriptionDetailModel;
import com.drabenex.apalabrados.domain.subscription.SubscriptionsRepository;
import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.apalabrados.repo.util.GsonProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class SubscriptionsAPI implements SubscriptionsRepository {

	/**
	 * Binding callbacks from the system; a disconnect clears the binder and flag so the next
	 * connect binds again.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			connected = false;
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			connected = true;
			mService = IInAppBillingService.Stub.asInterface(service);
			// Notifies whichever callback was most recently passed to connect.
			callback.onServiceConnected();
		}
	};
	private String packageName;
	private boolean connected;
	private IInAppBillingService mService;
	private Gson gson;
	private Callback callback;
	private static final String TAG = SubscriptionsAPI.class.getSimpleName();
	private static SubscriptionsAPI instance;

	private SubscriptionsAPI() {
		this.gson = GsonProvider.provide();
	}

	/**
	 * Created on the first call; every later call returns the same instance and its binding state.
	 */
	public static SubscriptionsAPI getInstance() {
		if (instance == null) {
			instance = new SubscriptionsAPI();
		}
		return instance;
	}

	public void connect(final Context context, final Callback callback) {
		this.callback = callback;
		this.packageName = context.getPackageName();
		// Already bound: readiness is reported at once instead of binding a second time.
		if (this.connected) {
			this.callback.onServiceConnected();
		} else {
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// Setting the package makes the intent explicit, which bindService requires for
			// service intents on recent Android releases.
			serviceIntent.setPackage("com.android.vending");
			context.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@NonNull
	@Override
	public ValidatorSubscription.STATE getSubscriptionState(final String productId) {
		try {
			// A null continuation token reads only the first page of owned subscriptions.
			Bundle activeSubs = mService.getPurchases(3, this.packageName, "subs", null);
			if (activeSubs.getInt("RESPONSE_CODE") == 0) {
				ArrayList ownedSkus = activeSubs.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				for (Object ownedSkuObj : ownedSkus) {
					SubscriptionDTO subscription = this.gson.fromJson((String) ownedSkuObj, SubscriptionDTO.class);
					// The first purchase matching productId decides the result: autoRenewing true
					// maps to SUBSCRIBED, false (still owned but not renewing) to UNSUBSCRIBED.
					if (subscription.productId.contentEquals(productId)) {
						if (subscription.autoRenewing) {
							return ValidatorSubscription.STATE.SUBSCRIBED;
						} else {
							return ValidatorSubscription.STATE.UNSUBSCRIBED;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getSubscriptionState: ", e);
		}
		// Reached when nothing matches, the response code is non-zero, or any exception occurs,
		// including mService still being null before connection.
		return ValidatorSubscription.STATE.NOT_SUBSCRIBED;
	}

	@NonNull
	@Override
	public SubscriptionDetailModel getSubscriptionDetails(final String productId) throws RepositoryException {
		ArrayList<String> skuList = new ArrayList<>();
		skuList.add(productId);
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		try {
			// Asks for details of exactly the one SKU put in skuList.
			Bundle product = mService.getSkuDetails(3, this.packageName, "subs", querySkus);
			int response = product.getInt("RESPONSE_CODE");
			if (response != 0) {
				throw new RepositoryException(String.format(Locale.getDefault(), "Error getting the Product: %s from PlayStore. Response Code: %d", productId, response));
			}
			ArrayList<String> responseList = product.getStringArrayList("DETAILS_LIST");
			// Only the first entry is used; an empty list throws IndexOutOfBoundsException, which
			// is wrapped below.
			String details = responseList.get(0);
			return this.gson.fromJson(details, SubscriptionDetailModel.class);
		} catch (Exception e) {
			Log.e(TAG, "getSubscriptionState: ", e);
			// The RepositoryException thrown above for a non-zero code is also caught here and
			// wrapped in another RepositoryException.
			throw new RepositoryException(e);
		}
	}

	public interface Callback {
		void onServiceConnected();
	}
}
