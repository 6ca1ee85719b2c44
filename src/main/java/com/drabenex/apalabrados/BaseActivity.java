package com.drabenex.apalabrados;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.BaseFragmentActivity;

/**
 * Base of the app's screens: a BaseFragmentActivity that registers itself with the shop and the
 * analytics logger while it is started. The generated subclasses inject the three fields.
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    protected AnalyticsLogger mAnalyticsLogger;

    protected ShopManager mShopManager;

    protected ApalabradosAnalyticsManager mAnalyticsManager;

    @Override
    protected void onStart() {
        if (mShopManager != null) {
            mShopManager.registerActivity(this);
        }
        if (mAnalyticsLogger != null) {
            mAnalyticsLogger.onStart(this);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mShopManager != null) {
            mShopManager.unRegisterActivity(this);
        }
        if (mAnalyticsLogger != null) {
            mAnalyticsLogger.onStop(this);
        }
        super.onStop();
    }
}
