/*
 * Relays the Unity activity's lifecycle events to a BrazeUnityActivityWrapper, passing
 * UnityPlayer.currentActivity each time rather than a stored reference. The wrapper only exists
 * once onCreate has run, so every other callback depends on onCreate coming first.
 */
package com.drabenex.braze.listener;

import android.content.Intent;
import android.os.Bundle;

import com.braze.unity.BrazeUnityActivityWrapper;
import com.drabenex.activity_listener_helper.AbstractDrabenexActivityListener;
import com.unity3d.player.UnityPlayer;

public class BrazeActivityListener extends AbstractDrabenexActivityListener {

    private BrazeUnityActivityWrapper mAppboyUnityActivityWrapper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A new wrapper is built on each onCreate, replacing any earlier one.
        mAppboyUnityActivityWrapper = new BrazeUnityActivityWrapper();
        mAppboyUnityActivityWrapper.onCreateCalled(UnityPlayer.currentActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        mAppboyUnityActivityWrapper.onStartCalled(UnityPlayer.currentActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppboyUnityActivityWrapper.onResumeCalled(UnityPlayer.currentActivity);
    }

    @Override
    public void onPause() {
        // Teardown mirrors setup: here and in onStop the wrapper is notified before super, while
        // the start-side callbacks call super first.
        mAppboyUnityActivityWrapper.onPauseCalled(UnityPlayer.currentActivity);
        super.onPause();
    }

    @Override
    public void onStop() {
        mAppboyUnityActivityWrapper.onStopCalled(UnityPlayer.currentActivity);
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mAppboyUnityActivityWrapper.onNewIntentCalled(intent, UnityPlayer.currentActivity);
    }
}
