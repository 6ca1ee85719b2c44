/*
 * Shows a sign-in web page in a WebView and picks up the Twitter redirect back into the app.
 * onCreate loads the url extra, when extras are present, with JavaScript on and the cache cleared.
 * onNewIntent checks the incoming data URI. When it starts with the Twitter scheme string, it
 * passes the URI to the Twitter manager and closes the screen.
 */
package com.drabenex.apalabrados.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.Global;
import com.drabenex.apalabrados.ISocialHandler;
import com.drabenex.apalabrados.Navigation;
import com.drabenex.apalabrados.R;

public class SocialLoginActivity extends BaseActivity {
	
	private static String TAG = "SocialLoginActivity";
	private WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Global.log(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);        
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	String url = extras.getString("url");
	        mWebView.loadUrl(url);
        }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Global.log(TAG, "onNewIntent()");
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null) {
			Global.log(TAG, uri.toString());
            if (uri.toString().startsWith(Global.getString(R.string.twitter_action_scheme))) {
            	// Navigation.getPrevious() must return an ISocialHandler or this cast throws. The
            	// handler is set before authoriseUser is called with the redirect URI.
            	Communication.getTwitterManager().setSocialHandler((ISocialHandler)Navigation.getPrevious());
            	Communication.getTwitterManager().authoriseUser(uri);
            	Global.log(TAG, "invoke finish()");
            	finish();
            }
		}
	}

}
