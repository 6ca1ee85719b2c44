/*
 * Hosts the settings screen and answers its fragment's callbacks: opening the account and help
 * screens, logging out, and tagging purchase taps. Most taps play the button click sound before
 * acting. When the fragment's view is created, onViewCreated fills the username and email fields
 * from the stored credentials.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.analyticsevent.SimpleFromEvent;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.CommonUtils;
import com.drabenex.gamescommon.DrabenexGamesApplication;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.settings.ui.BaseSettingsFragment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

import java.util.ArrayList;
import java.util.Locale;

@EActivity
public class SettingsActivity extends BaseActivity implements BaseSettingsFragment.Callbacks {

    @Bean
    protected CredentialsManager mCredentialsManager;

    @Bean
    protected LoginDataSource mLoginDataSource;

    @Bean
    protected SoundPlayer mSoundPlayer;

    @Bean
    protected CommonUtils mLoginUtils;

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingsActivity_.class);
    }

    @Override
    protected Fragment getInitialContent() {
        // The list holds only the help button id, which is the id that onHelpSectionClicked later
        // matches against.
        ArrayList<Integer> integers = new ArrayList<Integer>();
        integers.add(R.id.btn_help);
        return ApalabradosSettingsFragment.getNewFragment(integers,true);
    }

    @Override
    public void onAccountClicked() {
        mSoundPlayer.playButtonClick();
        startActivity(AccountActivity.getIntent(this));
    }

    @Override
    public void onDoLogout() {
        // Logout runs first, then the application opens the login screen from this activity.
        mLoginDataSource.logout(this);
        ((DrabenexGamesApplication) getApplication()).goToLogin(this);
    }

    @Override
    public void onHelpSectionClicked(View helpSectionView) {
        int id = helpSectionView.getId();
        mSoundPlayer.playButtonClick();
        // Only the help button opens a screen; any other section just plays the click.
        if (id == R.id.btn_help) {
            startActivity(new Intent(SettingsActivity.this, HelpActivity_.class));
        }
    }

    @Override
    public void onLogoutClicked() {
        mSoundPlayer.playButtonClick();
    }

    @Override
    public boolean onPurchaseClicked() {
        mSoundPlayer.playButtonClick();
        // Each tap tags a "buy_pro" event marked as coming from "buy_btn".
        SimpleFromEvent event = new SimpleFromEvent("buy_pro");
        event.setFrom("buy_btn");
        mAnalyticsLogger.tagEvent(event);
        return false;
    }

    @Override
    public void playSound(int soundId) {

    }

    @Override
    public void onViewCreated(View view) {
        String username = mCredentialsManager.getUsername();
        // Only the first letter is upper-cased, using a fixed US locale so the result does not
        // depend on the device language: "maria" becomes "@Maria".
        if (username != null && !username.isEmpty()) {
            username = username.substring(0, 1).toUpperCase(Locale.US) + username.substring(1);
        }
        ((TextView) view.findViewById(R.id.username)).setText("@"+username);
        ((TextView) view.findViewById(com.facebook.ads.R.id.email)).setText(mCredentialsManager.getEmail());
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
