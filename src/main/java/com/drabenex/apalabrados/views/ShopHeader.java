/*
 * Header bar showing the player's coin count, a shop button and a skins button. init() runs from
 * onAttachedToWindow, so child views are looked up on each attach, and a coin value or dashboard
 * flag set earlier is applied then. In dashboard mode, tapping the coin area or the shop button
 * logs an analytics event and opens the shop; otherwise both taps are disabled and the shop button
 * is hidden. The skins button reports to the registered callbacks.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.ui.ShopActivity;

public class ShopHeader extends RelativeLayout {

    /**
     * Read only in init(), so a change after attach takes effect only on the next attach.
     */
    private boolean dashboardBehaviour = true;
    /**
     * -1 means no count yet; a value set before attach is shown once init() finds the text view.
     */
    private int coins = -1;
    private RelativeLayout coinsHolder;
    private ImageView imgCoins;
    private TextView txtCoins;
    private Button btnSkins;
    private Button btnShop;
    Callbacks mCallbacks;
    private Runnable runnable;

    /**
     * ShopHeader_ assigns it on construction; a plain ShopHeader leaves it null, and the shop
     * click path calls it.
     */
    protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;

    public ShopHeader(Context context) {
        super(context);
    }

    public ShopHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // The coin area and the shop button share one path: the shop opens on its market
                // page, marked as coming from the dashboard.
                case R.id.coinsHolder:
                case R.id.btn_shop:
                    mApalabradosAnalyticsManager.onNavigationViewShopFromCoins();

                    getContext().startActivity(
                            ShopActivity.getIntent(getContext()).putExtra(MarketEvent.FROM_ATTR,
                                    MarketEvent.FROM_DASHBOARD)
                                    .putExtra(MarketEvent.SHOP_ATTR, MarketEvent.SHOP_MARKET));
                    break;

                case R.id.btn_skins:
                    if (mCallbacks != null) {
                        mCallbacks.onSkinsButtonClicked();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        init();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    private void init() {
        imgCoins = (ImageView) findViewById(R.id.image_coins);
        imgCoins.setBackgroundResource(R.drawable.icono_moneda);

        txtCoins = (TextView) findViewById(R.id.txt_coins);


        coinsHolder = (RelativeLayout) findViewById(R.id.coinsHolder);

        btnSkins = (Button) findViewById(R.id.btn_skins);
        btnSkins.setOnClickListener(mClickListener);

        btnShop = (Button) findViewById(R.id.btn_shop);
        // The dashboard branch below sets this listener again or clears it.
        btnShop.setOnClickListener(mClickListener);

        if (coins != -1) {
            setCoins(coins);
        }

        if (dashboardBehaviour) {
            coinsHolder.setOnClickListener(mClickListener);
            btnShop.setOnClickListener(mClickListener);
            btnShop.setVisibility(View.VISIBLE);

        } else {
            coinsHolder.setOnClickListener(null);
            btnShop.setOnClickListener(null);
            btnShop.setVisibility(View.INVISIBLE);

        }
    }

    public void setCoins(int coins) {

        // -1 is ignored, so it cannot clear a count that is already shown.
        if (coins == -1) return;

        this.coins = coins;
        if (txtCoins != null)
            txtCoins.setText(Integer.toString(coins));
    }

    public int getCoins() {
        return coins;
    }

    public void setDashboardBehaviour(boolean dashboardBehaviour) {
        this.dashboardBehaviour = dashboardBehaviour;
    }

    public static interface Callbacks
    {
        public void onSkinsButtonClicked();
    }

    public void setmCallbacks(Callbacks c)
    {
        mCallbacks = c;
    }

}
