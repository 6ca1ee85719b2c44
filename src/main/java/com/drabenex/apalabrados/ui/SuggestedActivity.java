/*
 * Suggested-opponents screen built on the shared base activity. It adds an intent builder for the
 * generated subclass and opens profiles in ProfileActivity, tagged with the source "suggested".
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;

import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.suggestedopponent.BaseSuggestedActivity;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class SuggestedActivity extends BaseSuggestedActivity {

    @Bean
    protected CommonDataSource mCommonDataSource;

    public static Intent getIntent(Context context) {
        return new Intent(context, SuggestedActivity_.class);
    }

    @Override
    public void goToProfile(long userId) {
        // The "suggested" string is passed on as the source of the profile opening.
        Intent profileIntent = ProfileActivity.getIntent(this, userId, "suggested");
        startActivity(profileIntent);
    }
}
