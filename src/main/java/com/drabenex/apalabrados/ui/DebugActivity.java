/*
 * Activity whose first content is the shared debug fragment; its intent sets
 * FLAG_ACTIVITY_NEW_TASK, so it can be started from a context that is not an activity.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.login.ui.DebugFragment;
import com.drabenex.tools.navigation.BaseFragmentActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class DebugActivity extends BaseFragmentActivity {
    public static Intent getIntent(Context context) {
        return new Intent(context, DebugActivity_.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected Fragment getInitialContent() {
        return DebugFragment.getNewFragment();
    }
}
