/*
 * Runs in-app purchases against one of two stores, chosen once from the installer package: Amazon
 * IAP when the app was installed by the Amazon store, otherwise the Google Play billing service
 * bound over AIDL. A purchase flows from purchaseProduct to the store's UI, then to
 * onActivityResult (Play) or the Amazon listener. From there a background thread has shopDataSouce
 * confirm the receipt with the server, and the notify methods post the outcome to the main looper
 * for every registered IBillingListener. setup must run after the fields are set, and a Play
 * purchase needs registerActivity first. The list from registerProducts decides item types,
 * consumption and which prices are queried.
 */
package com.drabenex.gamescommon.shop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.android.vending.billing.IInAppBillingService;
import com.drabenex.gamescommon.BillingType;
import com.drabenex.gamescommon.IBillingListener;
import com.drabenex.gamescommon.amazon.AmazonPurchasingListener;
import com.drabenex.gamescommon.amazon.AmazonPurchasingManager;
import com.drabenex.gamescommon.datasource.ShopDataSouce;
import com.drabenex.gamescommon.helper.ProductBillingResult;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.shop.dto.ProductDTO;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.utils.AppUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing facade of the shops: buys products through Google Play in-app billing (or Amazon IAP
 * when the app was installed from Amazon), has the server confirm each receipt and tells the
 * registered IBillingListeners the outcome on the main thread.
 */
public class ShopManager {

    private static final String TAG = "ShopManager";
    /**
     * Version 3 of the Play billing AIDL API, passed on every call to the service.
     */
    private static final int API_VERSION = 3;
    /**
     * The activity must hand this code back to onActivityResult; any other request code is ignored
     * there.
     */
    public static final int BUY_REQUEST_CODE = 10001;
    /** Play billing response codes. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ERROR = 6;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    /**
     * Installer package name that makes getBillingType choose Amazon.
     */
    private static final String AMAZON_INSTALLER = "com.amazon.venezia";

    protected AnalyticsLogger mAnalyticsLogger;
    protected CredentialsManager mCredentialsManager;
    protected ShopDataSouce shopDataSouce;
    protected AppUtils mAppUtils;
    protected Context mContext;

