/*
 * Hosts the dashboard tabs and routes everything the dashboard starts: notification and share
 * intents, friend-list and menu callbacks, new-game flows, resign and reject turns, and in-app
 * notifications. Static factories pack notification data into string extras such as data.TYPE and
 * data.GID. onCreate and onNewIntent hand the intent to redirectFromIntent, which builds a
 * notification type from those extras and opens a chat, a game or a profile. A declined new-game
 * invitation waits until onLoadedGameList supplies the game list, because the reject dialog needs
 * the matching GameDTO. Request codes 29 (login) and 56 (new game) link startActivityForResult
 * calls to onActivityResult.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.UsageLogger;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.analyticsevent.PokeEvent;
import com.drabenex.apalabrados.analyticsevent.UserEndedGameEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.GenericGameListDTO;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.dialog.SkinBuyedDialogFragment;
import com.drabenex.apalabrados.dialog.SkinsDialogFragment;
import com.drabenex.apalabrados.dialog.TooltipDialogFragment;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.notification.NotificationTypeFactory;
import com.drabenex.apalabrados.notification.type.BaseGameEndedNotificationType;
import com.drabenex.apalabrados.notification.type.BaseGameNotificationType;
import com.drabenex.apalabrados.notification.type.NewAppNotificationType;
import com.drabenex.apalabrados.notification.type.NewFastGameNotificationType;
import com.drabenex.apalabrados.notification.type.NewGameNotificationType;
import com.drabenex.apalabrados.notification.type.NewMessageNotificationType;
import com.drabenex.apalabrados.notification.type.NudgeNotificationType;
import com.drabenex.apalabrados.notification.type.UserInviteNotificationType;
import com.drabenex.apalabrados.ui.DashboardFragment;
import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.HelpActivity;
import com.drabenex.apalabrados.ui.MenuFragment;
import com.drabenex.apalabrados.ui.MiniNewGameFragment;
import com.drabenex.apalabrados.ui.NewGameActivity;
import com.drabenex.apalabrados.ui.ProfileActivity;
import com.drabenex.apalabrados.ui.SettingsActivity;
import com.drabenex.apalabrados.ui.ShopActivity;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.apalabrados.views.GameOptionViewHelper;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.DrabenexGamesApplication;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.GameLanguagesManager;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.analyticsevent.DashboardActionEvent;
import com.drabenex.gamescommon.analyticsevent.NotificationClickEvent;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.findfriend.FriendsListFragment;
import com.drabenex.gamescommon.findfriend.FriendsManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.ui.DebugFragment;
import com.drabenex.gamescommon.login.ui.LoginActivity;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;
import com.drabenex.gamescommon.shop.ShopManager;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.utils.DateUtils;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import org.springframework.web.client.ResourceAccessException;

/**
 * Implements one callback interface per dialog, fragment or manager it hosts, so those components
 * call back into the activity. None of the protected fields below is assigned in this class, yet
 * onCreate calls mApalabradosDataSource at once, so all of them must already be set when onCreate
 * runs.
 */
