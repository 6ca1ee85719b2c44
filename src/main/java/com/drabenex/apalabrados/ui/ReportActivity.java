/*
 * Hosts the shared report fragment for the user id passed in the "abuserId" extra. One intent
 * builder sets that extra; the other does not, which makes the fragment receive -1. The report
 * callback has an empty body, so finishing a report triggers nothing here.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.profile.ui.ReportFragment;
import com.drabenex.gamescommon.profile.ui.ReportFragment_;
import com.drabenex.tools.navigation.BaseFragmentActivity;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ReportActivity extends BaseFragmentActivity implements ReportFragment.Callbacks {

    @Bean
    CredentialsManager mCredentialsManager;
    ReportFragment fragment;

    @Override
    protected Fragment getInitialContent() {
        // Falls back to -1 when the intent came from getIntent(Context) without an id.
        long abuserId = getIntent().getLongExtra("abuserId",-1);
        return ReportFragment_.getNewFragment(abuserId);
    }

    public static Intent getIntent(Context context, long abuserId){
        return new Intent(context, ReportActivity_.class).putExtra("abuserId", abuserId);
    }

    public static Intent getIntent(Context context){
        return new Intent(context, ReportActivity_.class);
    }

    @Override
    public void onReport() {

    }
}
