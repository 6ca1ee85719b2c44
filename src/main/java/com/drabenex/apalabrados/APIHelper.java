package com.drabenex.apalabrados;

import android.content.Context;

import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.apalabrados.repo.features.FeaturesAPI;
import com.drabenex.apalabrados.repo.products.ProductsAPI;
import com.drabenex.apalabrados.repo.subscriptions.SubscriptionsAPI;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.api.datasource.URLManager;

/**
 * Asks the game server and the store whether the user has the word validator subscription. The
 * answer comes back on the UI thread.
 */
public class APIHelper {

    public interface ValidatorSubscriptionStateCallback {
        /**
         * The subscription state and its price as the store shows it.
         */
        void validatorSubscriptionStateResponse(ValidatorSubscription.STATE state, String price);
    }

    protected Context context;
    protected CredentialsManager mCredentialsManager;
    protected URLManager mURLManager;

    public void getValidatorSubscriptionState(final ValidatorSubscriptionStateCallback callback) {
        SubscriptionsAPI.getInstance().connect(context, new SubscriptionsAPI.Callback() {
            @Override
            public void onServiceConnected() {
                loadValidatorSubscriptionState(callback);
            }
        });
    }

    /**
     * Runs in the background: the feature and product calls block.
     */
    protected void loadValidatorSubscriptionState(ValidatorSubscriptionStateCallback callback) {
        long userId = mCredentialsManager.getUserId();
        String userUrl = mURLManager.getBaseURL() + "/users/" + userId;
        String cookie = mCredentialsManager.getCookie() != null ? mCredentialsManager.getCookie() : "";
        ValidatorSubscription subscription = new ValidatorSubscription(userId,
                new FeaturesAPI(context, userUrl, cookie),
                SubscriptionsAPI.getInstance(),
                new ProductsAPI(context, userUrl, cookie));
        postValidatorSubscriptionState(callback, subscription.getState(), subscription.getPrice());
    }

    /**
     * Runs on the UI thread.
     */
    protected void postValidatorSubscriptionState(ValidatorSubscriptionStateCallback callback, ValidatorSubscription.STATE state,
                                                  String price) {
        callback.validatorSubscriptionStateResponse(state, price);
    }
}
