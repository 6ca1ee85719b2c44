package com.drabenex.activity_listener_helper;

import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle hooks of the Unity host activity that a plug-in listens to. The host calls each hook
 * from the activity's method of the same name; a listener overrides only the hooks it needs.
 */
public abstract class AbstractDrabenexActivityListener {

    public void onCreate(Bundle bundle) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
