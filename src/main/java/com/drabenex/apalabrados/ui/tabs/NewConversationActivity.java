/*
 * Lets the user pick someone from a user list and opens a chat with them. The base activity hosts
 * the content fragment; this class supplies a UserListFragment and receives the list's events
 * through UserListListener. A selected user with a server id opens the chat at once, while one
 * with only a Facebook id is first looked up through facebookUserFinder, and the chat opens in its
 * callback. The protected fields are filled by the NewConversationActivity_ subclass.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.drabenex.apalabrados.ui.ChatActivity;
import com.drabenex.chat.legacy.ui.BaseNewConversationActivity;
import com.drabenex.gamescommon.chat.ChatSource;
import com.drabenex.gamescommon.friends.FacebookUserFinder;
import com.drabenex.gamescommon.friends.UserFoundCallback;
import com.drabenex.gamescommon.friends.UserListFragment;
import com.drabenex.gamescommon.friends.UserListListener;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

public class NewConversationActivity extends BaseNewConversationActivity
		implements UserListListener {
    protected LoginDataSource loginDataSource;
    protected FacebookUserFinder facebookUserFinder;
	
	public static Intent createIntent(Context context) {
		// Targets NewConversationActivity_, the subclass that fills facebookUserFinder,
		// loginDataSource and socialHandler in its onCreate.
		return NewConversationActivity_.intentBuilder(context).build();
	}
	
	@Override
	protected Fragment createContentFragment() {
		return UserListFragment.newInstance(false, false);
	}

	@Override
	public void onUserClicked(UserDTO user) {
	}

	/**
	 * A user with neither a server id nor a non-empty Facebook id is ignored, so the screen stays
	 * open.
	 */
	@Override
	public void onUserSelected(UserDTO user) {
		// check if the user is already registered and then open chat with him
		if (user.getId() != null) {
			// Finishing first takes this picker off the back stack, so backing out of the chat
			// does not return here.
			finish();
			startActivity(ChatActivity.createIntent(this, user, user.getName(), ChatSource.NEW_CHAT));
		} else if (!TextUtils.isEmpty(user.getFacebook_id())) {
			facebookUserFinder.findUser(this, user.getFacebook_id(),
					new UserFoundCallback() {
						@Override
						public void onUserFound(FragmentActivity activity,
								UserDTO user) {
							finish();
							// Uses the activity and user handed to the callback; this user shadows
							// the outer one and is the result of the Facebook lookup.
							Intent intent = ChatActivity.createIntent(activity, user, user.getName(),
									ChatSource.NEW_CHAT);
							startActivity(intent);
						}
					});
		}
	}
	
	@Override
	public void onUserUnselected(UserDTO user) {
	}
}
