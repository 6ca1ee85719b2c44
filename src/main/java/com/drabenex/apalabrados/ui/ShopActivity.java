/*
 * Hosts the shop fragment and records one market analytics event each time the activity is
 * created. The event's origin, extra and shop fields come from the matching intent extras when
 * they are present. Purchase results are handed to the shop manager, and the screen closes if
 * billing is unsupported.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.shop.GenericShopFragment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ShopActivity extends BaseActivity implements GenericShopFragment.Callbacks {
	
	@Bean
	DrabenexGamesPreferences mPreferences;

    public static Intent getIntent(Context context) {
        return new Intent(context, ShopActivity_.class);
    }

    @Override
    protected Fragment getInitialContent() {
        return ShopFragment.getNewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle parameters = this.getIntent().getExtras();
        MarketEvent shopUserBI = new MarketEvent();
        // The shop may be opened without any extras
        if (parameters != null) {
            // Each attribute is copied only when its key exists, so absent ones keep the event's
            // defaults.
            if (parameters.containsKey(MarketEvent.FROM_ATTR)) {
                shopUserBI.setFrom(parameters.getString(MarketEvent.FROM_ATTR));
            }
            if (parameters.containsKey(MarketEvent.EXTRA_ATTR)) {
                shopUserBI.setExtra(parameters.getString(MarketEvent.EXTRA_ATTR));
            }
            if (parameters.containsKey(MarketEvent.SHOP_ATTR)) {
                shopUserBI.setShop(parameters.getString(MarketEvent.SHOP_ATTR));
            }
        }
        // Tagged even when no extras came, so every opening is counted.
        mAnalyticsLogger.tagEvent(shopUserBI);
    }

    @Override
    public void onBillingUnsupported() {
        // Without billing support the screen closes instead of showing the shop.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results reach the shop manager before the base class's handling.
        mShopManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
