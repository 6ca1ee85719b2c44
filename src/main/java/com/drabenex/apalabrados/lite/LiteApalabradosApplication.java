/*
 * Lite-build application class that gives the shared base application its fixed market, device and
 * non-pro answers, and sends login requests to the dashboard's login intent.
 */
package com.drabenex.apalabrados.lite;

import android.app.Activity;
import android.content.Intent;

import com.drabenex.apalabrados.ApalabradosApplication;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;

import org.androidannotations.annotations.EApplication;

@EApplication
public class LiteApalabradosApplication extends ApalabradosApplication {

    @Override
    public void goToLogin(Activity activity) {
        Intent intent = DashboardTabsActivity.getGoToLoginIntent(getApplicationContext());
        // The intent is built with the application context but started through the caller's
        // activity.
        activity.startActivity(intent);
    }

    @Override
    public String getMarket() {
        return "market_google";
    }

    @Override
    public String getDevice() {
        return "ANDROID";
    }

    @Override
    public boolean isProVersion() {
        return false;
    }
}
