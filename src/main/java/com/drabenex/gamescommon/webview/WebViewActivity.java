/*
 * Builder packs the page address and an optional title into an Intent as extras. onCreate reads
 * them back, shows a WebView as the whole content, puts the title and an Up button on the action
 * bar, and loads the address.
 */
package com.drabenex.gamescommon.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page (support, terms of use) inside the app, with its title in the action bar.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Both buildIntent and onCreate use these keys, so changing only one side loses the extra.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static Builder builder(Context context, String url) {
        return new Builder(context, url);
    }

    public static class Builder {

        private final Context context;
        private final String url;
        /**
         * This is optional. If it stays null, onCreate keeps the activity's default title.
         */
        private String title;

        private Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Intent buildIntent() {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_TITLE, title);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        ActionBar actionBar = getSupportActionBar();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (title != null) {
                actionBar.setTitle(title);
            }
        }

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without an address, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home. It closes this screen
        // rather than opening a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
