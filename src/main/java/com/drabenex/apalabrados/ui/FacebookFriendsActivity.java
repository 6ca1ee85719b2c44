/*
 * Shows the user's Facebook friends who use the app and lets the user pick one, handing the choice
 * back to the calling screen. onCreate sets the title font, starts a background fetch through
 * FacebookManager and attaches the list's tap handler. When the fetch finishes, the friends are
 * turned into Player objects and shown with PlayersAdapter. A tap sets RESULT_OK with the tapped
 * row's id and closes the screen. onResume and onActivityResult both forward to FacebookManager
 * for token and authorization handling.
 */
package com.drabenex.apalabrados.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.R;
import com.drabenex.apalabrados.model.Player;
import com.drabenex.apalabrados.views.PlayersAdapter;
import com.drabenex.gamescommon.task.FacebookAsyncTask;
import com.drabenex.utils.Utils;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.googlecode.androidannotations.annotations.Bean;

public class FacebookFriendsActivity extends FragmentActivity {

	@Bean ErrorMapper mErrorMapper;
	@Bean Utils mUtils;
	@Bean FacebookManager mFacebookManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_friends);

		// Titulo
		TextView title = (TextView) findViewById(R.id.header);
		title.setTypeface(Media.getTitleTypeface());

		// Traigo lista de amigos de facebook
		fireGetFBFriendsTask();


		// on tapping a friend, return its fb_id
		ListView list = (ListView) findViewById(android.R.id.list);
		// The handler is attached before any adapter exists, so it has no effect until the fetch
		// has filled the list with rows.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id is the adapter's item id for the tapped row, put into the result as a long
				// under user_facebook_id.
				setResult(RESULT_OK, new Intent().putExtra("user_facebook_id", id));
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFacebookManager.extendAccessToken(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to FacebookManager, whatever its request code.
		mFacebookManager.authorizeCallback(requestCode, resultCode, data);
	}

	private void fireGetFBFriendsTask(){
		new FacebookAsyncTask<FacebookFriendsActivity, FacebookFriendsActivity, Void, FacebookManager.FacebookUser[]>(this, mErrorMapper, getString(R.string.loading), mFacebookManager) {

			@Override
			protected FacebookManager.FacebookUser[] doTaskInBackground() throws Exception {
				return mFacebookManager.getAppFriends();
			}

			@Override
			protected void onPostExecute(FacebookFriendsActivity activity, FacebookManager.FacebookUser[] result) {
				super.onPostExecute(activity, result);
				Player[] players = facebookUsersToPlayers(result);
				ListView list = (ListView) findViewById(android.R.id.list);
				PlayersAdapter adapter = new PlayersAdapter(players, false);
				list.setAdapter(adapter);
			}

		}.execute(this);

	}

	/**
	 * Builds one Player per user, in the same order as the input. The uid is passed twice, once as
	 * given and once through Long.valueOf. An empty array gives an empty player list.
	 */
	private static Player[] facebookUsersToPlayers(FacebookManager.FacebookUser[] fbUsers){
		Player[] players = new Player[fbUsers.length];
		for (int i = 0; i < fbUsers.length; i++) {
			FacebookManager.FacebookUser fbUser = fbUsers[i];
			players[i] = new Player(fbUser.getName(), fbUser.getUid(), Long.valueOf(fbUser.getUid()));
		}
		return players;
	}

}
