/*
 * Hosts the blocked-users list fragment and reports activity start and stop to the analytics
 * logger. On back, it returns the number of blocked users still listed as an OK result. It also
 * handles invite requests from the list: the row shows INVITING, a background task calls
 * invitePlayer, and the status then becomes INVITED on success or NOT_INVITED on failure, with the
 * adapter refreshed at each step.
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
public class ProfileBlockedUsersActivity extends BaseFragmentActivity implements BaseUserListFragment.Callbacks
{

	/**
	 * Extra key under which onBackPressed stores the remaining count as an int.
	 */
	public static final String RESULT_INTENT_BLOCKED_USERS_REMAINING = "RESULT_INTENT_BLOCKED_USERS_REMAINING";

	@Bean
	ApalabradosDataSource mApalabradosDataSource;

	@Bean
	protected AnalyticsLogger mAnalyticsLogger;

	/**
	 * Targets the ProfileBlockedUsersActivity_ subclass, so the Intent starts that class rather
	 * than this one.
	 */
	public static Intent getIntent(Context context)
	{
		Intent intent = new Intent(context, ProfileBlockedUsersActivity_.class);
		return intent;
	}

	@Override
	protected Fragment getInitialContent()
	{
		return ProfileBlockedUsersFragment.getNewFragment();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mAnalyticsLogger.onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mAnalyticsLogger.onStop(this);
	}

	@Override
	public void onBackPressed()
	{
		// The cast relies on the current fragment being the ProfileBlockedUsersFragment from
		// getInitialContent. Any other fragment there throws ClassCastException.
		int blockedUsersRemaining = ((ProfileBlockedUsersFragment) getCurrentFragment()).blockedUsersRemaining();

		Intent resultIntent = new Intent();
		resultIntent.putExtra(RESULT_INTENT_BLOCKED_USERS_REMAINING, blockedUsersRemaining);
		setResult(RESULT_OK, resultIntent);

		// finish() is called instead of super.onBackPressed(), so the result set just above is
		// what the caller receives.
		finish();
	}

	@Override
	public void onInvite(final IUserAvatarInfo user, final BaseAdapter adapter)
	{
		// Marks the row INVITING and redraws before the request starts, so progress shows at once.
		user.setInvitationStatus(UserDTO.InvitationStatus.INVITING);
		adapter.notifyDataSetChanged();
		new AuthDialogErrorManagedAsyncTask<ProfileBlockedUsersActivity, Void>()
		{
			@Override
			public Object doInBackground() throws Exception
			{
				// Runs off the main thread. The call's outcome is signalled only by success or
				// exception, so null is returned.
				mApalabradosDataSource.invitePlayer(user.getId());
				return null;
			}

			@Override
			protected void onPostExecute(ProfileBlockedUsersActivity currentHost, Void result)
			{
				super.onPostExecute(currentHost, result);
				user.setInvitationStatus(UserDTO.InvitationStatus.INVITED);
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onException(ProfileBlockedUsersActivity currentHost, Exception exception)
			{
				super.onException(currentHost, exception);
				// On failure the status goes back to NOT_INVITED, so the row offers the invite
				// again.
				user.setInvitationStatus(UserDTO.InvitationStatus.NOT_INVITED);
				adapter.notifyDataSetChanged();
			}
		}.execute(this);
	}
}
