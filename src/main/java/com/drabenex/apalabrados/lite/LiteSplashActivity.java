/*
 * Splash activity that, once a session exists, opens the lite dashboard and carries over any
 * extras of its own launch intent.
 */
package com.drabenex.apalabrados.lite;

import android.content.Intent;
import android.os.Bundle;

import com.drabenex.apalabrados.ApalabradosSplashActivity;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.logging.comscore.ComscoreManager;
import com.googlecode.androidannotations.annotations.Bean;

public class LiteSplashActivity extends ApalabradosSplashActivity {


    /**
     * Injected by AndroidAnnotations and returned from getCredentialsManager.
     */
    @Bean
    protected CredentialsManager mCredentialsManager;

    @Override
    protected void onHasSession() {
        Intent i = new Intent(this, LiteDashboardActivity_.class);

        // Extras are copied only when both the intent and its bundle exist.
        if(getIntent() != null && getIntent().getExtras() != null)
            i = i.putExtras(getIntent().getExtras());

        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sent before super.onCreate so it runs ahead of the parent's setup.
        ComscoreManager.comScoreNotify(this, "Apalabrados (Angry Words) LITE");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected CredentialsManager getCredentialsManager() {
        return mCredentialsManager;
    }
}
