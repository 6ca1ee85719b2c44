/*
 * Shop list row for one product: a coin amount with an icon picked by size tier, a
 * bonus-percentage star, the price on a buy button and an optional bottom separator. Each setter
 * stores its value and re-renders the parts it affects. Every display step skips quietly while its
 * views or the product are null, so values set before the child views are bound are shown when
 * init() calls refreshView(). The protected views and managers are not assigned in this class, and
 * setProduct needs both managers set.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.gamescommon.shop.dto.ProductDTO;
import com.drabenex.tools.utils.AppUtils;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widgetv2.CustomFontButton;

public class ShopItemView extends RelativeLayout {

    protected AppUtils mAppUtils;
    protected ShopManager mShopManager;
    protected CustomFontTextView coins;
    protected ImageView coinsImage;
    protected CustomFontTextView freeCoins;
    protected RelativeLayout coinsHolder;
    protected CustomFontButton buyButton;
    protected View separator;
    protected RelativeLayout discountStar;
    private ProductDTO product;
    private String productId;
    private boolean isLastRow = false;
    private int freeCoinsPercentage;
    private View.OnClickListener buyListener;

    public ShopItemView(Context context) {
        super(context);
    }

    public ShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves the id for the current billing type and pro flag; that id keys the localized price
     * lookup and is the fallback label.
     */
    public void setProduct(ProductDTO product) {
        this.product = product;
        productId =
                product.getProductId(mShopManager.getBillingType(), mAppUtils.isAppProVersion());

        refreshView();

    }

    protected void init() {

        refreshView();
    }

    private void refreshView() {
        displayCoins();
        displayFreeCoins();
        displayPrice();
        if (buyButton != null)
            buyButton.setOnClickListener(buyListener);
        if (isLastRow && separator != null)
            separator.setVisibility(View.GONE);
    }

    private void displayCoins() {
        if (coins != null && coinsImage != null && product != null) {
            // Products with no coin count show their id instead.
            if (product.getCoins() > 0) {

                coins.setText(Integer.toString(product.getCoins()) + " "
                        + getResources().getString(R.string.product_coin_plural));
            } else {
                coins.setText(productId);
            }

            // Icon tiers: 1000+ coins tier 5, 400+ tier 4, 200+ tier 3, 100+ tier 2, else tier 1;
            // 250 coins gets tokens_shop3.
            int coinImageId;
            if(product.getCoins() >=1000){
                coinImageId = R.drawable.tokens_shop5;
            }else  if(product.getCoins() >=400){
                coinImageId = R.drawable.tokens_shop4;
            }else  if(product.getCoins() >=200){
                coinImageId = R.drawable.tokens_shop3;
            }else  if(product.getCoins() >=100){
                coinImageId = R.drawable.tokens_shop2;
            }else{
                coinImageId = R.drawable.tokens_shop1;
            }


            coinsImage.setImageResource(coinImageId);
        }
    }

    private void displayFreeCoins() {
        if (freeCoins != null && discountStar != null) {
            // The label is always set, e.g. "+0%"; only the star's visibility depends on a
            // positive value.
            String value = "+" + freeCoinsPercentage + "%";
            freeCoins.setText(value);

            if(freeCoinsPercentage>0)
            {
                discountStar.setVisibility(View.VISIBLE);
            }
            else{

                discountStar.setVisibility(View.GONE);
            }

        }
    }

    private void displayPrice() {
        if (buyButton != null && product != null) {
            String localizedPrice = mShopManager.getLocalizedPrice(productId);
            // Without a localized price, shows a dollar price with two decimals; 1.5 gives "$1.50"
            // in an English locale.
            if (localizedPrice != null) {
                buyButton.setText(localizedPrice);
            } else {
                buyButton.setText("$" + String.format("%.2f", product.getPrice()));
            }
        }
    }

    public String getProductId() {
        return productId;
    }

    public void setFreeCoinsPercentage(int freeCoinsPercentage) {
        this.freeCoinsPercentage = freeCoinsPercentage;

        displayFreeCoins();
    }

    /**
     * The flag is kept so refreshView hides the separator again if it is bound later.
     */
    public void setLastRow() {
        isLastRow = true;
        if (separator != null)
            separator.setVisibility(View.GONE);
    }

    public void setBuyListener(OnClickListener li) {
        this.buyListener = li;
        if (buyButton != null)
            buyButton.setOnClickListener(buyListener);
    }


}
