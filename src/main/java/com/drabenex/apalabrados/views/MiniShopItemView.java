/*
 * Displays one shop offer row: a coin amount, an item image, a price button, an optional
 * free-coins badge and an animated shine. Every constructor inflates the item layout into this
 * view and caches the child views through init. The setters then update those cached views. The
 * buy button has no click action until setBuyListener is called.
 */
package com.drabenex.apalabrados.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.tools.widget.CustomFontTextView;
import com.drabenex.tools.widgetv2.CustomFontButton;

public class MiniShopItemView extends RelativeLayout {

	public MiniShopItemView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MiniShopItemView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MiniShopItemView(final Context context) {
		super(context);
		init();
	}

	private CustomFontTextView itemActualCoins;
	private ImageView itemImage;
	private CustomFontButton buyButton;
	private View lineSeparator;
	private ImageView coinsShine;
	private CustomFontTextView txtFreeCoins;

	@SuppressLint("DefaultLocale")
	private void init() {
		inflate(getContext(), R.layout.minishop_item_layout, this);
		itemActualCoins = (CustomFontTextView) findViewById(R.id.shop_item_actual_coins);
		itemImage = (ImageView) findViewById(R.id.shop_item_image);
		buyButton = (CustomFontButton) findViewById(R.id.shop_item_buy_button);
		lineSeparator = findViewById(R.id.shop_item_line_separator);

		coinsShine = (ImageView) findViewById(R.id.shop_item_image_shine);

		txtFreeCoins = (CustomFontTextView) findViewById(R.id.txt_free_coins);
		// Clears any listener so the button does nothing until a buy listener is supplied.
		buyButton.setOnClickListener(null);
	}

	public void setItemActualCoins(String coins) {
		itemActualCoins.setText(coins);
	}

	public void setItemPrice(String price) {
		buyButton.setText(price);
	}

	/**
	 * Each call sets the star drawable as the badge background along with the text.
	 */
	public void setItemFreeCoins(String freeCoins) {
		@SuppressWarnings("deprecation")
		Drawable star = getResources().getDrawable(R.drawable.shop_star);
		txtFreeCoins.setBackgroundDrawable(star);
		txtFreeCoins.setText(freeCoins);
	}

	public void setItemImage(int image) {
		itemImage.setImageResource(image);
	}

	/**
	 * The resource must be an animation drawable, otherwise the cast throws. Starting the
	 * animation is posted to the view's message queue, so it runs after this call returns rather
	 * than immediately.
	 */
	public void setItemAnimation(int itemAnimation) {
		coinsShine.setBackgroundResource(itemAnimation);
		final AnimationDrawable shineAnimation = (AnimationDrawable) coinsShine.getBackground();
		post(new Runnable() {
			public void run() {
				shineAnimation.start();
			}
		});
	}

	/**
	 * Hides the separator beneath the row; no method here shows it again.
	 */
	public void setLastRow() {
		lineSeparator.setVisibility(View.GONE);
	}

	public void setBuyListener(android.view.View.OnClickListener listener) {
		buyButton.setOnClickListener(listener);
	}
}
