/*
 * Unity player activity that forwards each lifecycle step to the Braze wrapper. It reads a
 * deeplink from the launching intent and from each new intent, and passes it to Deeplink for
 * delivery to Unity. On create and on every new intent it also notifies the listener array, which
 * holds one FenixFCMActivityListener, so notification taps reach Unity as well.
 */
package com.drabenex.apalabrados2.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appboy.unity.BrazeUnityActivityWrapper;
import com.drabenex.apalabrados2.android.fcm.FenixFCMActivityListener;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class FenixUnityActivity extends MessagingUnityPlayerActivity {

    private static final String TAG = "Unity";
    /**
     * Filled in the constructor so the array is ready before onCreate iterates it.
     */
    private FenixUnityActivityListener[] Listeners;
    private BrazeUnityActivityWrapper mAppboyUnityActivityWrapper;
    private Deeplink _deeplink;

    public FenixUnityActivity() {
        Listeners = new FenixUnityActivityListener[]{new FenixFCMActivityListener()};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("DEEPLINK", "onCreate");
        super.onCreate(savedInstanceState);

        // The wrapper exists only after this line, so onStart, onResume and the later callbacks
        // depend on onCreate having run first.
        mAppboyUnityActivityWrapper = new BrazeUnityActivityWrapper();
        mAppboyUnityActivityWrapper.onCreateCalled(this);

        _deeplink = new Deeplink();
        // The deeplink comes from UnityPlayer.currentActivity's intent, while the listeners below
        // receive this activity's getIntent().
        _deeplink.sendDeeplinkFrom(getDeeplinkFrom(UnityPlayer.currentActivity.getIntent()));
        for (FenixUnityActivityListener listener : Listeners) {
            listener.onCreate(savedInstanceState, this, getIntent());
        }
    }

    @Override
    protected void onStart() {
        Log.v("DEEPLINK", "onStart");
        super.onStart();

        mAppboyUnityActivityWrapper.onStartCalled(this);
    }

    @Override
    public void onResume(){
        Log.v("DEEPLINK", "onResume");
        super.onResume();

        mAppboyUnityActivityWrapper.onResumeCalled(this);
    }

    @Override
    public void onPause(){
        Log.v("DEEPLINK", "onPause");
        // On pause and stop the wrapper is notified before super, the reverse of the order used in
        // start and resume.
        mAppboyUnityActivityWrapper.onPauseCalled(this);

        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.v("DEEPLINK", "onStop");
        mAppboyUnityActivityWrapper.onStopCalled(this);

        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.v("DEEPLINK", "onNewIntent");
        super.onNewIntent(intent);

        mAppboyUnityActivityWrapper.onNewIntentCalled(intent, this);
        // Only this new intent's link is sent; an intent without one sends nothing and leaves the
        // stored link in place.
        _deeplink.sendDeeplinkFrom(getDeeplinkFrom(intent));
        for (FenixUnityActivityListener listener : Listeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Prefers the "deeplink" string extra and falls back to the intent's data URI as text. Returns
     * null when neither exists, which sendDeeplinkFrom then ignores.
     */
    private String getDeeplinkFrom(Intent intent) {
        Log.v("DEEPLINK", "FenixUnityActivity -> getDeeplinkFrom");
        String result = intent.getStringExtra("deeplink");
        if (result == null) {
            Uri deeplinkUri = intent.getData();
            result = deeplinkUri != null ? deeplinkUri.toString() : null;
        }
        return result;
    }
}
