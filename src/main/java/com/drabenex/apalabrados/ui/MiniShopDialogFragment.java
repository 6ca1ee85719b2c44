/*
 * Shows a small coin shop dialog for a player who ran out of coins. When its view is created it
 * logs a market event and a navigation event, wires an accept button that opens the full shop and
 * a cancel button that closes the dialog, and fills the item row from the registered coin
 * products. Each item shows its coin count, an icon by size and a price, plus a bonus percentage
 * against the cheapest paid pack's coin rate. Buy clicks go to the purchase flow and are logged,
 * and a successful purchase adds the product's coins to the stored COINS total.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.BuyCoinsEvent;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.MiniShopItemView;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.shop.BaseShopDialogFragment;
import com.drabenex.gamescommon.shop.dto.ProductDTO;
import com.drabenex.gamescommon.shop.dto.ProductListDTO;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.utils.AppUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@EFragment
public class MiniShopDialogFragment extends BaseShopDialogFragment{
	public interface IShopListener {
		int getCoins();
	}

	@Bean
	DrabenexGamesPreferences mPreferences;
	@Bean
	ApalabradosAnalyticsManager mApalabradosAnalyticsManager;
	@Bean
	AnalyticsLogger mAnalyticsLogger;

    @Bean
    AppUtils mAppUtils;
	
	private LinearLayout shopItems;
	
	/**
	 * Both onCreateView and the accept handler read fromExtra back from the arguments, so they
	 * need the non-null bundle this method sets.
	 */
	public static MiniShopDialogFragment getNewFragment(String fromExtra){
		MiniShopDialogFragment dl = new MiniShopDialogFragment_();
		Bundle b = new Bundle();
		b.putString("fromExtra", fromExtra);
		dl.setArguments(b);
		return dl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dialog;
		Button acceptButton;
		ImageButton cancelButton;
		MarketEvent marketEvent;

		dialog = inflater.inflate(R.layout.shop_dialog_fragment,null);
		
		acceptButton = (Button)dialog.findViewById(com.drabenex.gamescommon.R.id.accept_button);
		cancelButton = (ImageButton) dialog.findViewById(com.facebook.R.id.cancel_button);
		shopItems = (LinearLayout) dialog.findViewById(R.id.shop_items_layout);

		// Logged each time the view is created, tagged with the caller's fromExtra and a
		// game-board origin.
		marketEvent = new MarketEvent();
		marketEvent.setShop(MarketEvent.SHOP_NO_COINS_DIALOG);
		marketEvent.setExtra(getArguments().getString("fromExtra"));
		marketEvent.setFrom(MarketEvent.FROM_GAMEBOARD);

		mAnalyticsLogger.tagEvent(marketEvent);

		mApalabradosAnalyticsManager.onNavigationViewShopFromOutOfCoins();
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same fromExtra on to the full shop, now marked as the market shop,
				// and then closes this dialog.
				getActivity().startActivity(ShopActivity.getIntent(getActivity())
						.putExtra(MarketEvent.EXTRA_ATTR, getArguments().getString("fromExtra"))
						.putExtra(MarketEvent.FROM_ATTR, MarketEvent.FROM_GAMEBOARD)
						.putExtra(MarketEvent.SHOP_ATTR, MarketEvent.SHOP_MARKET));
				dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Only coin products reach loadProducts, which reads the first of them, so at least one
		// registered coin product is needed here.
		loadProducts(getCoinProducts(mShopManager.getRegisteredProducts()));
		
		return dialog;
	}
	
	/**
	 * Copies the coin-type products into a new list in their original order; the input list is
	 * only iterated.
	 */
	private ProductListDTO getCoinProducts(ProductListDTO productList){
		List<ProductDTO> filteredProducts;
		
		filteredProducts = new ArrayList<ProductDTO>();
		
		for (ProductDTO product :productList.getList()){
			if (product.getType() == ProductDTO.ItemType.COIN_ITEM){
				filteredProducts.add(product);
			}
		}

        ProductListDTO coinProducts;
        coinProducts = new ProductListDTO();
		coinProducts.setList(filteredProducts);
		return coinProducts;
	}
	
	// Keeps the two leading digits and replaces the remaining ones with zeros.
	private int applySupposedCoinsCorrection(int coins) {
        String coinsString;
        int coinsSupposed;

        coinsString = coins + "";
        // Number of trailing digits to zero. For example, 1234 gives 2, so 1234 becomes 1200;
        // strings of one or two characters give 0 or less and come back unchanged.
        coinsSupposed = coinsString.length() - 2;
        if (coinsSupposed < 0) {
            return coins;
        }

        coinsString = (String) coinsString.subSequence(0, coinsString.length() - coinsSupposed);
        for (int i = 0 ; i < coinsSupposed ; i++){
            coinsString = coinsString.concat("0");
        }

        return Integer.valueOf(coinsString);
	}
	
	protected void loadProducts(ProductListDTO data) {
        ProductDTO lowerPricedItemToBuy;
        int coinsOfLowerPricedItemToBuy;
        float itemPrice;
        int firstItemToAdd;
        MiniShopItemView lastItemViewAdded;

        lastItemViewAdded = null;
		// Starts from the first product and keeps the one with the lowest positive price; its
		// coins-per-price rate is the baseline for the bonus percentages.
		lowerPricedItemToBuy = data.getList().get(0);
		for (ProductDTO product : data.getList()) {
			if (product.getPrice() > 0 && product.getPrice() < lowerPricedItemToBuy.getPrice())
				lowerPricedItemToBuy = product;
		}
		
		coinsOfLowerPricedItemToBuy = lowerPricedItemToBuy.getCoins();
		itemPrice = lowerPricedItemToBuy.getPrice();
		
		// Index of the first of at most three products shown. With 5 products it is 2, so indexes
		// 4, 3 and 2 are added in that order; with 3 or fewer it is 0.
		firstItemToAdd = (data.getList().size() - 3 > 0 ?  data.getList().size() - 3 : 0);
		
		// Clears earlier rows so a repeated load does not stack items.
		shopItems.removeAllViews();
		
		for (int i = data.getList().size() - 1; i >= firstItemToAdd; i --) {
            MiniShopItemView itemView;
            ProductDTO product;
            String productId;
            int estimatedBaseCoinAmount;
            int baseCoinAmount;

            itemView = new MiniShopItemView(getActivity());
			// Zero width with weight 1 splits the row equally among the added items.
			itemView.setLayoutParams(new LinearLayout.LayoutParams(0,
                     LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			product = data.getList().get(i);
            // The id depends on the billing type and on whether the pro build is running; it is
            // what the buy listener sends on click.
            productId = product.getProductId(mShopManager.getBillingType(), mAppUtils.isAppProVersion());
            if (product.getCoins() > 0) {
                itemView.setItemActualCoins(Integer.toString(product.getCoins()));
                // A product with the baseline pack's coin count gets no bonus label at all.
                if (product.getCoins() != coinsOfLowerPricedItemToBuy){
					// Coins the product would buy at the baseline rate, truncated and then cut to
					// two leading digits. For example, with a baseline of 100 coins for 1.00, a
					// product of 600 coins for 5.00 gives 5.00*100/1.00 = 500 and a bonus of
					// (600-500)*100/500 = 20, shown as +20%.
					estimatedBaseCoinAmount = (int) (product.getPrice() * coinsOfLowerPricedItemToBuy/itemPrice);
					estimatedBaseCoinAmount = applySupposedCoinsCorrection(estimatedBaseCoinAmount);
					// A zero estimate would divide by zero, so the label is blanked instead.
					if (estimatedBaseCoinAmount > 0) {
						baseCoinAmount = (product.getCoins() - estimatedBaseCoinAmount ) * 100 / estimatedBaseCoinAmount;
						itemView.setItemFreeCoins("+" + Integer.toString(baseCoinAmount) + "%");
					} else {
						itemView.setItemFreeCoins("");
					}
				}
                // Icon tiers are 1000 and up, 400 to 999, 200 to 399, 100 to 199, and below 100.
                itemView.setItemImage(product.getCoins() >= 1000 ?  R.drawable.tokens_shop5 :
                                       (product.getCoins() >= 400 ?
                                        R.drawable.tokens_shop4 :
                                        (product.getCoins() >=  200 ? R.drawable.tokens_shop3 :
                                        (product.getCoins() >= 100 ? R.drawable.tokens_shop2 :
                                                R.drawable.tokens_shop1))));
            }
            else {
                // Without a coin count, the row shows the product id in place of coins and gets no
                // icon.
                itemView.setItemActualCoins(productId);
            }
            itemView.setBuyListener(new BuyClickListener(productId, product.getCoins()));
			// Formatted with the default locale, so the decimal separator follows the device
			// settings.
			itemView.setItemPrice("$" + String.format("%.2f", product.getPrice()));
			shopItems.addView(itemView);
            lastItemViewAdded = itemView;
		}

        if (lastItemViewAdded != null){
            // Only the last row added, which is the lowest index shown, gets the last-row styling.
            lastItemViewAdded.setLastRow();
        }
	}

	/**
	 * The bought coins are credited only once the store and the server have taken the purchase.
	 */
	@Override
	public void onPurchaseSucceded(String productId) {
		ProductDTO product = mShopManager.getProduct(productId);
		if (product != null) {
			// Adds the product's coins to the stored COINS total before the parent handler runs;
			// an id unknown to the shop manager adds nothing.
			mPreferences.putLong("COINS", mPreferences.getLong("COINS", 0) + product.getCoins());
		}
		super.onPurchaseSucceded(productId);
	}

	/**
	 * Holds the product id and coin count bound to one item row.
	 */
	public class BuyClickListener implements View.OnClickListener {

        private String productId;
        private int coins;

        public BuyClickListener(String productId,int coins){
            this.productId = productId;
            this.coins = coins;
        }

		@Override
		public void onClick(View v) {
			// The purchase starts first; the analytics event then records the coin count as text
			// along with the device language.
			onBuyClicked(productId);
			BuyCoinsEvent event = new BuyCoinsEvent();
			event.setBoughtCoins(this.coins+"");
			event.setLanguage(Locale.getDefault().getLanguage());
			mAnalyticsLogger.tagEvent(event);
		}
	}
}
