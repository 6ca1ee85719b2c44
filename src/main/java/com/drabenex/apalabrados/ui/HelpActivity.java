/*
 * Hosts the help menu and carries out each of its buttons. Most open a web page in an external
 * viewer and log an OpenLinkEvent. Support opens an in-app web view and logs a support event, the
 * shop entry replaces the menu with the shop help screen, and account info starts AccountActivity.
 * The action bar shows only an up arrow, which behaves like the back key.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.analyticsevent.OpenLinkEvent;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.CommonUtils;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.analyticsevent.CustomerSupportEvent;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.webview.SupportUriFactory;
import com.drabenex.gamescommon.webview.WebViewActivity;

import java.util.Locale;

public class HelpActivity extends BaseActivity
        implements HelpFragment.Callbacks {

    protected DrabenexGamesPreferences mPreferences;

    protected CommonUtils mLoginUtils;

    protected SupportUriFactory mSupportUriFactory;
    protected CredentialsManager mCredentialsManager;

    protected SoundPlayer mSoundPlayer;

    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, HelpActivity_.class);
    }

    @Override
    protected Fragment getInitialContent() {
        return HelpFragment.getNewInstance();
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow is handled as a back press; any other item goes to the parent.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs an OpenLinkEvent whose type names the link; it matches the page path except for the
     * games page, which is logged as other_games.
     */
    private void tagEvent(final String type) {
        OpenLinkEvent event = new OpenLinkEvent();
        event.setType(type);
        mAnalyticsLogger.tagEvent(event);
    }

    @Override
    public void onButtonHelpShopClicked() {
        replaceContent(ShopHelpFragment.getNewFragment());
    }

    @Override
    public void onButtonSupportClicked() {
        // The support URI comes from the factory and opens inside WebViewActivity, titled with the
        // support string, rather than in an external viewer.
        final Uri uri = mSupportUriFactory.getSupportUri(getApplicationContext());
        startActivity(WebViewActivity.builder(getApplicationContext(), uri.toString())
                .setTitle(getString(R.string.support)).buildIntent());

        final CustomerSupportEvent supportEvent = new CustomerSupportEvent();
        mAnalyticsLogger.tagEvent(supportEvent);
    }

    @Override
    public void onLearnButtonClicked() {
        openHelpPage("learn");
        tagEvent("learn");
    }

    @Override
    public void onRulesButtonClicked() {
        openHelpPage("rules");
        tagEvent("rules");
    }

    @Override
    public void onAccountInfoButtonClicked() {
        // Plays the click sound only; no analytics event is logged for this button.
        mSoundPlayer.playButtonClick();
        startActivity(AccountActivity.getIntent(this));
    }

    @Override
    public void onGamesButtonClicked() {
        openHelpPage("games");
        tagEvent("other_games");
    }

    @Override
    public void onTermsButtonClicked() {
        openHelpPage("terms");
        tagEvent("terms");
    }

    @Override
    public void onPrivacyButtonClicked() {
        openHelpPage("privacy");
        tagEvent("privacy");
    }

    @Override
    public void onAboutButtonClicked() {
        openHelpPage("about");
        tagEvent("about");
    }

    private void openHelpPage(String path) {
        mSoundPlayer.playButtonClick();
        String url = "http://" + getString(R.string.web) + "/" + Locale.getDefault().getLanguage() + "/mobile/" + path;
        // ACTION_VIEW hands the URL to whichever app handles web links instead of an in-app view.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

}