public class DashboardTabsActivity extends BaseFragmentActivity implements
		SkinsDialogFragment.Callback, DashboardFragment.Callback,
		MenuFragment.Callbacks, MiniNewGameFragment.Callbacks,
		RejectDialogFragment.Callbacks,
		FriendsListFragment.Callbacks,
		FriendsPanelDataManager.FriendsPanelDataListener,
		INotificationListener,
		AcceptDialogFragment.IDialogOnAcceptListener {

	/**
	 * Supplies the fragment shown first. forceDashboardRefresh and the tab selection in onResume
	 * act only while getCurrentFragment returns a DashboardTabsFragment.
	 */
	@Override
	protected Fragment getInitialContent() {
		return DashboardTabsFragment.getNewFragment();
	}

	protected ApalabradosDataSource mApalabradosDataSource;
	protected LoginDataSource mLoginDataSource;
	protected CommonDataSource mCommonDataSource;
	protected CredentialsManager mCredentialsManager;
	protected FacebookManager mFacebookManager;
	protected AnalyticsLogger mAnalyticsLogger;
	protected GameLanguagesManager mGameLanguagesManager;
	protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;
	protected FacebookActions mFacebookActions;
	protected FriendsManager mFriendsManager;
	protected DrabenexGamesPreferences mPreferences;
	protected DtoPersistanceManager mDtoPersistanceManager;
	protected ChatManager mChatManager;
	protected SoundPlayer mSoundPlayer;
	protected NotificationBadgeManager mNotificationBadgeManager;
	protected FriendsPanelDataManager mFriendsPanelDataManager;
	protected SkinManager skinManager;
    protected NotificationDataSource mNotificationDataSource;
    protected NotificationListenerBinder mNotificationListenerBinder;
    protected ShopManager mShopManager;

	/**
	 * True from onStart to onStop. notificationEvent reads it to tag a notification click as
	 * foreground or background.
	 */
	private boolean onForeground = false;
    /**
     * Set by onActivityResult when a new-game result carries no game. The next onResume shows the
     * awaiting-opponent dialog once and clears the flag.
     */
    private boolean waitingForOpponent = false;

	/**
	 * Plain dashboard intent with CLEAR_TOP. It strips the game, notification and type extras, so
	 * redirectFromIntent finds no notification type to act on.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = DashboardTabsActivity_.intent(context)
				.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
		intent.removeExtra("data.GID");
		intent.removeExtra("data.NID");
		intent.removeExtra("data.TYPE");
		return intent;
	}

	/**
	 * Ids are stored as strings, not longs, so any reader of data.GID gets a string. A null gameId
	 * throws on toString.
	 */
	public static Intent getNotificationGameIntent(Context context, String type,
			Long gameId) {
		Intent intent = DashboardTabsActivity_.intent(context)
				.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
		intent.putExtra("data.TYPE", type);
		intent.putExtra("data.GID", gameId.toString());
		return intent;
	}

	/**
	 * Adds data.ACNG as the string "true" or "false" on top of the type and game id extras.
	 */
	public static Intent getNotificationNewGameIntent(Context context,
			String type, Long gameId, boolean accept) {
		Intent intent = getNotificationGameIntent(context, type, gameId);
		intent.putExtra("data.ACNG",
                String.valueOf(accept));
		return intent;
	}

	/**
	 * Besides type and game id, carries the opponent's id and name and data.RG as the string
	 * "true". Like gameId, opponentId must be non-null.
	 */
	public static Intent getNotificationRematchGameIntent(Context context,
			String type, Long gameId, Long opponentId, String opponentName) {
		Intent intent = DashboardTabsActivity_.intent(context)
				.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
		intent.putExtra("data.TYPE", type);
		intent.putExtra("data.GID", gameId.toString());
		intent.putExtra("data.U",
                opponentId.toString());
		intent.putExtra("data.OPP",
                opponentName);
		intent.putExtra("data.RG", String.valueOf(true));
		return intent;
	}

	/**
	 * An idNotification of -1 means "none", and data.NID is then left out. The != between a Long
	 * and an int literal unboxes, so values are compared, not references. A null idNotification
	 * would throw there.
	 */
	public static Intent getNotificationProfileIntent(Context context, String type,
			Long idNotification) {
		Intent intent = DashboardTabsActivity_.intent(context)
				.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
		intent.putExtra("data.TYPE", type);
		if (idNotification != -1){
			intent.putExtra("data.NID", idNotification.toString());
		}
		return intent;
	}

	/**
	 * Same extras as the rematch intent plus go_to_chat, which is the only extra here stored as a
	 * boolean rather than a string.
	 */
	public static Intent getNotificationChatIntent(Context context, String type,
			Long gameId, Long opponentId, String opponentName) {
		Intent intent = DashboardTabsActivity_.intent(context)
				.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
		intent.putExtra("data.TYPE", type);
		intent.putExtra("data.GID", gameId.toString());
		intent.putExtra("data.U",
                opponentId.toString());
		intent.putExtra("data.OPP",
                opponentName);
		intent.putExtra("data.RG", String.valueOf(true));
		intent.putExtra("go_to_chat", true);
		return intent;
	}

	/**
	 * The logging and media helpers are initialized before redirecting, so any screen opened from
	 * the launching intent starts after them. The redirect runs on every create of the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageLogger.initialize(this);
		Media.initialize(this);
		overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
		mApalabradosDataSource.checkAds();
		redirectFromIntent(getIntent());
    }

	/**
	 * Linear search of the loaded list by id. It returns null for a null list or when no game
	 * matches, for example an invitation for game 42 that the list does not yet contain.
	 */
	private GameDTO getGameRedirect(GenericGameListDTO gameListDTO, long gameId) {
		if (gameListDTO == null) {
			return null;
		}

		for (GameDTO dto : gameListDTO.getList()) {
			if (dto.getId() == gameId)
				return dto;
		}

		return null;
	}

	/**
	 * Second stage of invitation handling, run each time the dashboard loads its games. Only
	 * NewFastGame and NewGame types act. If their game is not in the list the method returns
	 * early, data.TYPE stays on the activity intent, and a later list load can retry. When accept
	 * is true the game opens; otherwise the reject dialog lets the user accept or reject.
	 */
	private void redirectFromIntentFromGame(Intent intent, GenericGameListDTO gameListDTO) {
		if (intent.getExtras() != null) {
            BaseNotificationType type = NotificationTypeFactory.create(this, intent.getExtras());

            if (type != null) {
				if (type instanceof NewFastGameNotificationType || type instanceof NewGameNotificationType) {
					GameDTO gameDTO = getGameRedirect(gameListDTO, ((BaseGameNotificationType) type).getGameId());

					if(gameDTO == null){
						return;
					}

					boolean accept;

					if(type instanceof NewFastGameNotificationType){
						accept = ((NewFastGameNotificationType) type).isAcceptNewGame();
					}else{
						accept = ((NewGameNotificationType) type).isAcceptNewGame();
					}

					if (accept) {
						startActivity(GameActivity.getIntent(this, gameDTO, intent.getExtras()
                                .containsKey("showReject")));
					} else {
						showRejectDialog(gameDTO);
					}
				}
                // Clears the type on the activity's current intent, not on the argument. The two
                // are the same object when onLoadedGameList is the caller, so a found invitation
                // is handled at most once.
                getIntent().removeExtra("data.TYPE");
			}
		}
	}

	/**
	 * First pass over a launching intent. It logs the click, then opens a chat, an ended game or a
	 * new user's profile. New-game invitations are opened here only when accepted. A declined one
	 * is left for redirectFromIntentFromGame, which has the full GameDTO the reject dialog needs.
	 */
	private void redirectFromIntent(Intent intent) {
		if (intent.getExtras() != null) {
			String action = intent.getAction();
            BaseNotificationType type = NotificationTypeFactory.create(this, intent.getExtras());

            if (type != null) {
                notificationEvent(intent.getExtras().getString("data.TYPE"));
				if (type instanceof NewMessageNotificationType) {
					NewMessageNotificationType notificationType = (NewMessageNotificationType) type;
					openChat(notificationType.getUserId(), notificationType.getOpponentName());
				} else if (type instanceof BaseGameEndedNotificationType) {
					boolean rematchGame = ((BaseGameEndedNotificationType) type).isRematchGame();

					// Both this branch and the new-game branch below cast to
					// BaseGameNotificationType to read the game id.
					startActivity(GameActivity.getIntent(this, ((BaseGameNotificationType) type).getGameId(),
                            intent.getExtras().containsKey("showReject"), rematchGame));
				} else if (type instanceof NewAppNotificationType) {
					NewAppNotificationType newAppType = (NewAppNotificationType) type;

					startActivity(ProfileActivity.getIntent(this, newAppType.getNewUserId(),
                            ProfileEvent.ProfileEventFrom.DASHBOARD.toString()));
				}

				// A separate if, not part of the chain above. For an accepted invitation,
				// data.TYPE is removed so that, after setIntent below, onLoadedGameList does not
				// start the same game a second time.
				if (type instanceof NewFastGameNotificationType || type instanceof NewGameNotificationType) {
					long gameId = ((BaseGameNotificationType) type).getGameId();
					boolean accept;

					if(type instanceof NewFastGameNotificationType){
						accept = ((NewFastGameNotificationType) type).isAcceptNewGame();
					}else{
						accept = ((NewGameNotificationType) type).isAcceptNewGame();
					}

					if (accept) {
						startActivity(GameActivity.getIntent(this, gameId, intent
                                .getExtras().containsKey("showReject")));
						intent.removeExtra("data.TYPE");
					}
				}
			} else {
				// Reached only when no notification type is recognized. A go_to_login extra, as
				// set by getGoToLoginIntent, starts the login reset unless the user is still
				// signed in.
				if (intent.getExtras().containsKey("go_to_login") && !mCredentialsManager.isUserSignedIn()){
					goToLogin(intent);
				}
			}

			// A chat-list notification sets mIndexTabStart to 1 for onResume to select, and clears
			// the notifications stored under the given id. A missing id reads as 0.
			if (intent.hasExtra("go_to_chat_list")) {
				int notificationId = intent.getIntExtra(
						"NOTIFICATION_ID", 0);
				this.mIndexTabStart = 1;
				cleanNotification(notificationId);
			}

			if (Intent.ACTION_SEND.equals(action)) {
				if (intent.getType().startsWith("image/")
						|| intent.getType().startsWith("video/")) {
					mChatManager.goToCreateConversation(this, intent);
				}
			}
			// Makes this intent the activity's current one, so onLoadedGameList and onResume see
			// its remaining extras. Coming from onNewIntent, this replaces the previous intent.
			setIntent(intent);
		}
	}

	private void cleanNotification(int id) {
		mNotificationDataSource.removeNotificationsFor(id);
	}

	/**
	 * Resets local state before login: the extras cache, the validator game id (set to 0), the
	 * tutorial and validate-dialog flags, the chat session, friends panel data and the cached
	 * profile. It logs out first if a session remains. onActivityResult uses request code 29 to
	 * rebuild the dashboard or finish.
	 */
	private void goToLogin(Intent intent) {
		ExtraStockPile.removeAllCache(this);
		mPreferences.putLong(GameFragment.ACTIVATE_VALIDATOR_FOR_GAME_ID,
				Long.valueOf(0));
		mPreferences.putBoolean(GameFragment.SHOW_EXTRAS_TUTORIAL, true);
		mPreferences.putBoolean(GameFragment.SHOW_TRY_EXTRAS_TUTORIAL, true);
		mPreferences.putBoolean(GameFragment.SHOW_VALIDATE_DIALOG_ON_LOAD,
				true);

		if (mCredentialsManager.isUserSignedIn()) {
			mLoginDataSource.logout(this);
		}
		mChatManager.logOut();
		mFriendsPanelDataManager.cleanAll();
		mDtoPersistanceManager.removeDto("profile_key");
		setIntent(intent);
		startActivityForResult(LoginActivity.getIntent(this),
				29);
	}

	/**
	 * Tags a notification-click event with its type, the device language and the foreground state.
	 * When a notification creates the activity, onCreate runs before onStart sets onForeground, so
	 * that click is tagged background.
	 */
	private void notificationEvent(String type){
		NotificationClickEvent event = new NotificationClickEvent();
		event.setType(type);
		event.setLanguage(Locale.getDefault().getLanguage());

		if (onForeground) {
			event.setStatus("foreground");
		} else {
			event.setStatus("background");
		}

		if (mAnalyticsLogger != null) {
			mAnalyticsLogger.tagEvent(event);
		}
	}

	@Override
	protected void configureActionBar(ActionBar actionBar) {
		// The up arrow is enabled, and onOptionsItemSelected routes it to onBackPressed.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home goes through onBackPressed, so on the bare dashboard it asks for exit confirmation
		// like the back key.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out);
        mNotificationListenerBinder.removeListener(this);
		super.onPause();
	}

    /**
     * Registers with the shop, analytics and friends panel before super.onStart. onStop undoes
     * each registration in the same order.
     */
    @Override
    protected void onStart() {
        mShopManager.registerActivity(this);
        mAnalyticsLogger.onStart(this);
        onForeground = true;
        mFriendsPanelDataManager.addListener(this);
        mFriendsPanelDataManager.registerActivity(this);
        super.onStart();

    }

    @Override
    protected void onStop() {
        mShopManager.unRegisterActivity(this);
        mAnalyticsLogger.onStop(this);
        onForeground = false;
        mFriendsPanelDataManager.removeListener(this);
        mFriendsPanelDataManager.unregisterActivity(this);
        super.onStop();
    }

    /**
     * Runs on every game-list load and passes the activity's current intent, so a pending declined
     * invitation is handled once its game appears.
     */
    @Override
	public void onLoadedGameList(GenericGameListDTO gameListDTO) {
		redirectFromIntentFromGame(getIntent(), gameListDTO);
	}

	@Override
	public void onShowSkinDialog() {
		mApalabradosAnalyticsManager.onSkinsClickSkinsButton();
		SkinsDialogFragment.newFragment(this).show(getSupportFragmentManager(),
				SkinsDialogFragment.class.getName());
	}

	/**
	 * On the first dismissal of the skins dialog, a tooltip points at the shop header, and the
	 * skin manager records it so the tooltip is not shown again.
	 */
	@Override
	public void onDismiss() {
		if (skinManager.isFirstTime()) {
			TooltipDialogFragment.make(findViewById(R.id.shop_header)).show(
					getSupportFragmentManager(),
					TooltipDialogFragment.class.getName());
			skinManager.setNotFirstTime();
		}
	}

	/**
	 * Refreshes the dashboard after a purchase so the coin count is reloaded.
	 */
	@Override
	public void onSkinBuyed(SkinDTO skin) {
		SkinBuyedDialogFragment.newFragment(skin).show(
				getSupportFragmentManager(),
				SkinBuyedDialogFragment.class.getName());
		refreshCoins();
	}

	@Override
	public void refreshCoins() {
		forceDashboardRefresh();
	}

	/**
	 * A running activity receives CLEAR_TOP intents here. redirectFromIntent has already called
	 * setIntent, so getIntent below returns this new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		redirectFromIntent(intent);
        // Avoid redirecting twice the intent; new-game invitations still wait for the game list.
        BaseNotificationType type = intent.getExtras() != null
                ? NotificationTypeFactory.create(this, intent.getExtras()) : null;
        if (!(type instanceof NewFastGameNotificationType || type instanceof NewGameNotificationType)) {
            getIntent().removeExtra("data.TYPE");
        }
	}

	/**
	 * Tab to select on the next resume, or -1 for none. The chat-list notification sets it to 1,
	 * and onResume resets it after use.
	 */
	private int mIndexTabStart = -1;

	@Override
	protected void onResume() {
		super.onResume();
        mNotificationListenerBinder.addListener(this);
        // The dialog is shown here, not in onActivityResult, and the flag is cleared so it appears
        // only once per pending game.
        if(waitingForOpponent) {
            AcceptDialogFragment.newFragment(getResources().getString(R.string.toast_awaiting_opponent),
                    getResources().getString(com.facebook.ads.R.string.accept)).show(getSupportFragmentManager(), "awaiting_oponent_dialog");
            waitingForOpponent = false;
        }

		// Applied only while the tabs fragment is current. Otherwise the index stays set until a
		// later resume finds it.
		if (getCurrentFragment() instanceof DashboardTabsFragment
				&& mIndexTabStart > -1) {
			((DashboardTabsFragment) getCurrentFragment())
					.selectTab(mIndexTabStart);
			mIndexTabStart = -1;
		}

		// A signed-in user re-registers for notifications and refreshes player data. Without a
		// session and without go_to_login, login starts through the application, and the return
		// skips the notification cleanup and the chat resume below.
		if (mCredentialsManager.isUserSignedIn()) {
			mLoginDataSource.registerForNotifications();
			checkUpdateUser();
		} else if(getIntent() != null && getIntent().getExtras() != null &&
				getIntent().getExtras().containsKey("go_to_login")) {
			// Login is already started from the intent.
		} else {
			((DrabenexGamesApplication) getApplication()).goToLogin(this);
			return;
		}
		// Clears stored game, user and tournament notifications once the user is back on the
		// dashboard.
		cleanNotifications();
		mChatManager.onGameResume();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void cleanNotifications() {
		mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.GAME.getId());
		mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.USER.getId());
		mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.TOURNAMENT.getId());
	}

	/**
	 * Fetches updated player data in a background task. The result goes only to the base
	 * onPostExecute, and errors are handled by the task's base class.
	 */
	private void checkUpdateUser() {
		new AuthDialogErrorManagedAsyncTask<DashboardTabsActivity, PlayerDTO>() {
			@Override
			public PlayerDTO doInBackground() throws Exception {
				return mApalabradosDataSource.checkUpdateUser();
			}

			@Override
			protected void onPostExecute(DashboardTabsActivity activity, PlayerDTO playerDto) {
				super.onPostExecute(activity, playerDto);
			}
		}.execute(this);
	}

	/**
	 * A friend with a server id opens chat directly. One known only by a Facebook id is looked up
	 * first, and chat opens in the callback using the activity it supplies. A user with neither
	 * does nothing.
	 */
	@Override
	public void onChat(UserDTO user) {
		if (user.getId() != null) {
			mChatManager.goChatWith(user, this,
					ChatEvent.ChatEventFrom.FRIEND_LIST);
		} else if (!TextUtils.isEmpty(user.getFacebook_id())) {
			mFriendsManager.getUserFromFacebook(this, user.getFacebook_id(),
					new FriendsManager.ISearchFacebook() {

						@Override
						public void onUserFound(FragmentActivity activity,
								UserDTO userDTO) {

							mChatManager.goChatWith(userDTO, activity,
									ChatEvent.ChatEventFrom.FRIEND_LIST);

						}
					});
		}
	}

	/**
	 * Same id-or-Facebook lookup as onChat, but it opens the profile, tagged as coming from the
	 * friends list.
	 */
	@Override
	public void onFriendSelected(UserDTO user) {
		if (user.getId() != null) {
			startActivity(ProfileActivity.getIntent(this, user,
					ProfileEvent.ProfileEventFrom.FRIENDS_LIST.toString()));
		} else if (!TextUtils.isEmpty(user.getFacebook_id())) {
			mFriendsManager.getUserFromFacebook(this, user.getFacebook_id(),
					new FriendsManager.ISearchFacebook() {

						@Override
						public void onUserFound(FragmentActivity activity,
								UserDTO userDTO) {

							startActivity(ProfileActivity.getIntent(activity,
									userDTO,
									ProfileEvent.ProfileEventFrom.FRIENDS_LIST
											.toString()));

						}
					});
		}
	}

	/**
	 * The tag check allows at most one mini new-game fragment, so a second tap while one is shown
	 * is ignored. onCloseMiniNewGameFragment finds it by the same tag.
	 */
	@Override
	public void onPlay(UserDTO user, boolean isFacebook) {
		if (getSupportFragmentManager().findFragmentByTag(
				"fragment_mini_new_game") == null) {
			addFragment(MiniNewGameFragment.newFragment(user, isFacebook),
					"fragment_mini_new_game", true);
		}
	}

	@Override
	public void onPlay(UserDTO user) {
		if (getSupportFragmentManager().findFragmentByTag(
				"fragment_mini_new_game") == null) {
			addFragment(MiniNewGameFragment.newFragment(user),
					"fragment_mini_new_game", true);
		}
	}

	/**
	 * Order matters. A fragment that consumes back wins first. The mini new-game and debug
	 * fragments pop normally, and open game options are closed. Only on the bare dashboard does
	 * the exit dialog appear, with dialog_key 1, which onAccept checks.
	 */
	@Override
	public void onBackPressed() {
		Fragment currentFragment = getCurrentFragment();

		if (currentFragment instanceof BackPressedCallbacks
				&& ((BackPressedCallbacks) currentFragment)
						.onBackPressedCallback()) {
			return;
		}

		if (currentFragment instanceof MiniNewGameFragment) {
			super.onBackPressed();
		} else if (GameOptionViewHelper.isShowingGameOptions()) {
			GameOptionViewHelper.hideOptions();
		} else if (currentFragment instanceof DebugFragment) {
			super.onBackPressed();
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("dialog_key", 1);
			AcceptCancelDialogFragment.newFragment(
					getResources().getString(R.string.confirm_exit_app),
					getResources().getString(com.drabenex.admob.R.string.yes),
					getResources().getString(com.drabenex.admob.R.string.no), bundle).show(
					getSupportFragmentManager(), "exit_dialog_tag");
		}
	}

	/**
	 * Sends the nudge off the main thread. Success shows a toast and tags a poke event from the
	 * dashboard; failure shows an error toast before the base error handling.
	 */
	@Override
	public void nudgeGame(final long game_id) {
		new AuthDialogErrorManagedAsyncTask<DashboardTabsActivity, Void>() {
			@Override
			public Void doInBackground() throws Exception {
				mCommonDataSource.nudge(game_id);
				return null;
			}

			@Override
			protected void onException(DashboardTabsActivity activity, Exception e) {
				Toast.makeText(activity, R.string.error_send, Toast.LENGTH_SHORT).show();
				super.onException(activity, e);
			}

			@Override
			protected void onPostExecute(DashboardTabsActivity activity, Void result) {
				Toast.makeText(activity, R.string.sent, Toast.LENGTH_SHORT).show();
				PokeEvent pokeEvent = new PokeEvent();
				pokeEvent.setFrom("dashboard");
				mAnalyticsLogger.tagEvent(pokeEvent);
				super.onPostExecute(activity, result);
			}
		}.execute(this);
	}

	@Override
	public void fireResignGame(GameDTO dto) {
		final PlayTurnDTO playTurnDTO = new PlayTurnDTO();
		playTurnDTO.setType("RESIGN");
		playTurnDTO.setTurnsPlayed(dto.getTurnsPlayed());
		// action 1: resigned
		postNewTurn(playTurnDTO, dto.getId(),
				1, dto.getCreated(),
				dto.getType());
	}

	/**
	 * Submits a resign or reject turn for the signed-in user. Success tags the ended-game event
	 * and refreshes the dashboard. Failure refreshes only for an ApalabradosException with code
	 * 401 or a ResourceAccessException before the base handling.
	 */
	public void postNewTurn(final PlayTurnDTO turn, final long game_id,
			final int action, final String creation_date,
			final String game_type) {
		new AuthDialogErrorManagedAsyncTask<DashboardTabsActivity, Void>() {
			@Override
			public Object doInBackground() throws Exception {
				mApalabradosDataSource.getTurnPlayedStatus(mCredentialsManager.getUserId(), game_id,
                        turn);
				return null;
			}

			@Override
			protected void onPostExecute(DashboardTabsActivity activity, Void result) {
				super.onPostExecute(activity, result);
				tagUserEndedTask(game_id, action, turn.getTurnsPlayed(),
						creation_date, game_type);
				forceDashboardRefresh();
			}

			@Override
			protected void onException(DashboardTabsActivity activity, Exception e) {
                if (e instanceof ApalabradosException) {
                    if (((ApalabradosException) e).getCode() == 401) {
                        forceDashboardRefresh();
                    }
                } else if (e instanceof ResourceAccessException) {
					forceDashboardRefresh();
                }
				super.onException(activity, e);
			}
		}.execute(this);
	}

	/**
	 * Action 0 tags the game as rejected and 1 as resigned; any other value leaves the reason
	 * unset. Only type "FAST" selects the fast-game event id, and a null type throws. The creation
	 * date is parsed with Locale.US.
	 */
	private void tagUserEndedTask(long gameId, int action, int plays,
			String dateCreation, String type) {
		UserEndedGameEvent event = new UserEndedGameEvent(
				type.equals("FAST") ? UserEndedGameEvent.EVENT_ID_FAST
						: UserEndedGameEvent.EVENT_ID);
		if (action == 0) {
			event.setReason(UserEndedGameEvent.REASON_REJECTED);
		} else if (action == 1) {
			event.setReason(UserEndedGameEvent.REASON_RESIGNED);
		}
		event.setTurnsPlayed(plays);
		event.setTimeElapsed(DateUtils.toDate(dateCreation, Locale.US));
		mAnalyticsLogger.tagEvent(event);
	}

	/**
	 * Does nothing until the language list is available, and copies it into an ArrayList for the
	 * intent. Request code 56 ties the result to onActivityResult, and arrowLocation is logged as
	 * the event amount.
	 */
	@Override
	public void onNewGame(int arrowLocation) {
		if (mGameLanguagesManager.getAvailableLanguages() == null) {
			return;
		}

		mSoundPlayer.playButtonClick();
		startActivityForResult(NewGameActivity.getIntent(this,
                new ArrayList<String>(mGameLanguagesManager.getAvailableLanguages())),
                56);

		DashboardActionEvent dashboardActionEvent = new DashboardActionEvent(
				DashboardActionEvent.NEW_GAME_CLICK);
		dashboardActionEvent.setFrom(DashboardActionEvent.DASHBOARD);
		dashboardActionEvent.setAmount(arrowLocation);
		mAnalyticsLogger.tagEvent(dashboardActionEvent);
	}

	@Override
	public void openChat(UserDTO userDTO, String invitationOpponent) {
		mChatManager.goChatWith(userDTO, this,
				ChatEvent.ChatEventFrom.FRIEND_LIST);
	}

	/**
	 * Opens chat by user id alone, as a new-message notification supplies it, tagged as coming
	 * from the friends list.
	 */
	private void openChat(long userId, String invitationOpponent) {
		mChatManager.goChatWith(userId, this,
				ChatEvent.ChatEventFrom.FRIEND_LIST);
	}

	@Override
	public void onStartGame(GameDTO game) {
		startActivity(GameActivity.getIntent(this, game, false));
	}

	@Override
	public void onOpenOptionsMenu() {
		openOptionsMenu();
	}

	@Override
	public void fireRejectGame(GameDTO dto) {
		final PlayTurnDTO turn = new PlayTurnDTO();
		turn.setType("REJECT");
		turn.setTurnsPlayed(dto.getTurnsPlayed());
		// action 0: rejected
		postNewTurn(turn, dto.getId(),
				0, dto.getCreated(),
				dto.getType());
		mApalabradosAnalyticsManager.onGameRejected(dto.getLanguage());
	}

	/**
	 * Returning true marks the notification as handled here. Invitations and new-app users show
	 * dialogs. Nudges and messages return false. Every other type, including a null one, refreshes
	 * the dashboard.
	 */
	@Override
	public boolean onNewNotification(Bundle bundle) {

        BaseNotificationType type = NotificationTypeFactory.create(this, bundle);

        if (type instanceof UserInviteNotificationType) {
			UserInviteNotificationType notificationType = (UserInviteNotificationType) type;

			showInvitationDialog(notificationType.getInvitationUsername(),
					notificationType.getInvitationAppName(),
					notificationType.getInvitationAppLink());
			return true;
		}

		if (type instanceof NewAppNotificationType) {
			NewAppNotificationType newAppType = (NewAppNotificationType) type;

			showNewAppUserDialog(newAppType.getNewUsername());
			return true;
		}

		if (type instanceof NudgeNotificationType) {
			return false;
		}

		if (type instanceof NewMessageNotificationType) {
			return false;
		}

		forceDashboardRefresh();
		
		return true;
	}

	/**
	 * Shows the joined-user message with only an accept button. It passes no bundle, so onAccept
	 * takes no action for it.
	 */
	private void showNewAppUserDialog(String newUsername) {
		AcceptDialogFragment
				.newFragment(
						getResources().getString(
								R.string.notification_user_joined,
								newUsername),
						getResources().getString(com.facebook.ads.R.string.accept))
				.show(getSupportFragmentManager(), "new_app_user_dialog");
	}

	/**
	 * Shows the invitation under the tag "invitation_dialog" with the inviting user, app name and
	 * link.
	 */
	private void showInvitationDialog(String invitationUserName,
			String invitationAppName, String invitationAppLink) {
		InvitationUserDialogFragment.newFragment(this, invitationAppLink,
				invitationUserName, invitationAppName).show(
				getSupportFragmentManager(), "invitation_dialog");
	}

	/**
	 * For a login result (29), OK rebuilds the dashboard content. Any other result finishes the
	 * activity, and the code then continues below. Since 29 is not 56, that result also goes to
	 * the shop and Facebook managers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 29) {
			if (resultCode == RESULT_OK) {
				initFragmentContent();
				return;
			} else {
				finish();
			}
		}
		// New-game result (56): a game with an id of 0 or more opens at once. No game means the
		// match is still pending, so the awaiting-opponent dialog is left to onResume. data must
		// be non-null on an OK result here.
		if (resultCode == RESULT_OK
				&& requestCode == 56) {
			Bundle arguments = data.getExtras();
			GameDTO currentGame = (GameDTO) arguments
					.getSerializable("game");

			long gameId = -1;
			if (currentGame != null) {
				gameId = currentGame.getId();
			}

			if (gameId >= 0) {
				startActivity(GameActivity.getIntent(this, currentGame,
						arguments.containsKey("showReject")));
			} else {
                waitingForOpponent = true;
			}
		} else {
			mShopManager.onActivityResult(requestCode, resultCode, data);
			mFacebookManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * setFlags replaces any flags with CLEAR_TOP alone. go_to_login is an int extra, but
	 * redirectFromIntent and onResume only check that the key is present.
	 */
	public static Intent getGoToLoginIntent(Context context) {
		return getIntent(context)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("go_to_login", 0);
	}

	/**
	 * Does nothing when another fragment, such as the mini new-game one, is current.
	 */
	public void forceDashboardRefresh() {
		Fragment currentFragment = getCurrentFragment();
		if (currentFragment instanceof DashboardTabsFragment) {
			((DashboardTabsFragment) currentFragment).updateDashboardFragment();
		}
	}

	/**
	 * Copies the chat manager's unread count to the badge under the chat manager's own key.
	 */
	@Override
	public void OnUnreadConversationsUpdated() {
		mNotificationBadgeManager.setNotifications(
				mChatManager.getBadgeKey(),
				mChatManager.getUnreadConversations());
	}

	/**
	 * Reuses onSelectgame, so invitations from notifications and from the list get the same reject
	 * dialog.
	 */
	public void showRejectDialog(GameDTO game) {
		onSelectgame(game);
	}

	@Override
	public void onSelectgame(GameDTO game) {
		RejectDialogFragment.newFragment(this, game).show(
				getSupportFragmentManager(), "reject_dialog");
	}

	/**
	 * Marks the game ACTIVE locally before opening it, so GameActivity receives an accepted game.
	 */
	@Override
	public void onAcceptGame(GameDTO game) {
		game.setGameStatus("ACTIVE");
		onStartGame(game);
	}

	@Override
	public void onRejectGame(GameDTO game) {
		fireRejectGame(game);
	}

	@Override
	public void onShopClicked() {
		mApalabradosAnalyticsManager.onNavigationViewShopFromStore();
		startActivity(ShopActivity.getIntent(this)
				.putExtra(MarketEvent.FROM_ATTR, MarketEvent.FROM_DASHBOARD)
				.putExtra(MarketEvent.SHOP_ATTR, MarketEvent.SHOP_MARKET));
	}

	/**
	 * Builds the signed-in user's DTO from stored credentials. Long.valueOf of the stored id must
	 * succeed, or this throws before the profile opens.
	 */
	@Override
	public void onProfileClicked() {
		UserDTO userDTO = new UserDTO(Long.valueOf(mCredentialsManager
				.getUserId()));
		userDTO.setFb_show_picture(mCredentialsManager.getFbShowPicture());
		userDTO.setFb_show_name(mCredentialsManager.getFbShowName());
		userDTO.setFacebook_name(mCredentialsManager.getFacebookName());
		userDTO.setUsername(mCredentialsManager.getUsername());
		userDTO.setFacebook_id(mCredentialsManager.getFacebookId());
		startActivity(ProfileActivity.getIntent(this, userDTO,
				ProfileEvent.ProfileEventFrom.DASHBOARD.toString()));
	}

	@Override
	public void onHelpClicked() {
		startActivity(HelpActivity.getIntent(this));
	}

	@Override
	public void onSettingsClicked() {
		startActivity(SettingsActivity.getIntent(this));
	}

	/**
	 * Closes the mini fragment first, then opens the new game marked ACTIVE.
	 */
	@Override
	public void onGameCreationSuccess(Game game) {
		onCloseMiniNewGameFragment();
		GameDTO gameDTO = game.getGameDTO();
		gameDTO.setGameStatus("ACTIVE");
		onStartGame(gameDTO);
	}

	/**
	 * Removes the fragment and pops the back stack. When no fragment has the tag, nothing happens.
	 */
	@Override
	public void onCloseMiniNewGameFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				"fragment_mini_new_game");
		if (fragment != null) {
			removeFragment(fragment);
			getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onProfileSelected(UserDTO user) {
		startActivity(ProfileActivity.getIntent(this, user,
				ProfileEvent.ProfileEventFrom.DASHBOARD.toString()));
	}

	/**
	 * Only the exit dialog's dialog_key of 1 acts. super.onBackPressed bypasses this class's
	 * confirmation and leaves the activity. A null bundle or any other key does nothing.
	 */
	@Override
	public void onAccept(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		if (bundle.containsKey("dialog_key")
				&& bundle.getInt("dialog_key") == 1) {
			super.onBackPressed();
			return;
		}
	}

}
