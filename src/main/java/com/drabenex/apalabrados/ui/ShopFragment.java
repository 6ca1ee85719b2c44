/*
 * Shows the in-game shop on top of the purchase flow inherited from BaseShopFragment: coin packs,
 * a link to the pro version and a validator subscription. When products load, each coin item
 * becomes a row whose bonus percentage is measured against the cheapest pack with a positive
 * price, and a click on a row starts a purchase and logs the pack size. Purchase callbacks show a
 * dialog, add the bought coins to the stored "COINS" preference and report the result to
 * analytics. The balance shown in the header is cached in a field that stays -1 until it is first
 * read.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.drabenex.apalabrados.APIHelper;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.BuyCoinsEvent;
import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.ShopHeader;
import com.drabenex.apalabrados.views.ShopItemView;
import com.drabenex.apalabrados.views.ShopItemView_;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.helper.ProductBillingResult;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.shop.BaseShopFragment;
import com.drabenex.gamescommon.shop.dto.ProductDTO;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.tools.IApplicationMarket;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.utils.AppUtils;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import com.drabenex.tools.widgetv2.CustomFontButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShopFragment extends BaseShopFragment {

    /**
     * Cached balance; -1 means it has not yet been read from preferences, and both updateCoins and
     * onPurchaseSucceded check for that value.
     */
    private int coins = -1;

    protected LinearLayout shopItems;

    protected ShopHeader shopHeader;

    protected LinearLayout proPurchase;

    AppUtils mAppUtils;
    DrabenexGamesPreferences mPreferences;
    AnalyticsLogger mAnalyticsLogger;
    ApalabradosAnalyticsManager mApalabradosAnalyticsManager;

    protected CustomFontButton purchasePremiumButton;
    protected CustomFontButton subscriptionButton;

    protected View subscriptionPurchase;
    protected View subscriptionActivated;

    protected APIHelper apiHelper;

    protected CredentialsManager credentialsManager;

    /**
     * Returns the ShopFragment_ subclass with an empty argument Bundle, not a plain ShopFragment.
     */
    public static Fragment getNewFragment() {
        ShopFragment_ fragment = new ShopFragment_();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Puts the header in its non-dashboard mode and shows the pro offer only in the non-pro build;
     * otherwise proPurchase keeps the visibility its layout gives it.
     */
    public void init() {
        shopHeader.setDashboardBehaviour(false);

        if (!mAppUtils.isAppProVersion()) {
            proPurchase.setVisibility(View.VISIBLE);
        }

        updateCoins();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscription state is fetched on every resume, so the section picks up changes made
        // while the fragment was in the background.
        apiHelper.getValidatorSubscriptionState(new APIHelper.ValidatorSubscriptionStateCallback() {

            @Override
            public void validatorSubscriptionStateResponse(ValidatorSubscription.STATE state, String value) {
                // The answer arrives asynchronously; without this check the fragment could be
                // detached, and getString would throw.
                if (isAdded()) {
                    // The button text is set for every state, even when the button is hidden right
                    // after.
                    subscriptionButton.setText(String.format(getString(R.string.extra_val_suscription_buy), value));
                    switch (state) {
                        case NOT_SUBSCRIBED:
                        case UNSUBSCRIBED:
                            subscriptionPurchase.setVisibility(View.VISIBLE);
                            subscriptionActivated.setVisibility(View.GONE);
                            subscriptionButton.setVisibility(View.VISIBLE);
                            break;
                        case SUBSCRIBED:
                            subscriptionPurchase.setVisibility(View.VISIBLE);
                            subscriptionActivated.setVisibility(View.VISIBLE);
                            subscriptionButton.setVisibility(View.GONE);
                            break;
                        // DISABLED hides the whole subscription block and leaves the inner views
                        // as they were.
                        case DISABLED:
                            subscriptionPurchase.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });

    }

    /**
     * Reads the stored balance only on first use; later calls just push the cached value, so
     * callers must change coins themselves before calling.
     */
    public void updateCoins() {
        if (coins == -1)
            coins = (int) mPreferences.getLong("COINS", 0);

        shopHeader.setCoins(coins);
    }

    @Override
    public void onPurchaseError(ProductBillingResult billingResult) {
        // 3: billing unavailable, 6: service unavailable
        if (billingResult.getResponse() == 3) {
            showUnsupportedDialog();
        } else if (billingResult.getResponse() == 6) {
            showAcceptDialog(getString(com.drabenex.chatxmpp.R.string.purchase_error), "billing_service_unavailable_dialog");
        }
        // Runs for every error code, including those that show no dialog, with an empty product id
        // because the failing product is not passed in.
        mApalabradosAnalyticsManager.onProductBought("", false);
    }

    @Override
    public void onApiVerificationException(Exception e) {
        showAcceptDialog(getString(com.drabenex.chatxmpp.R.string.purchase_verification_error), "billing_purchase_exception_dialog");
    }

    @Override
    public void onPurchaseSucceded(String productId) {
        showAcceptDialog(getString(com.drabenex.chatxmpp.R.string.purchase_success), "billing_purchase_ok_dialog");

        // The success dialog appears even if the shop manager does not know the id; only coin
        // items change the balance.
        ProductDTO product = mShopManager.getProduct(productId);
        if (product != null) {
            switch (product.getType()) {
                case COIN_ITEM:
                    // The stored balance is always increased, e.g. 200 stored plus a 550 pack
                    // gives 750; the cache changes only if already loaded, because a -1 cache
                    // reads the new total from preferences on its next updateCoins.
                    long userCoins = mPreferences.getLong("COINS", 0);
                    userCoins += product.getCoins();
                    mPreferences.putLong("COINS", userCoins);
                    if (coins != -1) {
                        coins += product.getCoins();
                        updateCoins();
                    }
                    break;
            }
        }
        mApalabradosAnalyticsManager.onProductBought(productId, true);
    }

    protected void purchasePremiumButtonClicked(){
        try {
            // Opens the pro store page only when the Application implements IApplicationMarket;
            // any exception, such as no activity handling the URL, is swallowed and the click does
            // nothing.
            Context appContext = getActivity().getApplicationContext();
            if (appContext instanceof IApplicationMarket) {
                Uri url = Uri.parse(((IApplicationMarket)appContext).getPROMarketURL());
                startActivity(new Intent(Intent.ACTION_VIEW, url));
            }

        } catch (Exception e) {
        }
    }

    protected void subscriptionButtonClicked(){

        // Uses the same base purchase flow as the coin packs, with a fixed subscription product
        // id.
        onBuyClicked("com.drabenex.apalabrados.unlimitedvalidatorsubscription");

    }

    /**
     * Inner class so it can call onBuyClicked and use the fragment's logger; its coins field is
     * the pack size, not the user's balance.
     */
    public class BuyClickListener implements View.OnClickListener{

        private String productId;
        private int coins;

        public BuyClickListener(String productId, int coins) {
            this.productId = productId;
            this.coins = coins;
        }

        @Override
        public void onClick(View v) {
            onBuyClicked(productId);

            BuyCoinsEvent event = new BuyCoinsEvent();
            event.setBoughtCoins(coins + "");
            event.setLanguage(Locale.getDefault().getLanguage());
            mAnalyticsLogger.tagEvent(event);
        }
    }

    // Keeps the two leading digits and replaces the rest with zeros
    private int applySupposedCoinsCorrection(int coins){

        // Example: 504 becomes "504", one zero to add, prefix "50", result 500; 12345 keeps "12"
        // and adds three zeros, giving 12000.
        String coinsString = coins + "";
        int numberOfZeros = coinsString.length() - 2;
        String coinsSubstring = (String)coinsString.subSequence(0, coinsString.length() - numberOfZeros);
        for (int i = 0; i < numberOfZeros; i++) {
            coinsSubstring += "0";
        }

        return Integer.valueOf(coinsSubstring);

    }

    public void showAcceptDialog(String message, String tag) {

        // Title and button text come from other modules' resources; the target fragment lets the
        // dialog report back here, and the tag tells the dialogs apart.
        AcceptDialogFragment dialog = AcceptDialogFragment.newFragment(getString(com.drabenex.chatxmpp.R.string.shop), message, getString(com.facebook.ads.R.string.accept), null);
        dialog.setTargetFragment(this, 0);
        dialog.show(getActivity().getSupportFragmentManager(), tag);

    }

    @Override
    protected void onProductsLoaded(ProductListDTO list) {

        // Only coin items get rows; other product types are dropped.
        List<ProductDTO> coinItems = new ArrayList<ProductDTO>();
        for (ProductDTO product : list.getList()) {

            if (product.getType() == ProductDTO.ItemType.COIN_ITEM)
                coinItems.add(product);

        }

        // Takes the cheapest pack with a positive price as the base rate, starting from the first
        // coin item, so at least one coin item must be present.
        ProductDTO minimunCoinProduct = coinItems.get(0);
        for (ProductDTO product : coinItems){

            if (product.getPrice() > 0 && product.getPrice() < minimunCoinProduct.getPrice())
                minimunCoinProduct = product;

        }

        int coins = minimunCoinProduct.getCoins();
        float price = minimunCoinProduct.getPrice();

        // Clearing first keeps the rows from doubling when products load again.
        shopItems.removeAllViews();
        ShopItemView last = null;

        for (ProductDTO product : coinItems) {

            ShopItemView shopItemView = ShopItemView_.build(getActivity());
            shopItemView.setProduct(product);
            String productId = shopItemView.getProductId();

            // Packs with no coins, or with the same coin count as the base pack, get no bonus
            // label.
            if (product.getCoins() > 0 && product.getCoins() != coins) {
                // Coins this price would buy at the base rate. Example: base 100 coins for 0.99
                // and a pack of 550 coins for 4.99: 4.99*100/0.99 = 504.04, cast to 504, corrected
                // to 500, bonus (550-500)*100/500 = 10 percent.
                int supposedCoins = (int)(product.getPrice() * coins / price);
                supposedCoins = applySupposedCoinsCorrection(supposedCoins);
                if (supposedCoins > 0) {
                    shopItemView.setFreeCoinsPercentage((product.getCoins() - supposedCoins) * 100 / supposedCoins);
                } else {
                    shopItemView.setFreeCoinsPercentage(0);
                }
            }

            shopItemView.setBuyListener(new BuyClickListener(productId, product.getCoins()));
            shopItems.addView(shopItemView);

            last = shopItemView;
        }

        // The list is made visible only when at least one row was added.
        if (last != null) {
            last.setLastRow();
            shopItems.setVisibility(View.VISIBLE);
        }

    }
}