    /**
     * Always iterated through listeners(), never directly.
     */
    private final List<IBillingListener> mListeners = new ArrayList<IBillingListener>();
    /**
     * Maps a store id to its display price. It is written by the price-query thread and read from
     * the UI, so every access locks the map itself.
     */
    private final Map<String, String> mLocalizedPrices = new HashMap<String, String>();
    /**
     * Bound to the main looper, so every listener call runs on the UI thread whichever thread
     * reported the outcome.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private ProductListDTO mProducts;
    private IInAppBillingService mService;
    private BillingType mBillingType;
    /**
     * Product of the purchase in progress; used as the product id when the store's answer carries
     * none.
     */
    private String mPendingProductId;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Prices can only be asked once the service is connected, so the query starts here as
            // well as in registerProducts. Whichever of the two happens last is the one that
            // actually queries.
            mService = IInAppBillingService.Stub.asInterface(service);
            queryLocalizedPrices();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // While this is null, checkBillingSupported reports unsupported and Play purchases
            // fail with code 3.
            mService = null;
        }
    };

    /**
     * Called once the fields are injected: picks the store and connects to it.
     */
    protected void setup() {
        // Amazon purchase results arrive through this listener, not through onActivityResult.
        if (getBillingType() == BillingType.AMAZON) {
            PurchasingService.registerListener(mContext, new AmazonPurchasingManager(new AmazonPurchasingListener() {
                @Override
                public void onPurchaseResponse(Receipt receipt, UserData userData) {
                    confirmAmazonPurchase(receipt, userData);
                }

                @Override
                public void onError() {
                    notifyPurchaseError(new ProductBillingResult(RESULT_ERROR, "Amazon purchase failed"));
                }
            }));
        } else {
            // Binding is asynchronous: mService stays null until onServiceConnected runs. A
            // SecurityException leaves it null.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            try {
                mContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                Log.e(TAG, "Billing service can't be bound", e);
            }
        }
    }

    public BillingType getBillingType() {
        // Computed once and cached. For example, installer "com.amazon.venezia" gives AMAZON. A
        // null installer (none recorded, or the package not found) gives GOOGLE_PLAY, as does any
        // other installer.
        if (mBillingType == null) {
            String installer = null;
            try {
                installer = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
            } catch (IllegalArgumentException e) {
                // not installed through a store
            }
            mBillingType = AMAZON_INSTALLER.equals(installer) ? BillingType.AMAZON : BillingType.GOOGLE_PLAY;
        }
        return mBillingType;
    }

    public void registerListener(IBillingListener listener) {
        // Null and duplicate registrations are skipped, so each listener gets one call per event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterListener(IBillingListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The activity that starts the store's purchase screen and gets its result.
     */
    public void registerActivity(Activity activity) {
        mActivity = activity;
        if (getBillingType() == BillingType.AMAZON) {
            // Asks Amazon for the current user; the answer goes to the PurchasingService listener
            // registered in setup.
            PurchasingService.getUserData();
        }
    }

    public void unRegisterActivity(Activity activity) {
        // Only the activity that is currently registered can clear itself. A late call from an
        // activity that has already been replaced leaves the new one in place.
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    /**
     * Tells the listeners when the store can't take payments.
     */
    public void checkBillingSupported() {
        // Amazon is never reported as unsupported.
        if (getBillingType() == BillingType.AMAZON) {
            return;
        }
        // Any code but 0 counts as unsupported. That includes 3 when the service isn't bound or
        // the call throws, and any nonzero answer from the service.
        if (getBillingResponse() != RESULT_OK) {
            for (IBillingListener listener : listeners()) {
                listener.onBillingUnsupported();
            }
        }
    }

    private int getBillingResponse() {
        if (mService == null) {
            return RESULT_BILLING_UNAVAILABLE;
        }
        try {
            return mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
        } catch (Exception e) {
            Log.e(TAG, "isBillingSupported", e);
            return RESULT_BILLING_UNAVAILABLE;
        }
    }

    /**
     * Starts the store's purchase of a product (a product of the list, or the subscription).
     */
    public void purchaseProduct(String productId) {
        if (getBillingType() == BillingType.AMAZON) {
            // Amazon needs no bound service or activity here; its result comes back to the
            // listener set in setup.
            mPendingProductId = productId;
            PurchasingService.purchase(productId);
            return;
        }
        if (mService == null || mActivity == null) {
            notifyPurchaseError(new ProductBillingResult(RESULT_BILLING_UNAVAILABLE, "Billing unavailable"));
            return;
        }
        ProductDTO product = getProduct(productId);
        // A product that isn't registered, or an APP_ITEM, is bought as a subscription ("subs");
        // every other type is bought as "inapp". For example, before registerProducts runs, every
        // id goes through as "subs".
        String type = product == null || product.getType() == ProductDTO.ItemType.APP_ITEM ? ITEM_TYPE_SUBS : ITEM_TYPE_INAPP;
        try {
            // The user id goes in as the developer payload of the purchase.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), productId, type,
                    String.valueOf(mCredentialsManager.getUserId()));
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                notifyPurchaseError(new ProductBillingResult(response, "Purchase not started"));
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Set only once the buy intent is valid, just before the purchase screen opens.
            mPendingProductId = productId;
            mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Log.e(TAG, "purchaseProduct", e);
            notifyPurchaseError(new ProductBillingResult(RESULT_ERROR, e.getMessage()));
        }
    }

    /**
     * Takes the result of the store's purchase screen; other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != BUY_REQUEST_CODE) {
            return;
        }
        if (data == null) {
            notifyPurchaseError(new ProductBillingResult(RESULT_ERROR, "No purchase data"));
            return;
        }
        // A missing RESPONSE_CODE extra counts as 0, so the outcome then rests on resultCode and
        // the purchase data.
        int response = data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode != Activity.RESULT_OK || response != RESULT_OK || purchaseData == null) {
            // Reports the store's code if it gave a nonzero one, else 1. For example, a dismissed
            // screen returns RESULT_CANCELED with code 0, which is reported as 1 (user canceled).
            notifyPurchaseError(new ProductBillingResult(response != RESULT_OK ? response : RESULT_USER_CANCELED, "Purchase not completed"));
            return;
        }
        // Server confirmation is network work, so it runs off the main thread; its outcome reaches
        // listeners through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject purchase = new JSONObject(purchaseData);
                    // Falls back to the pending id when the purchase JSON has no productId.
                    final String productId = purchase.optString("productId", mPendingProductId);
                    // Confirmation comes first. If it throws, nothing is consumed, and listeners
                    // get onApiVerificationException instead of success.
                    shopDataSouce.confirmTransaction(purchaseData, signature);
                    ProductDTO product = getProduct(productId);
                    // Only COIN_ITEM purchases are consumed, which lets them be bought again;
                    // other items stay owned. Consumption is skipped if the service has
                    // disconnected by then.
                    if (product != null && product.getType() == ProductDTO.ItemType.COIN_ITEM && mService != null) {
                        mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.optString("purchaseToken"));
                    }
                    notifyPurchaseSucceeded(productId);
                } catch (final Exception e) {
                    Log.e(TAG, "confirmTransaction", e);
                    notifyVerificationException(e);
                }
            }
        }).start();
    }

    private void confirmAmazonPurchase(final Receipt receipt, final UserData userData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shopDataSouce.confirmAmazonTransaction(userData.getUserId(), receipt.getReceiptId());
                    // Uses the receipt's SKU as the product id, or the pending id when the SKU is
                    // null.
                    notifyPurchaseSucceeded(receipt.getSku() != null ? receipt.getSku() : mPendingProductId);
                } catch (Exception e) {
                    Log.e(TAG, "confirmAmazonTransaction", e);
                    notifyVerificationException(e);
                }
            }
        }).start();
    }

    public void registerProducts(ProductListDTO products) {
        // Registering the list also starts the price query, which does nothing until the service
        // is connected.
        mProducts = products;
        queryLocalizedPrices();
    }

    public ProductListDTO getRegisteredProducts() {
        return mProducts;
    }

    /**
     * The registered product sold under this store id, or null.
     */
    public ProductDTO getProduct(String productId) {
        if (mProducts == null || mProducts.getList() == null || productId == null) {
            return null;
        }
        for (ProductDTO product : mProducts.getList()) {
            // Compares against the id the product gives for the current billing type and pro
            // state, so the same product is found under its Play id or its Amazon id.
            if (productId.equals(product.getProductId(getBillingType(), mAppUtils.isAppProVersion()))) {
                return product;
            }
        }
        return null;
    }

    /**
     * The price the store shows for a product, or null when the store hasn't given one.
     */
    public String getLocalizedPrice(String productId) {
        synchronized (mLocalizedPrices) {
            return mLocalizedPrices.get(productId);
        }
    }

    private void queryLocalizedPrices() {
        // Copies the fields so the checks and the thread work on the same values even if the
        // fields change meanwhile.
        final IInAppBillingService service = mService;
        final ProductListDTO products = mProducts;
        if (service == null || products == null || products.getList() == null) {
            return;
        }
        final ArrayList<String> skus = new ArrayList<String>();
        for (ProductDTO product : products.getList()) {
            // The ids are built on the calling thread. The query asks for "inapp" items only, so
            // products sold as subscriptions get no localized price.
            skus.add(product.getProductId(getBillingType(), mAppUtils.isAppProVersion()));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle query = new Bundle();
                    query.putStringArrayList("ITEM_ID_LIST", skus);
                    Bundle details = service.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                    // A failed answer, or one with no details list, leaves earlier prices in
                    // place.
                    if (details.getInt("RESPONSE_CODE") != RESULT_OK) {
                        return;
                    }
                    ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
                    if (list == null) {
                        return;
                    }
                    // An entry that fails to parse throws out of the loop; the prices stored
                    // before it are kept.
                    synchronized (mLocalizedPrices) {
                        for (String json : list) {
                            JSONObject item = new JSONObject(json);
                            mLocalizedPrices.put(item.getString("productId"), item.getString("price"));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getSkuDetails", e);
                }
            }
        }).start();
    }

    /**
     * A copy, so a listener may unregister itself while the list is being walked.
     */
    private List<IBillingListener> listeners() {
        return new ArrayList<IBillingListener>(mListeners);
    }

    private void notifyPurchaseError(final ProductBillingResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IBillingListener listener : listeners()) {
                    listener.onPurchaseError(result);
                }
            }
        });
    }

    private void notifyPurchaseSucceeded(final String productId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IBillingListener listener : listeners()) {
                    listener.onPurchaseSucceded(productId);
                }
            }
        });
    }

    private void notifyVerificationException(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IBillingListener listener : listeners()) {
                    listener.onApiVerificationException(e);
                }
            }
        });
    }
}
