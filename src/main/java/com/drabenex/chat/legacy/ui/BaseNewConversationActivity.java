/*
 * Base screen for starting a conversation: onCreate shows new_conversation_layout,
 * createContentFragment supplies an empty Fragment unless overridden, and activity results are
 * forwarded to socialHandler, which this class declares but never assigns.
 */
package com.drabenex.chat.legacy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drabenex.R;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.social.handler.SocialHandler;

public class BaseNewConversationActivity extends BaseFragmentActivity {

	protected SocialHandler socialHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_conversation_layout);
	}

	@Override
	protected Fragment createContentFragment() {
		// Placeholder content; NewConversationActivity returns a UserListFragment instead.
		return new Fragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
		// socialHandler must be set before any result arrives, as the underscore subclasses do in
		// onCreate.
		socialHandler.onActivityResult(this, requestCode, resultCode, data);
	}
}
