/*
 * A bar with three extras buttons (stock pile, validator and word definition) and a coins counter.
 * initialize stores the listener, shows the coin count and hides the buttons of disabled extras.
 * init needs the protected view fields to be set first; it then wires each button to the listener
 * and the coins area to the shop. The listener is dropped when the bar leaves the window.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.ui.ShopActivity;
import com.drabenex.gamescommon.R;

import java.util.List;

public class ExtrasBar extends LinearLayout {

	ApalabradosAnalyticsManager mApalabradosAnalyticsManager;


	protected ExtrasBarButton btnValidate;
	protected ExtrasBarButton btnStockPile;
	protected ExtrasBarButton btnDictionary;
	protected RelativeLayout coinsHolder;
	protected ImageView imgCoins;
	protected TextView txtCoins;
	private int coins;
	private Runnable runnable;
	private IExtrasListener extrasListener;

	public interface IExtrasListener {
		void onExtraStockPileClick();
		void onExtraValidatorClick();
		void onExtraDictionaryClick();
	}

	public ExtrasBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtrasBar(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	protected void init() {
		// The dictionary button gets a red border at once, while the validator and stock pile
		// borders change only through the activate and deactivate methods.
		btnDictionary.activateExtra(getResources().getColor(R.color.red));
		imgCoins.setImageResource(com.drabenex.apalabrados.lite.R.drawable.tokens);
		btnStockPile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				extrasListener.onExtraStockPileClick();
			}
		});
		btnValidate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				extrasListener.onExtraValidatorClick();
			}
		});
		btnDictionary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				extrasListener.onExtraDictionaryClick();
			}
		});
		coinsHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Records the visit from the coins area, then opens the shop activity with extras
				// naming its origin and shop section.
				mApalabradosAnalyticsManager.onNavigationViewShopFromCoins();

				getContext().startActivity(ShopActivity.getIntent(getContext())
                        .putExtra(MarketEvent.FROM_ATTR, MarketEvent.FROM_DASHBOARD)
						.putExtra(MarketEvent.SHOP_ATTR, MarketEvent.SHOP_MARKET));
			}
		});

	}

	public void enableExtras(List<ExtraInfoDTO> extras) {
		// This only hides buttons; an enabled extra leaves its button's visibility as it was.
		ExtraInfoDTO stockPileExtra = ExtraInfoDTO.getExtraByKey("STOCK_PILE", extras);

		if(stockPileExtra.isDisabled()){
			btnStockPile.setVisibility(View.GONE);
		}

		ExtraInfoDTO validatorExtra = ExtraInfoDTO.getExtraByKey("VALIDATOR", extras);

		if(validatorExtra.isDisabled()){
			btnValidate.setVisibility(View.GONE);
		}

		ExtraInfoDTO wordDefinitionExtra = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", extras);

		if(wordDefinitionExtra.isDisabled()){
			btnDictionary.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(runnable);
		// Clearing the listener means the bar no longer holds a reference to it after detaching.
		extrasListener = null;
		super.onDetachedFromWindow();
	}

	/**
	 * Shows the count and also stores it for getCoins.
	 */
	public void setCoins(int coins) {
		txtCoins.setText(Integer.toString(coins));
		this.coins = coins;
	}

	/**
	 * The listener is stored before anything else, so any button wired by init reaches it once
	 * initialize has run.
	 */
	public void initialize(List<ExtraInfoDTO> extras, int coins, IExtrasListener extrasListener) {
		this.extrasListener = extrasListener;
		setCoins(coins);
		enableExtras(extras);
	}

	public void activateValidator(){
		btnValidate.activateExtra(getResources().getColor(com.drabenex.apalabrados.lite.R.color.green));
	}

	public void activateStockPile(){
		btnStockPile.activateExtra(getResources().getColor(com.drabenex.chatxmpp.R.color.blue_electric));
	}

	public void deactivateStockPile(){
		btnStockPile.deactivateExtra();
	}

	public int getCoins() {
		return this.coins;
	}


}
