/*
 * Hosts the report screen. The abuser id, filled from intent extras by ReportActivity_, is handed
 * to the initial ReportFragment, and the activity receives that fragment's callbacks.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.navigation.BaseFragmentActivity;

public class ReportActivity extends BaseFragmentActivity implements ReportFragment.Callbacks {

    long abuserId;
    CredentialsManager mCredentialsManager;

    /**
     * Builds an intent that targets ReportActivity_ and stores the id under the abuserId extra.
     */
    public static Intent getIntent(Context context, long abuserId) {
        return ReportActivity_.intent(context).abuserId(abuserId).get();
    }

    @Override
    protected Fragment getInitialContent() {
        return ReportFragment_.getNewFragment(abuserId);
    }

    @Override
    public void onReport() {
    }
}
