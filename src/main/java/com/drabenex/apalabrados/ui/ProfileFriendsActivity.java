/*
 * Hosts the friends list of one user, passing that user's id, username and favorite flag through
 * intent extras that getIntent writes and getInitialContent reads back to build the fragment.
 * Analytics session start and stop follow the activity's onStart and onStop. As the list
 * fragment's callback, it handles invites by marking the user as inviting, calling invitePlayer on
 * a background task, then setting invited or not invited, refreshing the adapter after every
 * change.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.gamescommon.IUserAvatarInfo;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.ui.BaseUserListFragment;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ProfileFriendsActivity extends BaseFragmentActivity implements BaseUserListFragment.Callbacks {
    /**
     * Extra keys are private, so intents for this screen must be built with getIntent for the
     * fragment to receive its arguments.
     */
    private final static String FRIENDS_ACTIVITY_INTENT_USER_ID = "FRIENDS_ACTIVITY_INTENT_USER_ID";
    private final static String FRIENDS_ACTIVITY_INTENT_USERNAME = "FRIENDS_ACTIVITY_INTENT_USERNAME";
    private final static String FRIENDS_ACTIVITY_INTENT_FAVORITE = "FRIENDS_ACTIVITY_INTENT_FAVORITE";
    
    @Bean
    protected AnalyticsLogger mAnalyticsLogger;

    @Bean
    ApalabradosDataSource mApalabradosDataSource;

    public static Intent getIntent(Context context, long userId, String username, boolean isFavorite) {
        Intent intent = new Intent(context, ProfileFriendsActivity_.class);
        intent.putExtra(FRIENDS_ACTIVITY_INTENT_USER_ID, userId);
        intent.putExtra(FRIENDS_ACTIVITY_INTENT_USERNAME, username);
        intent.putExtra(FRIENDS_ACTIVITY_INTENT_FAVORITE, isFavorite);
        return intent;
    }

    @Override
    protected Fragment getInitialContent() {
        // A missing user id extra yields -1; a missing username yields null and a missing favorite
        // flag yields false.
        long userId = getIntent().getLongExtra(FRIENDS_ACTIVITY_INTENT_USER_ID, -1);
        String username = getIntent().getStringExtra(FRIENDS_ACTIVITY_INTENT_USERNAME);
        boolean isFavorite = getIntent().getBooleanExtra(FRIENDS_ACTIVITY_INTENT_FAVORITE, false);

        return ProfileFriendsFragment.getNewFragment(userId, username, isFavorite);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        mAnalyticsLogger.onStart(this);
    }
    
    @Override 
    protected void onStop() {
            super.onStop();
            mAnalyticsLogger.onStop(this);
    }

    @Override
    public void onInvite(final IUserAvatarInfo user, final BaseAdapter adapter) {
        // Sets the status before the request starts and refreshes the list, so the row shows the
        // inviting state at once.
        user.setInvitationStatus(UserDTO.InvitationStatus.INVITING);
        adapter.notifyDataSetChanged();
        new AuthDialogErrorManagedAsyncTask<ProfileFriendsActivity, Void>() {
            @Override
            public Object doInBackground() throws Exception {
                mApalabradosDataSource.invitePlayer(user.getId());
                return null;
            }

            @Override
            protected void onPostExecute(ProfileFriendsActivity currentHost, Void result) {
                super.onPostExecute(currentHost, result);
                user.setInvitationStatus(UserDTO.InvitationStatus.INVITED);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(ProfileFriendsActivity currentHost, Exception exception) {
                super.onException(currentHost, exception);
                // On failure the status returns to not invited, letting the row offer the invite
                // again.
                user.setInvitationStatus(UserDTO.InvitationStatus.NOT_INVITED);
                adapter.notifyDataSetChanged();
            }
        }.execute(this);
    }
    
}
