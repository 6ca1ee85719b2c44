/*
 * Abstract host activity for the chat screen. It reads the game id and opponent name from its
 * intent extras and builds a ChatFragment from them as the initial content. It opens and closes
 * the Localytics manager that the subclass provides on resume and pause. A sent message is tagged
 * as an event; the error and cancel callbacks do nothing unless a subclass overrides them.
 */
package com.drabenex.gamescommon.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drabenex.tools.logging.localytics.LocalyticsManager;
import com.drabenex.tools.navigation.BaseFragmentActivity;

public abstract class BaseChatActivity extends BaseFragmentActivity implements ChatFragment.Callbacks{

	private ChatFragment fragment;
	public static String GAME_ID = "gameId";
	public static String OPPONENT_NAME = "opponentName";

	@Override
	protected Fragment getInitialContent() {
		Bundle info = getIntent().getExtras();
		// The intent must carry extras; a missing game id becomes -1.
		long gameId = info.getLong(GAME_ID, -1L);
		String opponentName = info.getString(OPPONENT_NAME);
		fragment = (ChatFragment) ChatFragment.getNewFragment(gameId, opponentName);
		return fragment;
	}

	protected void updateMessages() {
		// Only valid after getInitialContent has created the fragment.
		fragment.loadChatMessages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getLocalyticsManager().close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getLocalyticsManager().open();
	}

	@Override
	public void onMessageSent() {
		getLocalyticsManager().tagEvent("Chat message sent.");
	}

	@Override
	public void onSendMessageError() {
		// Nothing to do. Override this to take an action.
	}

	@Override
	public void onRetryDialogCancel() {
		// Nothing to do. Override this to take an action.
	}

	protected abstract LocalyticsManager getLocalyticsManager();

}
