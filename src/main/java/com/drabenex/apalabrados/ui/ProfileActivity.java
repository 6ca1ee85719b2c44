/*
 * Hosts a player's profile screen and routes the callbacks of the profile fragment and the mini
 * new-game fragment to other screens. The static getIntent builders carry either a full UserDTO or
 * just a user id, plus an origin string and a boolean notification flag, and getInitialContent
 * picks how to build the fragment from whichever arrived. Creating a game, a qualifying activity
 * result, or backing out after opening from a notification each finish this screen and open the
 * dashboard. Each resume clears pending user notifications.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.social.facebook.FacebookManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class ProfileActivity extends BaseFragmentActivity implements MiniNewGameFragment.Callbacks, ProfileFragment.Callbacks {

    @Bean
    protected FacebookManager mFacebookManager;

    @Bean
    protected CredentialsManager mCredentialsManager;

    @Bean
    protected NotificationDataSource mNotificationDataSource;

    @Bean
    ChatManager mChatManager;

    /**
     * Filled from the "user" extra; null when the screen was opened with an id alone, which makes
     * getInitialContent fall back to userId.
     */
    @Extra
    UserDTO user;

    /**
     * Defaults to 0 when absent; ProfileFragment treats 0 as the signed-in user's own id.
     */
    @Extra
    long userId;

    /**
     * Origin tag passed on to the fragment; the plain "from" key holds the separate boolean
     * notification flag.
     */
    @Extra("com.drabenex.gamescommon.from")
    String from;

    @Override
    protected Fragment getInitialContent() {
        // A full UserDTO is preferred over the id because the fragment can draw its header from it
        // before its network request returns.
        if (user == null)
            return ProfileFragment_.getNewFragment(userId, from);
        else
            return ProfileFragment_.getNewFragment(user, from);
    }

    public static Intent getIntent(Context context, long userId, String from) {
        // Same as the four-argument form with the notification flag off.
        return getIntent(context, userId, from, false);
    }

    public static Intent getIntent(Context context, long userId, String from, boolean fromNotification) {
        return new Intent(context, ProfileActivity_.class)
                .putExtra("userId", userId)
                .putExtra("com.drabenex.gamescommon.from", from)
                .putExtra("from", fromNotification);
    }

    public static Intent getIntent(Context context, UserDTO user, String from, boolean fromNotification) {
        return new Intent(context, ProfileActivity_.class)
                .putExtra("user", user)
                .putExtra("com.drabenex.gamescommon.from", from)
                .putExtra("from", fromNotification);
    }

    public static Intent getIntent(Context context, UserDTO user, String from) {
        return new Intent(context, ProfileActivity_.class)
                .putExtra("user", user)
                .putExtra("com.drabenex.gamescommon.from", from)
                .putExtra("from", false);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just on creation, so user notifications that arrive while the
        // screen is in the background are dismissed when it returns.
        cleanNotifications();
        super.onResume();
    }

    private void cleanNotifications() {
        mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.USER.getId());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Workaround for bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager first, whatever its request code.
        mFacebookManager.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK leaves for the dashboard, forwarding the returned
        // extras to it; any other result keeps this screen open.
        if (resultCode == RESULT_OK && requestCode == 0) {
            finish();
            startActivity(DashboardTabsActivity.getIntent(this).putExtras(data.getExtras()));
        }
    }

    @Override
    public void onGameCreationSuccess(Game game) {
        finish();
        Intent intent = DashboardTabsActivity.getIntent(this);
        intent.putExtra("data.ACNG", Boolean.toString(true));
        // All three extras are strings, so a game with id 42 is sent as "42" and the flag as
        // "true".
        intent.putExtra("data.GID", String.valueOf(game.getId()));
        intent.putExtra("data.TYPE", "NEW_GAME");
        startActivity(intent);
    }

    @Override
    public void onCloseMiniNewGameFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_mini_new_game");
        // A missing fragment means the new-game form is not showing, so nothing is removed or
        // popped.
        if (fragment != null) {
            removeFragment(fragment);
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onGoToAccount() {
        startActivity(SettingsActivity.getIntent(this));
    }

    @Override
    public void onCreateGame(PlayerDTO player) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_mini_new_game");
        // The tag lookup means repeated taps while the form is open reuse the existing fragment
        // instead of adding another copy.
        if (fragment == null) {
            fragment = MiniNewGameFragment.newFragment(player);
            addFragment(fragment, "fragment_mini_new_game", true);
        }
    }

    @Override
    public void onGoToChat(PlayerDTO player) {
        // Tags the chat as started from a friend's profile.
        mChatManager.goChatWith(player,this, ChatEvent.ChatEventFrom.FRIEND_PROFILE);
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // The boolean extra "from" is the notification flag, not the
        // "com.drabenex.gamescommon.from" origin string. When it is true, back opens the dashboard
        // with CLEAR_TOP and finishes this screen instead of returning to whatever is below.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("from") && getIntent().getExtras().getBoolean("from")) {
            // CLEAR_TOP reuses a dashboard already in the task and closes the screens above it.
            startActivity(DashboardTabsActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow goes through onBackPressed, so it gets the same
            // notification-flag handling as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
