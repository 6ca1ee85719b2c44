/*
 * Help screen for the shop extras that logs a "help_shop_extras" analytics event once its activity
 * is created; it needs nothing from its host, so Callbacks and the dummy callbacks are empty.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;

import com.drabenex.apalabrados.analyticsevent.SimpleEvent;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;

public class ShopHelpFragment extends NavigationFragment<ShopHelpFragment.Callbacks> {

    protected AnalyticsLogger mAnalyticsLogger;

    public static ShopHelpFragment getNewFragment() {
        // Returns the ShopHelpFragment_ subclass, which sets the logger and provides the layout.
        return new ShopHelpFragment_();
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SimpleEvent event = new SimpleEvent("help_shop_extras");
        mAnalyticsLogger.tagEvent(event);
    }

    public interface Callbacks {
    }
}
