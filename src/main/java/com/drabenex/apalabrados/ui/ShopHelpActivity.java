/*
 * Shows the shop help layout and tags a "help_shop_extras" analytics event every time onCreate
 * runs, recreations included.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;

import com.drabenex.R;
import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.apalabrados.analyticsevent.SimpleEvent;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.tools.logging.AnalyticsLogger;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ShopHelpActivity extends BaseActivity {

    @Bean
    DrabenexGamesPreferences mPreferences;
    @Bean
    AnalyticsLogger mAnalyticsLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_shop);

        // Tagged after setContentView, so the event is sent only once the layout has been set.
        SimpleEvent event = new SimpleEvent("help_shop_extras");
        mAnalyticsLogger.tagEvent(event);

    }

}
