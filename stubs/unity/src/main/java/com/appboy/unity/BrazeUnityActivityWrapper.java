// Stand-in for the Braze Unity plugin's activity wrapper (shipped in the Unity package, not on a registry): no Braze session is opened.
package com.appboy.unity;

import android.app.Activity;
import android.content.Intent;

public class BrazeUnityActivityWrapper {

    public void onCreateCalled(Activity activity) {
    }

    public void onStartCalled(Activity activity) {
    }

    public void onResumeCalled(Activity activity) {
    }

    public void onPauseCalled(Activity activity) {
    }

    public void onStopCalled(Activity activity) {
    }

    public void onNewIntentCalled(Intent intent, Activity activity) {
    }
}
