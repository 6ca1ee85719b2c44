/*
 * Runs the new-game flow. NewGameFragment is the first screen. When it reports a start, this
 * activity either posts a game with a random opponent at once, or stores the chosen language and
 * speed and swaps in FriendsFragment so an opponent can be picked. The friends screen reports back
 * through the BaseNewGameFriendsFragment callbacks, which post a game or send an invite on an
 * AuthDialogErrorManagedAsyncTask. A created game goes back to the caller as the "game" extra with
 * RESULT_OK, and the activity then finishes. The language and isGameFastMode fields are shared
 * state: onGameStart must set them before onOpponentSelected reads them.
 */
package com.drabenex.apalabrados.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.apalabrados.analyticsevent.GameCreatedEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.PostNewGameDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApiErrorCodes;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.IUserAvatarInfo;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.findfriend.BaseNewGameFriendsFragment;
import com.drabenex.gamescommon.findfriend.FriendsManager;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.tools.api.exception.BaseAPIException;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

import java.util.ArrayList;

public class NewGameActivity extends BaseActivity
		implements NewGameFragment.Callbacks, BaseNewGameFriendsFragment.Callbacks {

	protected FacebookManager mFacebookManager;
	ErrorMapper mErrorMapper;
    DtoPersistanceManager dtoPersistanceManager;
    ApalabradosDataSource mDataSource;
    CommonDataSource mCommonDataSource;
    CredentialsManager mCredentialsManager;
    FriendsManager mFriendsManager;
    protected ArrayList<String> languages;

    DrabenexGamesPreferences mPreferences;

    /**
     * Builds the launch intent through the NewGameActivity_ intent builder, passing along the list
     * of languages that the first screen offers.
     */
    public static Intent getIntent(Context context, ArrayList<String> languages) {
        return NewGameActivity_.intent(context).languages(languages).get();
    }

    @Override
    protected Fragment getInitialContent() {
        // The first screen is the mode and language picker, filled with the languages this
        // activity was started with.
        return NewGameFragment.getNewGameFragment(languages);
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The action-bar up arrow acts exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key and value before the superclass saves state, so the saved bundle always
        // holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    	super.onSaveInstanceState(outState);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Only NewGameFragment gets the focus change, which it uses to refresh its flags; other
		// fragments, such as the friends list, get nothing.
		if (getCurrentFragment() instanceof NewGameFragment) {
			((NewGameFragment) getCurrentFragment()).onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Posts a game with no opponent and smart_ready set, leaving the rival to the server. The
	 * request runs on a background task that shows the loading text, and the result or error is
	 * delivered back on this activity.
	 */
	private void postNewGameWithRandomOpponent(final String language, final boolean isGameFastMode) {

		String loadingMsg = getResources().getString(R.string.loading);

		new AuthDialogErrorManagedAsyncTask<NewGameActivity, Game>(loadingMsg) {

			String username = "";

			@Override
			public Game doInBackground() throws Exception {
				PostNewGameDTO postNewGameDTO = new PostNewGameDTO();
				postNewGameDTO.setLanguage(language);
				postNewGameDTO.setSmart_ready(true);
				postNewGameDTO.setOpponent(null);
				// The type string is "FAST" or "NORMAL", and the same value is passed to analytics
				// below.
				postNewGameDTO.setType(isGameFastMode? "FAST" : "NORMAL");
                GameDTO gameDTO = mDataSource.postNewGame(postNewGameDTO);
                Game newGame = new Game(gameDTO);

				if(newGame != null) {
                    // Analytics are recorded only after postNewGame has returned; if it throws,
                    // nothing is logged.
                    mAnalyticsManager.onGameCreated(true, language, postNewGameDTO.getType(), false);
                    GameCreatedEvent event = new GameCreatedEvent(isGameFastMode ? GameCreatedEvent.EVENT_ID_FAST : GameCreatedEvent.EVENT_ID);
                    event.setLanguage(newGame.getLanguage());
                    event.setOpponent(GameCreatedEvent.OPPONENT_RANDOM);
                    mAnalyticsLogger.tagEvent(event);
                }

				return newGame;
			}

			@Override
			protected void onException(NewGameActivity context, Exception exception) {

				// the opponent only plays with friends
				if (exception instanceof BaseAPIException && ((BaseAPIException) exception).getCode() == ApiErrorCodes.ERROR_REJECTED_INVITE) {
					// Shows a one-button dialog for a rejected invite. setShowError(false) then
					// stops the superclass from also showing its generic error.
					AcceptDialogFragment.newFragment(getResources().getString(
							com.drabenex.apalabrados.lite.R.string.opponent_plays_with_friends_only_title), getResources().getString(
							com.drabenex.apalabrados.lite.R.string.opponent_plays_with_friends_only_desc, username), getResources().getString(com.facebook.ads.R.string.accept), null)
							.show(getSupportFragmentManager(), "new_app_user_dialog");
					setShowError(false);
				}
				super.onException(context, exception);
			}

			@Override
			protected void onPostExecute(NewGameActivity activity, Game newGame) {
				// Hands the created game back as a GameDTO extra under "game", then closes this
				// screen.
				setResult(Activity.RESULT_OK, new Intent().putExtra("game", newGame.getGameDTO()));
				finish();
				super.onPostExecute(activity, newGame);
			}
		}.execute(this);
	}

	/**
	 * Posts a game against one chosen user, identified by id, Facebook id and email, with
	 * smart_ready off. findUserMode only picks the analytics opponent label; it does not change
	 * the request.
	 */
	private void postNewGameWithOpponent(final String language, final boolean isGameFastMode, final IUserAvatarInfo user, final int findUserMode) {

		String loadingMsg = getResources().getString(R.string.loading);

		new AuthDialogErrorManagedAsyncTask<NewGameActivity, Game>(loadingMsg) {

			String username = "";

			@Override
			public Game doInBackground() throws Exception {
				PostNewGameDTO postNewGameDTO = new PostNewGameDTO();
				postNewGameDTO.setLanguage(language);
				// These lines fill the opponent object in place, so they rely on getOpponent()
				// returning an object rather than null.
				postNewGameDTO.getOpponent().setId(user.getId());
				postNewGameDTO.getOpponent().setFacebook_id(user.getFacebookId());
				postNewGameDTO.getOpponent().setEmail(user.getEmail());
				postNewGameDTO.setSmart_ready(false);
				postNewGameDTO.setType(isGameFastMode ? "FAST" : "NORMAL");

				// The opponent's name is kept on the task so the rejection dialog can say who
				// declined.
				username = user.getName();

                GameDTO gameDTO = mDataSource.postNewGame(postNewGameDTO);
                Game newGame = new Game(gameDTO);

				// Example: mode 4 maps to OPPONENT_FRIENDS and mode 2 to
				// OPPONENT_RECENT_OPPONENTS; any mode outside 1 to 4, such as 0, leaves the label
				// null.
				String opponent = null;

				// 1: user search, 3: suggested, 4: friends list, 2: recent opponents
				if(findUserMode == 1) {
					opponent = GameCreatedEvent.OPPONENT_USER_SEARCH;
				} else if (findUserMode == 3) {
					opponent = GameCreatedEvent.OPPONENT_SUGGESTED;
				} else if (findUserMode == 4) {
					opponent = GameCreatedEvent.OPPONENT_FRIENDS;
				} else if (findUserMode == 2) {
					opponent = GameCreatedEvent.OPPONENT_RECENT_OPPONENTS;
				}

                mAnalyticsManager.onGameCreated(false, language, postNewGameDTO.getType(), false);
                // Without a label no GameCreatedEvent is tagged, but onGameCreated above has
                // already been recorded.
                if (opponent!= null) {
                    GameCreatedEvent event = new GameCreatedEvent(isGameFastMode ? GameCreatedEvent.EVENT_ID_FAST : GameCreatedEvent.EVENT_ID);
                    event.setLanguage(newGame.getLanguage());
                    event.setOpponent(opponent);

                    mAnalyticsLogger.tagEvent(event);
                }

				return newGame;
			}

			@Override
			protected void onException(NewGameActivity context, Exception exception) {

				// the opponent only plays with friends
				if (exception instanceof BaseAPIException && ((BaseAPIException) exception).getCode() == ApiErrorCodes.ERROR_REJECTED_INVITE) {
					AcceptDialogFragment.newFragment(getResources().getString(
							com.drabenex.apalabrados.lite.R.string.opponent_plays_with_friends_only_title), getResources().getString(
							com.drabenex.apalabrados.lite.R.string.opponent_plays_with_friends_only_desc, username), getResources().getString(com.facebook.ads.R.string.accept), null)
							.show(getSupportFragmentManager(), "new_app_user_dialog");
					setShowError(false);
				}
				super.onException(context, exception);
			}

			@Override
			protected void onPostExecute(NewGameActivity activity, Game newGame) {
				setResult(Activity.RESULT_OK, new Intent().putExtra("game", newGame.getGameDTO()));
				finish();
				super.onPostExecute(activity, newGame);
			}
		}.execute(this);
	}

	/**
	 * Language and speed chosen on the first screen, kept until an opponent is picked on the
	 * friends screen.
	 */
	private String language = "";
	private boolean isGameFastMode = false;

	@Override
	public void onGameStart(String language, boolean randomOpponent, boolean isGameFastMode) {

		// A random game goes straight to the server. Otherwise the choice is saved and the friends
		// list for that language replaces the picker.
		if (randomOpponent) {
			postNewGameWithRandomOpponent(language, isGameFastMode);
		} else {
			this.language = language;
			this.isGameFastMode = isGameFastMode;
			replaceContent(FriendsFragment.getNewFragment(Language.get(language)), true);
		}
	}

	/**
	 * Marks the user INVITING at once so the list shows progress, then sends the invite in the
	 * background. Success moves the user to INVITED and failure back to NOT_INVITED, and each
	 * change is followed by a list refresh so the row redraws.
	 */
	@Override
	public void onOpponentInvite(final BaseAdapter adapter, final IUserAvatarInfo user) {

		user.setInvitationStatus(UserDTO.InvitationStatus.INVITING);
		adapter.notifyDataSetChanged();

		// Unlike the game posts, this task is built with no loading message.
		new AuthDialogErrorManagedAsyncTask<NewGameActivity, Void>() {
			@Override
			public Object doInBackground() throws Exception {
				mDataSource.invitePlayer(user.getId());
				return null;
			}

			@Override
			protected void onPostExecute(NewGameActivity activity, Void result) {
				super.onPostExecute(activity, result);
				user.setInvitationStatus(UserDTO.InvitationStatus.INVITED);
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onException(NewGameActivity activity, Exception exception) {
				super.onException(activity, exception);
				user.setInvitationStatus(UserDTO.InvitationStatus.NOT_INVITED);
				adapter.notifyDataSetChanged();
			}
		}.execute(this);
	}

	/**
	 * Maps the list section to an analytics mode code, then posts the game using the language and
	 * speed stored by onGameStart.
	 */
	@Override
	public void onOpponentSelected(FriendsPanelSection panelSection, Language language, IUserAvatarInfo user) {
		int findUserMode = 0;

		// Example: a pick from RECENT_FRIENDS gives mode 2, tagged as recent opponents. Sections
		// not listed here, including any suggested section, keep mode 0 and produce no
		// GameCreatedEvent.
		switch (panelSection) {
		case SEARCH_FRIENDS:
			findUserMode = 1;
			break;

		case RECENT_FRIENDS:
			findUserMode = 2;
			break;

		case FRIENDS:
			findUserMode = 4;
			break;

		default:
			break;
		}

		postNewGameWithOpponent(this.language, isGameFastMode, user, findUserMode);
	}

	@Override
	public void onProfileFriend(final UserDTO friend) {
		// A friend with a server id opens the profile directly. A friend known only by Facebook id
		// is looked up through FriendsManager first, and the profile opens only when onUserFound
		// is called.
		if (friend.getId() != null) {
			startActivity(ProfileActivity.getIntent(this, friend, ProfileEvent.ProfileEventFrom.FRIENDS_LIST.toString(), false));
		} else {
			mFriendsManager.getUserFromFacebook(this, friend.getFacebook_id(), new FriendsManager.ISearchFacebook() {
				@Override
				public void onUserFound(FragmentActivity activity, UserDTO user) {
					startActivity(ProfileActivity.getIntent(activity, user, ProfileEvent.ProfileEventFrom.FRIENDS_LIST.toString(), false));
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also forwarded to the Facebook manager, so that it receives the
        // results of requests it started.
        mFacebookManager.onActivityResult(requestCode, resultCode, data);
	}
}
