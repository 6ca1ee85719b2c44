/*
 * Runs the main game-list screen. Each refresh fetches the player's games and app settings from
 * the server in a background task, then rebuilds sections of game rows (your move, tournament,
 * awaiting approval, their move, finished). Notifications, pull-to-refresh, fast-game expiry
 * timers, an optional periodic timer and the dialog fragments all end in refreshGameList. State is
 * shared through fields: redirect and redirectGameId are set in onCreate or onNewIntent and used
 * once, after the next list load. currentGameItem keeps at most one row's options open. fastGames
 * and fastGameRefreshTasks are reset before each rebuild and on pause. The GO_TO_LOGIN_KEY extra
 * logs the user out and starts LoginActivity for a result; on success the layout is rebuilt.
 */
package com.drabenex.apalabrados.ui;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenex.R;
import com.drabenex.adsinterface.IAdsBannerManager;
import com.drabenex.apalabrados.BaseActivity;
import com.drabenex.apalabrados.Global;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.RackStateManager;
import com.drabenex.apalabrados.User;
import com.drabenex.apalabrados.analyticsevent.MarketEvent;
import com.drabenex.apalabrados.analyticsevent.PokeEvent;
import com.drabenex.apalabrados.analyticsevent.UserEndedGameEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ApalabradosAppConfigDTO;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.GenericGameListDTO;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.datasource.errorhandler.ApalabradosException;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.Tournament;
import com.drabenex.apalabrados.model.TournamentAdsInfo;
import com.drabenex.apalabrados.model.TournamentAdsInfoList;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.views.GameItemView;
import com.drabenex.apalabrados.views.PullableScrollView;
import com.drabenex.apalabrados.views.ShopHeader;
import com.drabenex.apalabrados.views.TournamentBarView;
import com.drabenex.gamescommon.datasource.ChatDataSource;
import com.drabenex.gamescommon.DrabenexGamesApplication;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.DrabenexGamesPreferences.Preference;
import com.drabenex.gamescommon.GameLanguagesManager;
import com.drabenex.gamescommon.analyticsevent.ChatDeleteAllEvent;
import com.drabenex.gamescommon.analyticsevent.ChatEvent.ChatEventFrom;
import com.drabenex.gamescommon.analyticsevent.DashboardActionEvent;
import com.drabenex.gamescommon.analyticsevent.NotificationClickEvent;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent.ProfileEventFrom;
import com.drabenex.gamescommon.config.CommonAppData;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.ui.LoginActivity;
import com.drabenex.gamescommon.mediation.MediationManager;
import com.drabenex.gamescommon.menu.SlidingMenusHelper;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager;
import com.drabenex.gamescommon.menu.navigation.NavigationPanelItem;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.gamescommon.social.FacebookActions.IFacebookPublishListener;
import com.drabenex.gamescommon.user.UserGridView;
import com.drabenex.gamescommon.version.VersionManager;
import com.drabenex.tools.IApplicationDevice;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.social.facebook.graph.FacebookUser;
import com.drabenex.tools.social.facebook.FacebookManager.IFacebookListener;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.utils.AppUtils;
import com.drabenex.tools.utils.DateUtils;
import com.drabenex.tools.utils.ServerUtils;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import com.drabenex.tools.widget.dialog.TwoVerticalButtonsDialogFragment;
import com.drabenex.utils.Logger;
import com.drabenex.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.apache.http.impl.cookie.DateParseException;
import org.springframework.web.client.ResourceAccessException;

@EActivity
public class DashboardActivity extends BaseActivity implements INotificationListener,
		PullableScrollView.IPullableRefreshListener, PullableScrollView.IScrollListener, GameItemView.IGameOptionListener,
		SlidingMenusHelper.NavigationPanelListener, SlidingMenusHelper.FriendsPanelListener,
		FriendsPanelDataManager.FriendsPanelDataListener, NavigationPanelItem.INavigationPanelItem,
		GameItemView.GameItemViewFastExpirationListener, AcceptDialogFragment.IDialogOnAcceptListener {

    /**
     * Used only for the debug log written when the server returns no game list.
     */
    private static String TAG = "dashboard";
    /**
     * Carries a notification type string. Its presence alone makes onCreate and onNewIntent tag a
     * NotificationClickEvent. The values "NEW_MESSAGE", "NEW_GAME" and "NEW_FAST_GAME" then choose
     * how the intent is routed.
     */
    public static final String TYPE_PARAM = "type";
    public static final String USER_ID_PARAM = "userId";
    public static final String OPPONENT_ID_PARAM = "opponentId";
    public static final String OPPONENT_NAME_PARAM = "opponentName";
    public static final String GAME_ID_PARAM = "gameId";
    /**
     * Only the key's presence matters. onNewIntent reacts with logout and login. While the key is
     * in the current intent, onResume does not hand an unsigned user to the application's
     * goToLogin.
     */
    public static final String GO_TO_LOGIN_KEY = "go_to_login";
    public static final String ACCEPT_NEW_GAME_PARAM = "acceptNewGame";
    public static final String REMATCH_GAME_PARAM = "rematchGame";
    /**
     * Request code matched in onActivityResult. It must stay different from NEW_GAME_REQUEST (56)
     * so the two results can't be confused.
     */
    protected static final int LOGIN_REQUEST = 29;
    /**
     * Filled from the credentials in onResume, only when signed in. Every background call that
     * sends a user id (delete, reject, resign, password check) reads it from here.
     */
    protected long userId;
    protected String username;
    /**
     * Set by askForUpdates so onCreate starts the periodic timer at most once per instance.
     */
    private boolean isUpdaterStarted = false;
    /**
     * True between onResume and onPause. The periodic timer checks it and skips the refresh while
     * the screen is paused.
     */
    private boolean isActivityActive = true;
    /**
     * True between onStart and onStop. In onNewIntent it chooses the "foreground" or "background"
     * status of the notification click event. onCreate always reports "closed".
     */
    private boolean onForeground = false;
    @Bean
    protected FacebookActions mFacebookActions;
    @Bean
    protected RackStateManager mRackStateManager;
    @Bean
    protected ChatDataSource mChatDataSource;
    @Bean
    protected DtoPersistanceManager mDtoPersistanceManager;
    @Bean
    protected FriendsPanelDataManager mFriendsPanelDataManager;
    @Bean
    protected ApalabradosDataSource mApalabradosDataSource;
    @Bean
    protected LoginDataSource mLoginDataSource;
    @Bean
    protected AppUtils mAppUtils;
    @Bean
    protected GameLanguagesManager mGameLanguagesManager;
    @Bean
    protected CommonAppData mCommonAppData;
    @Bean
    protected ErrorMapper mErrorMapper;
    @Bean
    protected CommonDataSource mCommonDataSource;
    @Bean
    protected SlidingMenusHelper mSlidingMenusHelper;
    @Bean
    protected MediationManager mMediationManager;
    /**
     * Banner mediation settings looked up in onCreate for the "banner" unit. onResume, onPause and
     * onDestroy all use its mediator to find the banner view, so they rely on onCreate having set
     * it.
     */
    private MediationManager.AdMediationConfig mMediationConfig;
    @Bean
    protected NotificationDataSource mNotificationDataSource;	
    @Bean
    protected DrabenexGamesPreferences mPreferences;
    @Bean
    protected VersionManager mVersionManager;
    @Bean
    protected NotificationListenerBinder mNotificationListenerBinder;
    @Bean
    protected CredentialsManager mCredentialsManager;
    @Bean
    protected FacebookManager mFacebookManager;
    @Bean
    protected AnalyticsLogger mAnalyticsLogger;
	private ImageView imgBloomedSettings;
	private ImageView imgSettings;
	/**
	 * Glow image for the friends button. It is built from the button's drawing cache on the first
	 * press and reused after that.
	 */
	private BitmapDrawable imgFriendsBloomedDrawable;
	private ImageView imgBloomedFriends;
	private ImageView imgFriends;
	private ImageView imgLogo;
	/**
	 * Glow image for the settings button, built lazily on the first press like the friends glow.
	 */
	private BitmapDrawable imgSettingsBloomedDrawable;
	
    protected boolean isServiceBound;
    /**
     * Cleared at the start of each list rebuild. It then points at the listed game whose id equals
     * redirectGameId, if there is one, so a redirect can open the game with full data.
     */
    private GameDTO redirectGameDTO;
    /**
     * Id of the game to open after the next load. -1 means none. It is also overwritten by the
     * new-game activity result.
     */
    private long redirectGameId;
    private Button btnNewGame;
    /**
     * The single row whose option panel is open. Scrolling, back, a click on another row, or the
     * row hiding itself sets it back to null.
     */
    private GameItemView currentGameItem;
    private ViewGroup layoutContainer;
    private ViewGroup layoutTopContainer;
    private LinearLayout suggestedList;
    /**
     * FAST rows that get expiry callbacks. It stays null until the first load, then a new list is
     * made before each rebuild. appendGameListView adds to it, so it must exist before
     * createGameList runs.
     */
    private ArrayList<GameItemView> fastGames;
    /**
     * Pending delayed refreshes scheduled by onGameItemViewExpired. clearFastGameItemsListener
     * cancels them on each rebuild and on pause.
     */
    private List<Future<?>> fastGameRefreshTasks;
    private PullableScrollView pullableScrollView;
    /**
     * Games the user accepted from the reject dialog. A row with status 4 whose id is here opens
     * the game instead of showing the accept/reject dialog again.
     */
    private List<Long> recentApprovals = new ArrayList<Long>();

    /**
     * Preference key set to true once a Facebook friend invite completes.
     */
    private static final String INVITED_FACEBOOK_FRIENDS = "invited_facebook_friends";
    /**
     * Sum of the your-move, pending and their-move sections from the last rebuild. It is sent as
     * the amount of the new-game click event.
     */
    private int gamesActive;
    /**
     * Static, and updated only when the finished section is non-empty. So it holds the count from
     * the last load that had finished games. deleteOldGames reports it.
     */
    private static int gamesOver;
    /**
     * Coin balance from the last load, also written to the "COINS" preference.
     */
    private int userCoins;
    /**
     * Unread-conversations badge. Both the list load and the friends-panel callback cap its number
     * at 99 and hide it at zero.
     */
    private TextView unreadConversations;


    /**
     * Handles the "com.drabenex.apalabrados.AUTH_PERMISSION" broadcast. It unpacks the
     * AccountManager KEY_INTENT from the "AccountManagerBundle" extra and starts it only when it
     * is an Intent that resolves to an activity in another package. Before starting it, the
     * read/write URI grant flags are removed so the started activity gets no URI permissions from
     * this app. A missing bundle, a non-Intent value or an in-app target is ignored.
     */
    private final BroadcastReceiver mAuthPermissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getBundleExtra("AccountManagerBundle");
            if (b != null) {
                Object extra = b.get(AccountManager.KEY_INTENT);
                if (extra instanceof Intent) {
                    Intent resultIntent = (Intent) extra;
                    if (resolvesOutsideApp(resultIntent)) {
                        // Clears only the two grant bits and keeps the rest. Example: NEW_TASK
                        // plus GRANT_READ (0x10000001) becomes 0x10000000.
                        resultIntent.setFlags(resultIntent.getFlags()
                                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                        startActivity(resultIntent);
                    }
                }
            }
        }
    };

    /**
     * resolveActivity returns null when nothing matches, so an unresolvable intent counts as not
     * outside the app and is not started.
     */
    private boolean resolvesOutsideApp(Intent intent) {
        ComponentName component = intent.resolveActivity(getPackageManager());
        return component != null && !getPackageName().equals(component.getPackageName());
    }

	/**
	 * Language codes from the last successful load. They are stored in the language manager and
	 * copied into the new-game intent when the button is clicked. The button gets its listener
	 * only after a load, so the list exists by then.
	 */
	private List<String> available_languages;
    /**
     * Set when the new-game activity returns OK with no game id. onResume then shows the
     * awaiting-opponent dialog once and clears it.
     */
    private boolean waitingForOpponent = false;
    /**
     * One worker thread for delayed fast-game refreshes. Its tasks post back to the main looper.
     * onDestroy shuts it down.
     */
    private ScheduledThreadPoolExecutor fastGamesRefresher = new ScheduledThreadPoolExecutor(1);
    private Timer updatesTimer;
    /**
     * Local reason codes, mapped in tagUserEndedTask to the event's own reject/resign constants.
     */
    private static final int REASON_REJECTED = 0;
    private static final int REASON_RESIGNED = 1;
    private static final int NEW_GAME_REQUEST = 56;
    /**
     * Guards against overlapping loads. A refresh asked for while a load runs is dropped, not
     * queued. It is set in onPreExecute and cleared in onPostExecute's finally block or in
     * onException.
     */
    private boolean isLoadingGameList = false;
    
    /**
     * When true, the next completed load opens the game, chat or profile named in the current
     * intent's extras. hideScrollView clears it, so each setting is used at most once.
     */
    public boolean redirect;
	
	/**
	 * Static helper, separate from Activity.getIntent(). It builds a CLEAR_TOP launch intent and
	 * removes the game id, opponent id and type extras, so a plain launch never triggers a
	 * redirect.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = DashboardActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
		intent.removeExtra(GAME_ID_PARAM);
		intent.removeExtra(OPPONENT_ID_PARAM);
		intent.removeExtra(TYPE_PARAM);
		return intent;
	}
	
	/**
	 * setFlags replaces the flags with the same CLEAR_TOP value. The added key (value 0) is what
	 * onNewIntent and onResume check.
	 */
	public static Intent getGoToLoginIntent(Context context) {
		return getIntent(context).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(GO_TO_LOGIN_KEY, 0);
	}

    /**
     * Skipped when the activity is finishing. The game fields go into the fragment's arguments so
     * the reject button can hand them back to fireRejectGame.
     */
    private void showRejectDialog(long aGameId, int turns_played, String creation_date, String game_type) {
        if (!isFinishing()) {
            DialogFragment newFragment = RejectDialogFragment.newFragment(this, aGameId, userId, turns_played, creation_date,
                    game_type);
            newFragment.show(getSupportFragmentManager(), "reject_dialog");
        }
    }

    /**
     * Yes/No confirmation. The game fields travel in the fragment's arguments, and Yes calls
     * fireResignGame with them.
     */
    private void showResignDialog(long gameId, int turns_played, String creation_date, String game_type) {
        DialogFragment newFragment = ResignDialogFragment.newFragment(this, gameId, turns_played, creation_date, game_type);
        newFragment.show(getSupportFragmentManager(), "resign_dialog");
    }

    /**
     * Inflates the suggested-opponents box, keeps at most three suggestions and adds the box to
     * the container. When the grid resource has more than three columns, the grid is set to four
     * columns and a placeholder player with id -1 is put first as the Facebook invite cell.
     * Example: five suggestions on a four-column layout give three suggestions plus the
     * placeholder, four cells.
     */
    private View appendSuggestedOpponentsListView(ViewGroup container, List<PlayerDTO> suggestedOpponents) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final LinearLayout list = (LinearLayout) inflater.inflate(R.layout.suggested_list_dashboard, container, false);
        suggestedList = list;
        final UserGridView userGrid = (UserGridView) list.findViewById(R.id.userList);
        Button findMore = (Button) list.findViewById(R.id.findMoreOpponents);
        // Se muestran como maximo tres sugeridos
        if (suggestedOpponents.size() > 3)
            suggestedOpponents = new ArrayList<PlayerDTO>(suggestedOpponents.subList(0, 3));

        if (getResources().getInteger(R.integer.user_grid_column_size) > 3) {
            userGrid.setNumColumns(4);
            PlayerDTO user = new PlayerDTO();
            user.setId(-1l); // el id -1 es la entrada de invitar a facebook
            suggestedOpponents.add(0, user);
        }

        userGrid.getAdapter().setUsers(suggestedOpponents);
        userGrid.setListener(new UserGridView.UserActionsListener() {

            @Override
            public void onUserClick(Long userId) {
                // A real id (0 or more) opens that player's profile. A null id or the -1
                // placeholder starts the Facebook flow.
                if (userId != null && userId >= 0L) {
                    Intent intent = ProfileActivity.getIntent(DashboardActivity.this, userId,
                            ProfileEventFrom.DASHBOARD.toString());
                    startActivity(intent);
                } else {
                    DashboardActionEvent event = new DashboardActionEvent(DashboardActionEvent.SUGGESTED_BOX);
                    // With a Facebook id already stored, the flow is tagged as an invite: link
                    // check, then publish permission, then the friend invite. Without one it is
                    // tagged as a link, and nothing follows the permission step.
                    if (mCredentialsManager.getFacebookId() != null) {
                        event.setType(DashboardActionEvent.FACEBOOK_INVITE);
                        mFacebookActions.checkLinkAndExecuteAction(DashboardActivity.this, new FacebookActions.FacebookActionCallback() {
                            @Override
                            public void onLinkSuccess() {
                                mFacebookActions.addPublishActionPermission(DashboardActivity.this, "fb_suggest_box", new IFacebookPublishListener() {
                                    @Override
                                    public void onFinish() {
                                        inviteFacebookFriends();
                                    }
                                });
                            }

                            @Override
                            public void onLinkError() {
                            }

                            @Override
                            public void onLinkCancelled() {
                            }
                        });
                    } else {
                        event.setType(DashboardActionEvent.FACEBOOK_LINK);
                        mFacebookActions.checkLinkAndExecuteAction(DashboardActivity.this, new FacebookActions.FacebookActionCallback() {
                            @Override
                            public void onLinkSuccess() {
                                mFacebookActions.addPublishActionPermission(DashboardActivity.this, "fb_suggest_box", new IFacebookPublishListener() {
                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            }

                            @Override
                            public void onLinkError() {
                            }

                            @Override
                            public void onLinkCancelled() {
                            }
                        });
                    }

                    // Tagged right after the click, before the asynchronous link or permission
                    // result is known.
                    mAnalyticsLogger.tagEvent(event);

                }
            }
        });

        findMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(SuggestedActivity.getIntent(DashboardActivity.this));
            }
        });

        // The same view is kept in suggestedList and added to the container here, after all
        // listeners are set.
        container.addView(list);

        return list;
    }

    /**
     * Loads all Facebook friends in the background behind a loading dialog. It then opens the
     * invite dialog with their ids joined by commas, and marks the invite preference when the
     * dialog completes.
     */
    private void inviteFacebookFriends() {

        String loadingText = getResources().getString(R.string.loading);
        new AuthDialogErrorManagedAsyncTask<DashboardActivity, FacebookUser[]>(loadingText) {

            @Override
            public FacebookUser[] doInBackground() throws Exception {
                return mFacebookManager.getAllFriends();
            }

            @Override
            protected void onPostExecute(final DashboardActivity currentHost, FacebookUser[] result) {

                super.onPostExecute(currentHost, result);

                final String message = getString(R.string.try_out, getString(R.string.app_name));
                String facebookIds = "";

                // Se invitan como maximo 48 amigos
                int toInvite = Math.min(48, result.length);
                for (int i = 0; i < toInvite; ++i) {
                    // Each id is followed by a comma, so ids a, b, c give "a,b,c," with a trailing
                    // comma. 60 friends give 48 ids; 10 friends give 10.
                    facebookIds += result[i].getId() + ",";
                }

                mFacebookManager.inviteFriend(getActivity(), message, facebookIds, new IFacebookListener() {

                    @Override
                    public void onComplete() {
                        mPreferences.putBoolean(INVITED_FACEBOOK_FRIENDS, true);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String error) {

                        // The host may be gone by the time the callback arrives, so both toasts
                        // need a non-null activity. The raw error text is shown only in debug
                        // configuration.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.facebook_invite_failure, Toast.LENGTH_SHORT).show();
                            if (StaticConfiguration.isDebug()) {
                                Toast.makeText(getActivity(), "Facebook Error: " + error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }

            @Override
            protected void onException(DashboardActivity currentHost, Exception exception) {
                super.onException(currentHost, exception);
            }


        }.execute(this);
    }

    /**
     * Builds one section's rows. Each GameDTO becomes a GameItemView tinted with the section
     * color, with a separator inflated before every row except the first (three games, two
     * separators). Rows coordinate through currentGameItem so only one option panel is open. FAST
     * games are registered for expiry callbacks. The click action depends on the game status. A
     * game whose view throws ParseException while being built gets no row.
     */
    private View appendGameListView(ViewGroup container, ArrayList<GameDTO> games, int color) {
        LinearLayout.LayoutParams lpGame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(this);

		final LinearLayout list = (LinearLayout) inflater.inflate(R.layout.game_list, container, false);

        boolean isFirst = true;
        for (final GameDTO g : games) {
            final long gameId = g.getId();
            final int turns_played = g.getTurnsPlayed();

            if (!isFirst) {
				inflater.inflate(R.layout.list_separator, list);
            } else {
				isFirst = false;
            }

            try {
                final GameItemView gameItem = new GameItemView(this, g, color);
                gameItem.setOnHideListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						currentGameItem = null;
					}
				});

                // Opening a row's options first closes the row that was open before, then
                // remembers the new one.
                gameItem.setOnShowListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentGameItem != null && currentGameItem.isShowingGameOptions()) {
                            currentGameItem.hideGameOptions();
							currentGameItem = null;
                        }
						currentGameItem = (GameItemView) v;
                    }
                });

                gameItem.setGameOptionListener(this, mAnalyticsLogger);
                // Expiry callbacks lead to a delayed list refresh. Keeping the row in fastGames
                // lets the next rebuild or onPause detach it.
                if (g.getType().equals("FAST")) {
                    gameItem.setGameItemViewFastExpirationListener(this);
                    fastGames.add(gameItem);
                }
				list.addView(gameItem, lpGame);
                gameItem.setBackgroundResource(R.drawable.item_background);
                gameItem.setGameOptionsBackground(R.drawable.item_options_background);
                gameItem.setClickable(true);

                // Solo se puede rechazar un juego pendiente de aprobacion (status 4)
                // que el usuario todavia no aprobo.
                if (g.getStatus() == 4 && !recentApprovals.contains(gameId)) {
                    gameItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentGameItem != null) {
                                currentGameItem.hideGameOptions();
								currentGameItem = null;
                            }
                            showRejectDialog(gameId, turns_played, g.getCreated(), g.getType());
                        }
                    });
                } else if (g.getStatus() != 5) {
                    gameItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentGameItem != null) {
                                currentGameItem.hideGameOptions();
								currentGameItem = null;
                            }
                            Media.getSoundPlayer().playButtonClick();
                            // Copies the countdown shown in the row into the DTO so the game
                            // screen starts from the same remaining time.
                            g.setRemainingTime(gameItem.getFastGameRemainingTime());
                            startActivity(GameActivity.getIntent(DashboardActivity.this, g, false));
                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        container.addView(list);
        return list;
    }

	/**
	 * Handles a relaunch of the existing instance. A type extra is first tagged as a notification
	 * click. Then the first matching case wins: an opponent id opens a profile; a full message
	 * payload opens chat; a NEW_GAME or NEW_FAST_GAME type either opens the game at once (accept
	 * flag) or defers to the next list load; another game id defers on rematch or opens the game;
	 * the login key resets local state and starts login.
	 */
	@Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras != null && extras.containsKey(TYPE_PARAM)) {
                NotificationClickEvent event = new NotificationClickEvent();
                event.setType(extras.getString(TYPE_PARAM));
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
			if (extras.containsKey(OPPONENT_ID_PARAM)) {
                Intent profileIntent = ProfileActivity.getIntent(this, extras.getLong(OPPONENT_ID_PARAM),
                        ProfileEventFrom.DASHBOARD.toString());
                startActivity(profileIntent);
			} else if (extras.containsKey(USER_ID_PARAM) && extras.containsKey(OPPONENT_NAME_PARAM)
                    && extras.containsKey(GAME_ID_PARAM) && extras.containsKey(TYPE_PARAM)
					&& extras.getString(TYPE_PARAM).equalsIgnoreCase("NEW_MESSAGE")) {
				openChat(extras.getLong(USER_ID_PARAM), extras.getString(OPPONENT_NAME_PARAM));
			} else if (extras.containsKey(GAME_ID_PARAM)
					&& (extras.getString(TYPE_PARAM) != null && (extras.getString(TYPE_PARAM).equals(
							new String("NEW_GAME")) || extras.getString(TYPE_PARAM).equals(new String("NEW_FAST_GAME"))))) {
				if (extras.containsKey(ACCEPT_NEW_GAME_PARAM) && extras.getBoolean(ACCEPT_NEW_GAME_PARAM)) {
					startActivity(GameActivity.getIntent(this, extras.getLong(GAME_ID_PARAM), extras.containsKey("showReject")));
				} else {
					// Deferred: the extras are merged into the current intent because the next
					// load's onPostExecute reads getIntent(). It then shows the reject dialog, or
					// opens the game when the accept flag is set.
					redirect = true;
					redirectGameId = extras.getLong(GAME_ID_PARAM);
					getIntent().putExtras(extras);
				}
			} else if (extras.containsKey(GAME_ID_PARAM)) {
				if (extras.containsKey(REMATCH_GAME_PARAM) && extras.getBoolean(REMATCH_GAME_PARAM)){
					redirect = true;
					redirectGameId = extras.getLong(GAME_ID_PARAM);
					getIntent().putExtras(extras);
				} else {
				    startActivity(GameActivity.getIntent(this, extras.getLong(GAME_ID_PARAM), extras.containsKey("showReject")));
				}
            } else if (extras.containsKey(GO_TO_LOGIN_KEY)) {
	        	// Removes every cached extra-tile pile so nothing from the previous account
	        	// remains for the next login.
	        	ExtraStockPile.removeAllCache(this);
	        	/* cleanup game flows information on logout and login again */
	    		mPreferences.putLong(GameFragment.ACTIVATE_VALIDATOR_FOR_GAME_ID, 0);
	    		mPreferences.putBoolean(GameFragment.SHOW_EXTRAS_TUTORIAL, true);
	    		mPreferences.putBoolean(GameFragment.SHOW_TRY_EXTRAS_TUTORIAL, true);
	    		mPreferences.putBoolean(GameFragment.SHOW_VALIDATE_DIALOG_ON_LOAD, true);


                // Logout is sent only if a session exists. Local chat and friends data are cleared
                // either way.
                if (mCredentialsManager.isUserSignedIn()) {
                    mLoginDataSource.logout(this);
                }
        		mChatDataSource.clearChatHistory();
        		mFriendsPanelDataManager.cleanAll();
	    		
                // Keeps the login key in the current intent. onResume, which runs next while
                // nobody is signed in, then skips the application's goToLogin and does not start a
                // second login screen.
                setIntent(intent);

                startLoginActivity();
            }
        }
    }

    /**
     * Started for a result so onActivityResult can rebuild the dashboard under LOGIN_REQUEST.
     */
    protected void startLoginActivity() {
        startActivityForResult(LoginActivity.getIntent(this), LOGIN_REQUEST);
    }

	/**
	 * Login OK inflates the layout again, runs initContentView and initUI to re-find every view,
	 * and returns. Any other login result finishes the activity, and the result still goes on to
	 * the Facebook manager. A successful new-game result opens the created game, or, with no game
	 * id, marks that the user is waiting for an opponent. All other results go to the Facebook
	 * manager.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == LOGIN_REQUEST) {
	        if (resultCode == RESULT_OK) {
	            // Vuelve a cargar el dashboard tras el login
	            setContentView();
	            initContentView();
	            initUI();
	            return;
	        } else {
	            finish();
	        }
	    }
        if (resultCode == RESULT_OK && requestCode == NEW_GAME_REQUEST) {
            Bundle extras = data.getExtras();
            // Example: extras without GAME_ID_PARAM give -1, so waitingForOpponent becomes true
            // and onResume shows the awaiting-opponent dialog.
            redirectGameId = extras.containsKey(GAME_ID_PARAM) ? extras.getLong(GAME_ID_PARAM) : -1;
            if (redirectGameId >= 0) {
                Intent tmpIntent = GameActivity.getIntent(this, redirectGameId, extras.containsKey("showReject"));
                startActivity(tmpIntent);
            } else { 
                waitingForOpponent = true;
            }
        } else {
            mFacebookManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Confirmation for resigning. The activity is kept in a static field set by newFragment and
     * cleared in onDestroy. A fragment restored without newFragment being called finds it null,
     * and Yes then does nothing.
     */
    public static class ResignDialogFragment extends AcceptCancelDialogFragment implements
            AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

        private static DashboardActivity dashboardInstance;
        private static String GAME_ID = "gameId";
        private static String TURNS_PLAYED = "turns_played";
        private static String CREATION_DATE = "creation_date";
        private static String GAME_TYPE = "game_type";

        public ResignDialogFragment() {
            setTargetFragment(this, 0);
        }

        /**
         * Packs the game fields into the extra bundle given to getBundle along with the message
         * and Yes/No labels. onAccept reads the same keys back.
         */
        public static ResignDialogFragment newFragment(DashboardActivity activity, long gameId, int turns_played,
                String creation_date, String game_type) {
            ResignDialogFragment fragmentInstance = new ResignDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putLong(GAME_ID, gameId);
            bundle.putInt(TURNS_PLAYED, turns_played);
            bundle.putString(CREATION_DATE, creation_date);
            bundle.putString(GAME_TYPE, game_type);
            String msg = activity.getString(R.string.dialog_resign);
            String ok = activity.getString(R.string.yes);
            String cancel = activity.getString(R.string.no);
            fragmentInstance.setArguments(getBundle(msg, ok, cancel, bundle));
            dashboardInstance = activity;
            return fragmentInstance;
        }

        @Override
        public void onDestroy() {
            dashboardInstance = null;
            super.onDestroy();
        }

        @Override
        public void onAccept(Bundle info) {
            if (dashboardInstance != null) {
                long gameId = info.getLong(GAME_ID);
                int turns_played = info.getInt(TURNS_PLAYED);
                String creation_date = info.getString(CREATION_DATE);
                String game_type = info.getString(GAME_TYPE);
                dashboardInstance.fireResignGame(gameId, turns_played, creation_date, game_type);
            }
        }

        @Override
        public void onCancel(Bundle info) {
        }
    }

    /**
     * Shows who invited the user to which app. View opens the invitation link with ACTION_VIEW. It
     * keeps no reference to the activity.
     */
    public static class InvitationUserDialogFragment extends AcceptCancelDialogFragment implements
            AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

        private static String LINK = "link";

        public InvitationUserDialogFragment() {
            setTargetFragment(this, 0);
        }

        public static InvitationUserDialogFragment newFragment(DashboardActivity activity, String link, String user,
                String app) {
            InvitationUserDialogFragment fragmentInstance = new InvitationUserDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(LINK, link);
            String title = activity.getString(R.string.notification_user_invitation, user, app);
            String accept = activity.getString(R.string.view);
            String cancel = activity.getString(R.string.cancel);
            fragmentInstance.setArguments(getBundle(title, accept, cancel, bundle));
            return fragmentInstance;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onAccept(Bundle info) {
            String link = info.getString(LINK);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

        @Override
        public void onCancel(Bundle info) {
        }
    }

    /**
     * Confirmation for deleting all finished games. Yes calls deleteOldGames on the activity held
     * in the static field, if it is still set.
     */
    public static class RemoveOldGamesDialogFragment extends AcceptCancelDialogFragment implements
            AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

        private static DashboardActivity dashboardInstance;

        public RemoveOldGamesDialogFragment() {
            setTargetFragment(this, 0);
        }

        public static RemoveOldGamesDialogFragment newFragment(DashboardActivity activity) {
            RemoveOldGamesDialogFragment fragmentInstance = new RemoveOldGamesDialogFragment();
            String msg = activity.getString(R.string.dialog_remove_games);
            String ok = activity.getString(R.string.yes);
            String cancel = activity.getString(R.string.no);
            fragmentInstance.setArguments(getBundle(msg, ok, cancel));
            dashboardInstance = activity;
            return fragmentInstance;
        }

        @Override
        public void onDestroy() {
            dashboardInstance = null;
            super.onDestroy();
        }

        @Override
        public void onAccept(Bundle info) {
            if (dashboardInstance != null) {
                dashboardInstance.deleteOldGames();
            }
        }

        @Override
        public void onCancel(Bundle info) {
        }
    }

    /**
     * Accept/Reject choice for a game waiting for this user's approval. The first button records
     * the id in recentApprovals and opens the game. The second sends a REJECT turn through
     * fireRejectGame. Like the other dialogs, it reaches the activity through a static field
     * cleared in onDestroy.
     */
    public static class RejectDialogFragment extends TwoVerticalButtonsDialogFragment implements
            TwoVerticalButtonsDialogFragment.IDialogTwoVerticalButtonsListener {

        private static DashboardActivity dashboardInstance;
        private static String GAME_ID = "gameId";
        private static String TURNS_PLAYED = "turns_played";
        private static String CREATION_DATE = "creation_date";
        private static String GAME_TYPE = "game_type";

        public RejectDialogFragment() {
            setTargetFragment(this, 0);
        }

        public static RejectDialogFragment newFragment(DashboardActivity activity, long gameId, long userId, int turns_played,
                String creation_date, String game_type) {
            RejectDialogFragment fragmentInstance = new RejectDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putLong(GAME_ID, gameId);
            bundle.putInt(TURNS_PLAYED, turns_played);
            bundle.putString(CREATION_DATE, creation_date);
            bundle.putString(GAME_TYPE, game_type);
            String msg = activity.getString(R.string.dialog_reject_game);
            String first = activity.getString(R.string.accept);
            String second = activity.getString(R.string.reject);
            fragmentInstance.setArguments(getBundle(null, msg, first, second, bundle));
            dashboardInstance = activity;
            return fragmentInstance;
        }

        @Override
        public void onDestroy() {
            dashboardInstance = null;
            super.onDestroy();
        }

        @Override
        public void onFirstButtonClick(Bundle bundle) {

            if (dashboardInstance != null && bundle != null) {
                // Recorded before opening the game, so the row opens directly the next time
                // instead of showing this dialog.
                dashboardInstance.recentApprovals.add(bundle.getLong(GAME_ID));
                Intent gameIntent = GameActivity.getIntent(dashboardInstance, bundle.getLong(GAME_ID), true);
                dashboardInstance.startActivity(gameIntent);
            }
        }

        @Override
        public void onSecondButtonClick(Bundle bundle) {
            if (dashboardInstance != null) {
                long gameId = bundle.getLong(GAME_ID);
                int turns_played = bundle.getInt(TURNS_PLAYED);
                String creation_date = bundle.getString(CREATION_DATE);
                String game_type = bundle.getString(GAME_TYPE);
                dashboardInstance.fireRejectGame(gameId, turns_played, creation_date, game_type);
            }
        }
    }

    /**
     * Deletes one game on the server in the background for the current userId, then reloads the
     * list.
     */
    @Override
    public void deleteGame(final long gameId) {
        AuthDialogErrorManagedAsyncTask<DashboardActivity, Void> aTask = new AuthDialogErrorManagedAsyncTask<DashboardActivity, Void>() {

			@Override
            public Void doInBackground() throws Exception {
                mApalabradosDataSource.deleteGame(userId, gameId);
				return null;
			}

            @Override
            protected void onPostExecute(DashboardActivity currentHost, Void result) {
                super.onPostExecute(currentHost, result);
                refreshGameList();
            }
		};
        aTask.execute(this);
	}

    /**
     * Deletes every finished game in one server call. On success it tags the deletion with the
     * last finished-game count and reloads the list.
     */
    public void deleteOldGames() {

        AuthDialogErrorManagedAsyncTask<DashboardActivity, Void> aTask = new AuthDialogErrorManagedAsyncTask<DashboardActivity, Void>() {

			@Override
            public Void doInBackground() throws Exception {
                mApalabradosDataSource.deleteOldGames(userId);
				return null;
			}

            @Override
            protected void onPostExecute(DashboardActivity currentHost, Void result) {
                super.onPostExecute(currentHost, result);
                DashboardActionEvent event = new DashboardActionEvent(DashboardActionEvent.DELETE_GAMES);
                event.setAmount(gamesOver);
                mAnalyticsLogger.tagEvent(event);
                refreshGameList();
            }
		};
        aTask.execute(this);

	}

    @Override
    public void rejectGame(GameDTO game) {
        // From the row's options a reject is sent straight away, while a resign first asks for
        // confirmation.
        fireRejectGame(game.getId(), game.getTurnsPlayed(), game.getCreated(), game.getType());
    }

    @Override
    public void resignGame(GameDTO game) {
        showResignDialog(game.getId(), game.getTurnsPlayed(), game.getCreated(), game.getType());
    }

    @Override
    public void shareGame(long gameId) {
    }

	@Override
	public void rematch(PlayerDTO player) {
		launchMiniGameDialog(player);
	}
	
    /**
     * A reject is sent as a turn of type "REJECT" carrying the turns played, so the game end can
     * be tagged with that count.
     */
    public void fireRejectGame(long gameId, int turns_played, String creation_date, String game_type) {
        PlayTurnDTO turnDTO = new PlayTurnDTO();
        turnDTO.setType("REJECT");
        turnDTO.setTurnsPlayed(turns_played);
        postNewTurn(turnDTO, gameId, REASON_REJECTED, creation_date, game_type);
    }

    public void fireResignGame(long gameId, int turns_played, String creation_date, String game_type) {
        PlayTurnDTO turnDTO = new PlayTurnDTO();
        turnDTO.setType("RESIGN");
        turnDTO.setTurnsPlayed(turns_played);
        postNewTurn(turnDTO, gameId, REASON_RESIGNED, creation_date, game_type);
    }

    /**
     * Sends the turn in the background. On success it tags the ended-game event and reloads. On
     * failure it reloads only for a data-source exception with code 401 or a
     * ResourceAccessException from the HTTP client. The base class's error handling then runs in
     * every case.
     */
    public void postNewTurn(final PlayTurnDTO turnDTO, final long gameId, final int reason, final String creation_date,
            final String game_type) {
        AuthDialogErrorManagedAsyncTask<DashboardActivity, Void> aTask = new AuthDialogErrorManagedAsyncTask<DashboardActivity, Void>() {

			@Override
            public Void doInBackground() throws Exception {
                mApalabradosDataSource.getTurnPlayedStatus(userId, gameId, turnDTO);
				return null;
			}

            @Override
            protected void onPostExecute(DashboardActivity currentHost, Void result) {
                super.onPostExecute(currentHost, result);
                tagUserEndedTask(gameId, reason, turnDTO.getTurnsPlayed(), creation_date, game_type);
                refreshGameList();
            }

            @Override
            protected void onException(DashboardActivity currentHost, Exception exception) {

                if (exception instanceof ApalabradosException) {
                    if (((ApalabradosException) exception).getCode() == 401) {
                        currentHost.refreshGameList();
                    }
				} else if (exception instanceof ResourceAccessException) {
                    currentHost.refreshGameList();
				}
                super.onException(currentHost, exception);

			}
		};
        aTask.execute(this);
	}

    /**
     * Sends a poke for the game. Success shows the sent toast and tags a PokeEvent from the
     * dashboard. Failure shows the send-error toast.
     */
    @Override
    public void nudgeGame(long gameId) {
        final long theGameId = gameId;
        AuthDialogErrorManagedAsyncTask<DashboardActivity, Void> aTask = new AuthDialogErrorManagedAsyncTask<DashboardActivity, Void>() {

			@Override
            public Void doInBackground() throws Exception {
                mCommonDataSource.nudge(theGameId);
				return null;
			}

            @Override
            protected void onException(DashboardActivity currentHost, Exception exception) {
                showToast(R.string.error_send);
                super.onException(currentHost, exception);
            }

            @Override
            protected void onPostExecute(DashboardActivity currentHost, Void result) {
                showToast(R.string.sent);
                PokeEvent event = new PokeEvent();
                event.setFrom("dashboard");
                mAnalyticsLogger.tagEvent(event);
                super.onPostExecute(currentHost, result);
            }

		};
        aTask.execute(this);
	}

    /**
     * Opens the chat screen with this player, tagged as opened from the dashboard.
     */
    public void openChat(long opponentId, String opponentName) {
		Intent intent = ChatActivity.getIntent(this, opponentId, opponentName, ChatEventFrom.DASHBOARD);
        startActivity(intent);
	}

    @Override
    public void openChat(UserDTO opponent, String opponentName) {
        openChat(opponent.getId(), opponentName);
    }

    @Override
    public void onProfileSelected(UserDTO opponent) {
        startActivity(ProfileActivity.getIntent(this, opponent.getId(), ProfileEventFrom.DASHBOARD.toString()));
    }
	
    /**
     * The event id depends on whether the type is "FAST". The reason is mapped from the local
     * codes, and any other code leaves it unset. The elapsed time is measured from the creation
     * date string, parsed with the US locale.
     */
    private void tagUserEndedTask(long gameId, int reason, int turns_played, String creation_date, String game_type) {
        UserEndedGameEvent event = new UserEndedGameEvent(game_type.equals("FAST") ? UserEndedGameEvent.EVENT_ID_FAST
                : UserEndedGameEvent.EVENT_ID);
        if (reason == REASON_REJECTED) {
            event.setReason(UserEndedGameEvent.REASON_REJECTED);
        } else if (reason == REASON_RESIGNED) {
            event.setReason(UserEndedGameEvent.REASON_RESIGNED);
        }
        event.setTurnsPlayed(turns_played);
        Date createdDate = DateUtils.toDate(creation_date, Locale.US);
        event.setTimeElapsed(createdDate);
        mAnalyticsLogger.tagEvent(event);
    }

    /**
     * Initializes Global with the application context before inflating the dashboard layout. It is
     * also called again after a successful login.
     */
    @Override
    public void setContentView() {
    	Global.initialize(getApplicationContext());
        setContentView(R.layout.dashboard);
    }
    
    /**
     * Binds every view of the dashboard layout: the pullable scroll (refresh and scroll
     * callbacks), both list containers, the unread badge, the two panel buttons with their glow
     * effect, and the logo. It must run after the layout is inflated, which is why
     * onActivityResult calls it again after setContentView.
     */
    private void initUI() {
        
        pullableScrollView = (PullableScrollView) findViewById(R.id.pullable_scroll);
        pullableScrollView.setContainer((ViewGroup) findViewById(R.id.scroll_container));
        pullableScrollView.setPullableRefreshListener(this);
        pullableScrollView.setScrollListener(this);

        
        layoutContainer = (ViewGroup) findViewById(R.id.container);
        layoutTopContainer = (ViewGroup) findViewById(R.id.top_container);

        unreadConversations = (TextView) findViewById(R.id.unreadMessages);

        imgSettings = (ImageView) findViewById(R.id.img_settings);
        imgBloomedSettings = (ImageView) findViewById(R.id.img_bloomed_settings);
        View ll_settings = findViewById(R.id.ll_settings);
        ll_settings.setVisibility(View.VISIBLE);
        ll_settings.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleLeftPanel();
            }
        });
        // ACTION_DOWN shows the glow. Any other action (move, up, cancel) fades it out. Returning
        // false lets the click listener still toggle the panel.
        ll_settings.setOnTouchListener( new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int glow_radius = getResources().getInteger(R.integer.glow_radius);
				boolean isPressed = event.getAction()==MotionEvent.ACTION_DOWN?true:false;
				if(isPressed){
					// The glow is built only once. If the drawing cache or the scaled copy is
					// null, nothing is cached and the next press tries again.
					if(imgSettingsBloomedDrawable == null){
						imgSettings.buildDrawingCache();
						Bitmap tmp = imgSettings.getDrawingCache();
						if(tmp != null){
							Bitmap aux = Bitmap.createScaledBitmap(tmp, tmp.getWidth(), tmp.getHeight(), false);
							if(aux != null){
								imgSettingsBloomedDrawable = new BitmapDrawable(Media.bloom(aux,glow_radius,Color.WHITE));
								if(imgSettingsBloomedDrawable != null){
									imgBloomedSettings.setImageDrawable(imgSettingsBloomedDrawable);
								}
							}
						}
					}
					
					imgBloomedSettings.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_fade_in));
					imgBloomedSettings.setVisibility(View.VISIBLE);
				}
				else 
				{
					imgBloomedSettings.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_fade_out));
					imgBloomedSettings.setVisibility(View.GONE);
				}
				return false;
			}
		});
        
        imgFriends = (ImageView) findViewById(R.id.img_friends);
        imgBloomedFriends = (ImageView) findViewById(R.id.img_bloomed_friends);
        View ll_friends = findViewById(R.id.ll_friends);
        ll_friends.setVisibility(View.VISIBLE);
        ll_friends.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleRightPanel();
            }
        });
        // Same press glow as the settings button, for the friends button and the right panel.
        ll_friends.setOnTouchListener( new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int glow_radius = getResources().getInteger(R.integer.glow_radius);
				boolean isPressed = event.getAction()==MotionEvent.ACTION_DOWN?true:false;
				if(isPressed){
					if(imgFriendsBloomedDrawable == null){
						imgFriends.buildDrawingCache();
						Bitmap tmp = imgFriends.getDrawingCache();
						if(tmp != null){
							Bitmap aux = Bitmap.createScaledBitmap(tmp, tmp.getWidth(), tmp.getHeight(), false);
							if(aux != null){
								imgFriendsBloomedDrawable = new BitmapDrawable(Media.bloom(aux,glow_radius,Color.WHITE));
								if(imgFriendsBloomedDrawable != null){
									imgBloomedFriends.setImageDrawable(imgFriendsBloomedDrawable);
								}
							}
						}
					}
					
					imgBloomedFriends.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_fade_in));
					imgBloomedFriends.setVisibility(View.VISIBLE);
				}
				else 
				{
					imgBloomedFriends.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_fade_out));
					imgBloomedFriends.setVisibility(View.GONE);
				}
				return false;
			}
		});
        
        imgLogo = (ImageView) findViewById(R.id.horizontal_logo );
        
        // In debug builds only, a long press on the logo opens the options menu.
        if (StaticConfiguration.isDebug()) {
            imgLogo.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    openOptionsMenu();
                    return false;
                }
            });
        }

        // The left panel gets the stored Facebook id, and both panels report clicks back to this
        // activity.
        mSlidingMenusHelper.enableDefaultLeftPanel(mCredentialsManager.getFacebookId(), this, this);
        mSlidingMenusHelper.enableDefaultRightPanel(this);    
    	
    }
 
    
	/**
	 * Starts the ad check and looks up the banner mediation. It reads launch extras to plan a
	 * redirect and tags notification clicks as "closed". It then binds the UI, registers the
	 * account-permission receiver, and starts the periodic refresh only on the device type that
	 * needs it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mApalabradosDataSource.checkAds();
    	mMediationConfig = mMediationManager.getMediationForAdUnitType("banner");

    	Bundle extras = getIntent().getExtras();
    	
		if (extras != null) {
            // A game id in the launch intent plans a redirect for the first list load. Without one
            // the id is -1, which the redirect check rejects.
            redirect = extras.containsKey(GAME_ID_PARAM);
            redirectGameId = redirect ? extras.getLong(GAME_ID_PARAM) : -1;
			if (extras.containsKey(TYPE_PARAM)) {
				NotificationClickEvent event = new NotificationClickEvent();
				event.setType(extras.getString(TYPE_PARAM));
				event.setLanguage(Locale.getDefault().getLanguage());
				event.setStatus("closed");
				if (mAnalyticsLogger != null) {
                    mAnalyticsLogger.tagEvent(event);
				}
			}
        }

        
        // Seteo inicial de la UI
        initUI();
        
        User.getGoogleAccount();
        
        // Must be matched by the unregisterReceiver call in onDestroy.
        registerReceiver(mAuthPermissionReceiver, new IntentFilter("com.drabenex.apalabrados.AUTH_PERMISSION"));

        if (needConstantRefresh() && !isUpdaterStarted) {
        	askForUpdates();
        }
        
    }

	/**
	 * Runs only when no game locale is stored and the server sent a language list. The device
	 * language is upper-cased; English with country GB becomes EN_UK and Portuguese with country
	 * BR becomes PT_BR. That name is stored if some available code maps to the same Language;
	 * otherwise Language.DEFAULT_LANGUAGE is stored. Example: device en_GB with ["ES","EN_UK"]
	 * stores EN_UK.
	 */
	private void registerLanguage(List<String>availableLangs) {
        String storedLanguage = mPreferences.getString(Preference.GAME_LOCALE, null);

        if ((storedLanguage == null) && availableLangs != null) {
            Locale locale = Locale.getDefault();

            String language = locale.getLanguage().toUpperCase(Locale.ENGLISH);
            String country = locale.getCountry().toUpperCase(Locale.ENGLISH);
            // Locale.UK's country is "GB", so en_US stays EN while en_GB becomes EN_UK.
            String ukCountry = Locale.UK.getCountry();

            if (language.equals(Language.EN.name())) {
                if (country.equals(ukCountry)) {
                    language = Language.EN_UK.name();
                }
            } else if (language.equals(Language.PT.name())) {
                if (country.equals("BR")) {
                    language = Language.PT_BR.name();
                }
            }
            Language apalabradosLanguage = Language.get(language, true);

            Language langToStore = null;

            for (String currLang : availableLangs) {

                Language lang = Language.get(currLang);
                if (lang != null) {

                    if (apalabradosLanguage == lang ) {
                        langToStore = apalabradosLanguage;
                        break;
                    }

                }
			}
			
            // No match, for example a device language missing from the server's list, falls back
            // to the default so a value is stored and this method won't pick again.
            if (langToStore == null) {
                langToStore = Language.DEFAULT_LANGUAGE;
            }
            mPreferences.putString(Preference.GAME_LOCALE, langToStore.name());
	    }
    }

    /**
     * Unregisters the receiver and cancels the periodic timer. It shuts down the delayed-refresh
     * executor, so scheduled fast-game refreshes never run, and destroys the banner for the
     * configured mediator.
     */
    @Override
    protected void onDestroy() {
		unregisterReceiver(mAuthPermissionReceiver);
		if (updatesTimer != null) {
			updatesTimer.cancel();
			updatesTimer = null;
		}
		fastGamesRefresher.shutdownNow();
    	IAdsBannerManager adShower = getBannerManagerForMediator(mMediationConfig.getMediator());        
        if(adShower!= null){
        	adShower.destroy();
        }
        
        super.onDestroy();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	}

    /**
     * The single entry point for reloading. loadGameList ignores the call while a load is running.
     */
    public void refreshGameList() {
        loadGameList();
    }

    /**
     * Tags the refresh gesture before reloading.
     */
    @Override
    public void pullableRefresh() {
        DashboardActionEvent event = new DashboardActionEvent(DashboardActionEvent.DASHBOARD_REFRESH);
        mAnalyticsLogger.tagEvent(event);
        refreshGameList();
    }

    /**
     * Any scroll closes the open option panel so it doesn't stay open over rows scrolling past.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (currentGameItem != null) {
            currentGameItem.hideGameOptions();
			currentGameItem = null;
        }
    }

    /**
     * Handles a push while this screen listens. User invites and new-app users show dialogs.
     * Nudges and messages return false. Any other type reloads the list, or returns false when the
     * activity is finishing. Invite and new-app notifications return true.
     */
    @Override
    public boolean onNewNotification(Bundle bundle) {
        boolean result = true;
        String type = bundle.getString("data.TYPE");

        if (type.equals("USER_INVITE")) {
			// An invite with no link only logs an error. A missing name or app name becomes an
			// empty string in the dialog text.
			if (bundle.containsKey("data.LNK")) {
                String lnk = bundle.getString("data.LNK");
                String username = "";
                if (bundle.containsKey("data.NME")) {
                    username = bundle.getString("data.NME");
                }
                String application = "";
                if (bundle.containsKey("data.ANME")) {
					application = bundle.getString("data.ANME");
                }
				showInvitationDialog(username, application, lnk);
			} else {
				Logger.e("Apalabrados", "El link de la invitacion es nulo");
			}
        } else if (type.equals("NEW_APP")) {
            String username = bundle.getString("data.UNM");
            if (username != null) {
				showNewAppUserDialog(username);
            }
        } else if (type.equals("NUDGE") || type.equals("NEW_MESSAGE")) {
			result = false;
        } else if (!isFinishing()) {
			refreshGameList();
        } else {
			result = false;
		}

        return result;
    }

    private void showNewAppUserDialog(String username) {
        String msg = getResources().getString(R.string.notification_user_joined, username);
        String btnText = getResources().getString(R.string.accept);

        AcceptDialogFragment newFragment = AcceptDialogFragment.newFragment(msg, btnText);
        newFragment.show(getSupportFragmentManager(), "new_app_user_dialog");
    }

    private void showInvitationDialog(String user, String app, String link) {
        DialogFragment newFragment = InvitationUserDialogFragment.newFragment(this, link, user, app);
        newFragment.show(getSupportFragmentManager(), "invitation_dialog");
    }

    private void showRemoveOldGamesDialog() {
        DialogFragment newFragment = RemoveOldGamesDialogFragment.newFragment(this);
        newFragment.show(getSupportFragmentManager(), "remove_old_games_dialog");
    }

    /**
     * Stops listening for notifications and marks the screen inactive so the timer skips
     * refreshes. It stops the banner, then detaches fast-game expiry listeners and cancels their
     * pending refreshes.
     */
    @Override
    protected void onPause() {
		super.onPause();

        mNotificationListenerBinder.removeListener(this);

        isActivityActive = false;
    	IAdsBannerManager adShower = getBannerManagerForMediator(mMediationConfig.getMediator());        
        if(adShower!= null){
        	adShower.stop();
        }
        
        clearFastGameItemsListener();
	}
	
	/**
	 * Registers with the friends-panel data manager for the visible period. onStop undoes it, and
	 * both set onForeground.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
	    mAnalyticsLogger.onStart(this);
	    mFriendsPanelDataManager.registerActivity(this);
	    mFriendsPanelDataManager.addListener(this);
	    onForeground = true;
	}
	
	@Override
	protected void onStop() {
	    mAnalyticsLogger.onStop(this);
	    mFriendsPanelDataManager.unregisterActivity(this);
	    mFriendsPanelDataManager.removeListener(this);
	    super.onStop();
	    onForeground = false;
	}
	
    /**
     * Asks the server only when the stored flag says the user has no password.
     */
    private void checkHasPass() {
        if (!mCredentialsManager.getHasPass()) {
            checkPassword();
        }
    }
    
    /**
     * Fetches the player for the current userId and stores its has-pass flag. The result is kept
     * in the task's player field because doInBackground returns null.
     */
    public void checkPassword() {

		AuthDialogErrorManagedAsyncTask<DashboardActivity, Void> aTask = new AuthDialogErrorManagedAsyncTask<DashboardActivity, Void>() {

			PlayerDTO player;

			@Override
			public Object doInBackground() throws Exception {
				player = mApalabradosDataSource.getUserById(userId);
				return null;
			}

			@Override
			protected void onPostExecute(DashboardActivity currentHost, Void result) {
				super.onPostExecute(currentHost, result);
				if (player != null) {
					mCredentialsManager.storeHasPass(player.getHas_pass());
				}
			}

		};
		aTask.execute(this);
	}
    
    /**
     * Listens for notifications and shows the awaiting-opponent dialog once. Signed in, it loads
     * the user's id and name, registers for push, checks the password flag, reloads the list and
     * the panels. Not signed in and without the login key, it hands over to the application's
     * goToLogin and returns before notifications are cleared or the banner starts. With the key it
     * continues, since startLoginActivity is already running.
     */
    @Override
	protected void onResume() {
		super.onResume();
		
		mNotificationListenerBinder.addListener(this);

		isActivityActive = true;
		
		if(waitingForOpponent){    		
        	String title = getResources().getString(R.string.toast_awaiting_opponent);
        	String btnText = getResources().getString(R.string.accept);
            DialogFragment newFragment = AcceptDialogFragment.newFragment(title, btnText);
            newFragment.show(getSupportFragmentManager(), "awaiting_oponent_dialog");
    		waitingForOpponent = false;
    	}  
       
        if (mCredentialsManager.isUserSignedIn()) {
            userId = mCredentialsManager.getUserId();
            username = mCredentialsManager.getUsername();
			mLoginDataSource.registerForNotifications();
	        checkHasPass();
			refreshGameList();
            mSlidingMenusHelper.refreshPanels();
        } else if (getIntent() == null
                || (getIntent().getExtras() == null || (!getIntent().getExtras().containsKey(GO_TO_LOGIN_KEY)))) {
            ((DrabenexGamesApplication) getApplication()).goToLogin(this);
            return;
        }
        // Removes pending game, user and tournament notifications, which this screen now shows.
        cleanNotifications();
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        IAdsBannerManager adShower = getBannerManagerForMediator(mMediationConfig.getMediator());        
        if(adShower != null){
        	adShower.start(this, mMediationConfig.getId());
        }
        
        // The sound player reads the SOUND preference itself before each sound.
	}
	
    /**
     * Picks the banner view that belongs to the mediator type. Types without a case return null,
     * and callers then skip the banner.
     */
    private IAdsBannerManager getBannerManagerForMediator(MediationManager.AdMediatorType mediatorType) {
		IAdsBannerManager bannerManager = null;
		
    	switch (mediatorType) {
    		case admob:
    			bannerManager = (IAdsBannerManager)findViewById(R.id.ad_place_admob);
                break;
    		case mopub:
    			bannerManager = (IAdsBannerManager)findViewById(R.id.ad_place_mopub);
    			break;
    	}
    	
    	return bannerManager;
	}

    /**
     * Runs one load behind a loading dialog. Success stores languages and settings, updates the
     * badge, server time offset and coins. It prunes stale rack states and extras caches, rebuilds
     * every section, then performs a pending redirect. The finally block always clears the loading
     * flag, hides the pull indicator and loads the tournament or top banner. Failure shows a
     * pull-to-reload message instead.
     */
    private void loadGameList() {
        if (!isLoadingGameList) {
        	String loadingText = getResources().getString(R.string.loading);
    		AuthDialogErrorManagedAsyncTask<DashboardActivity, GenericGameListDTO> aTask = new AuthDialogErrorManagedAsyncTask<DashboardActivity, GenericGameListDTO>(
                    loadingText) {

        		// The flag is set here on the UI thread, so a second refresh asked for before the
        		// result arrives is dropped.
        		@Override
        		protected void onPreExecute(FragmentActivity hostActivity) {
        		    pullableScrollView.show();
        		    isLoadingGameList = true;
                }
        		
		        @Override
                public GenericGameListDTO doInBackground() throws Exception {
			        GenericGameListDTO gamesDTO = mApalabradosDataSource.getGames();
			        return gamesDTO;
		        }
		        
		        @Override
                protected void onPostExecute(DashboardActivity currentHost, GenericGameListDTO gamesDTO) {
		            try {
					    available_languages = gamesDTO.getAvailableLanguages();
                            mGameLanguagesManager.setAvailableLanguages(available_languages);
                            registerLanguage(available_languages);

					    if (gamesDTO.getAppConfig() != null) {
					        ApalabradosAppConfigDTO appConfig = gamesDTO.getAppConfig();
					        mCommonAppData.registerAppConfig(appConfig);

                                List<GameConfigDTO> gameConfigs = appConfig.getGamesConfig();
                                if (gameConfigs != null) {
					            for (GameConfigDTO gameConfig : gameConfigs) {
                                        // Game settings are saved under "fastGameConfig" and
                                        // "classicGameConfig". onGameItemViewExpired reads the
                                        // fast one to time its delayed refresh.
                                        if (gameConfig.getId().equalsIgnoreCase("FAST")) {
                                            mDtoPersistanceManager.persistDto("fastGameConfig", gameConfig);
                                        } else if (gameConfig.getId().equalsIgnoreCase("CLASSIC")) {
                                            mDtoPersistanceManager.persistDto("classicGameConfig", gameConfig);
                                        }
					        }
					    }
					}
					
                            String notificationId = gamesDTO.getNotificationId();
 					if (notificationId != null) {
 					    mCommonAppData.checkNotificationId(getApplicationContext(), notificationId);
					}

					Date chatActivityJson = gamesDTO.getLastChatActivity();
 					if (chatActivityJson != null) {
                                currentHost.mCommonAppData.registerLastChatActivity(chatActivityJson.getTime());
 					}

 					currentHost.mCommonAppData.setUnreadConversations(gamesDTO.getUnreadConversations());
                            if (gamesDTO.getUnreadConversations() > 0) {
 					    
                                int unreadConversations = gamesDTO.getUnreadConversations();
                                // The badge shows at most two digits: 150 unread shows "99", 7
                                // shows "7".
                                unreadConversations = unreadConversations > 99 ? 99 : unreadConversations;

                                currentHost.unreadConversations.setText(String.valueOf(String.valueOf(unreadConversations)));
                                currentHost.unreadConversations.setVisibility(View.VISIBLE);
                            } else {
 					    currentHost.unreadConversations.setVisibility(View.GONE);
                            }

                            try {
                                String serverTimeString = gamesDTO.getTime();
                                // The server time string is parsed with the "MM/dd/yyyy HH:mm:ss
                                // z" pattern and compared with the device clock to store an
                                // offset. A parse failure only logs, and the old offset stays.
                                Date date = org.apache.http.impl.cookie.DateUtils.parseDate(serverTimeString,
                                        new String[] { "MM/dd/yyyy HH:mm:ss z" });
                                ServerUtils.setServerToLocalTimeDiff(getActivity(), date, new Date());

                            } catch (DateParseException e) {
                                Logger.e("DashboardFragment", "Excepcion durante el seteo de diferencia de tiempo con el server", e);
                            }

 					// When the version manager reports that the app may not continue, the list is
 					// not rebuilt. The finally block still runs, clearing the loading flag and
 					// loading banners.
 					if (!currentHost.mVersionManager.checkVersionUpdate(gamesDTO.getVersionStatus(), currentHost)) {
 					    hideScrollView();
					    return;
					}

                            // Old rows' expiry listeners and pending refreshes are dropped before
                            // the containers are emptied, and a new list collects the rebuilt FAST
                            // rows.
                            DashboardActivity.this.clearFastGameItemsListener();
                            DashboardActivity.this.fastGames = new ArrayList<GameItemView>();
		                currentHost.userCoins = gamesDTO.getCoins();
                            mPreferences.putLong("COINS", currentHost.userCoins);
		                
		                ShopHeader shopHeader = (ShopHeader) currentHost.findViewById(R.id.shop_header);
		                shopHeader.setDashboardBehaviour(true);
		                shopHeader.setCoins(gamesDTO.getCoins());
					
						List<GameDTO> games = gamesDTO.getList();
						// A missing list is treated as empty. All sections stay empty and, by the
						// pruning rule below, every stored rack state is removed.
						if (games == null){
							Log.d(DashboardActivity.TAG, "games es null");
							games = new ArrayList<GameDTO>();
						}
					
                        currentHost.layoutContainer.removeAllViews();
                        currentHost.layoutTopContainer.removeAllViews();

                        // Each stored rack state is kept only while its game is listed and not
                        // finished (status 1). Example: state "12" with game 12 finished is
                        // removed, "13" with no listed game is removed, "14" with status 3 is
                        // kept. The keys are game ids as strings and must parse as longs.
                        Map<String, ?> stateSet = currentHost.mRackStateManager.getGameIds(currentHost.mCredentialsManager
                                .getUserId());
                        Iterator<?> it = stateSet.entrySet().iterator();
						while (it.hasNext()) {
                            Entry<String, ?> pairs = (Entry<String, ?>) it.next();
                            boolean shouldDeleteId = deleteGameState(games, pairs.getKey());
                            if (shouldDeleteId) {
								currentHost.mRackStateManager.removeGameState(Long.parseLong(pairs.getKey()));
							}
						}

		                redirectGameDTO = null;
                        List<Long> currentGameIds = new ArrayList<Long>();
						Iterator<GameDTO> iterator = games.iterator();
						while (iterator.hasNext()) {
						    GameDTO gameDTO = iterator.next();
						    // Only positive ids count. They decide which extras caches are kept
						    // and which game can be the redirect target.
						    if (gameDTO.getId() > 0) {
						        currentGameIds.add(gameDTO.getId());
                                if (gameDTO.getId() == redirectGameId) {
		                            redirectGameDTO = gameDTO;
		                        }
		                    }
                
		                }
						
                            // Extras caches for games no longer listed are removed, using the ids
                            // gathered above.
                            ExtraStockPile.removeOldGamesCache(currentHost, currentGameIds);
		                
                            // Crea la seccion de juegos ordenada	
		                createGameList(currentHost, gamesDTO, games);
		                
                            // Crea la seccion de otros juegos
		                createOtherGamesPanel(currentHost);
	                
		                Bundle extras = currentHost.getIntent().getExtras();
                            // The redirect needs the flag, an id of 0 or more and intent extras,
                            // and it is checked in the same order as onNewIntent. A new-game
                            // redirect opens the game when the accept flag is set and otherwise
                            // shows the reject dialog, but only if the game is in the loaded list.
                            // Any other redirect opens the game, by DTO when listed or by id, with
                            // the new-game option when the rematch flag is set.
                            if (currentHost.redirect && currentHost.redirectGameId >= 0 && extras != null) {

                                if (extras.containsKey(OPPONENT_ID_PARAM)) {
                                    Intent profileIntent = ProfileActivity.getIntent(getActivity(),
                                            extras.getLong(OPPONENT_ID_PARAM), ProfileEventFrom.DASHBOARD.toString());
                                getActivity().startActivity(profileIntent);
							} else if (extras.containsKey(USER_ID_PARAM) && extras.containsKey(OPPONENT_NAME_PARAM)
                                    && extras.containsKey(GAME_ID_PARAM) && extras.containsKey(TYPE_PARAM)
                                    && extras.getString(TYPE_PARAM).equalsIgnoreCase("NEW_MESSAGE")) {
				                currentHost.openChat(extras.getLong(USER_ID_PARAM), extras.getString(OPPONENT_NAME_PARAM));
                            } else if (extras.getString(TYPE_PARAM) != null
                                    && (extras.getString(TYPE_PARAM).equals(new String("NEW_GAME")) || extras
                                            .getString(TYPE_PARAM).equals(new String("NEW_FAST_GAME")))) {
                                if(redirectGameDTO != null){
                                    if (extras.getBoolean(ACCEPT_NEW_GAME_PARAM, false)) {
                                        Intent gameIntent = GameActivity.getIntent(DashboardActivity.this, redirectGameDTO,
                                                false);
								        startActivity(gameIntent);
							        } else {
		                                currentHost.showRejectDialog(redirectGameId, redirectGameDTO.getTurnsPlayed(),
		                                        redirectGameDTO.getCreated(), redirectGameDTO.getType());
	                                }
                                }
							} else {
                                boolean showNewGame = false;
                                if (extras.containsKey(REMATCH_GAME_PARAM) && extras.getBoolean(REMATCH_GAME_PARAM)) {
                                    showNewGame = true;
                                }
                                Intent gameIntent;
                                if (redirectGameDTO != null) {
                                    gameIntent = GameActivity.getIntent(DashboardActivity.this, redirectGameDTO,
                                            extras.containsKey("showReject"), showNewGame);
				                } else {
                                    gameIntent = GameActivity.getIntent(DashboardActivity.this, redirectGameId,
                                            extras.containsKey("showReject"));
						        }
						        startActivity(gameIntent);
				        	}
				        }
				}  finally {
				    isLoadingGameList = false;
				    currentHost.findViewById(R.id.pullable_scroll).invalidate();
				    hideScrollView();
                    checkAndloadTournamentAds(gamesDTO.getTournaments());
                    
                    super.onPostExecute(currentHost, gamesDTO);				
                }
		        }

				// Adds the "other games" header and a row of four icons. Each icon's view tag
				// holds a base package name that setGameItemListener passes to runOrGoToMarket.
				private void createOtherGamesPanel(DashboardActivity currentHost) {
					
					LayoutInflater inflater = LayoutInflater.from(currentHost);
					final LinearLayout otherGames = (LinearLayout) inflater.inflate(R.layout.header_white, layoutContainer,
							false);
		                ((GradientDrawable) otherGames.getBackground()).setColor(getResources().getColor(R.color.gray_blue));
		                TextView header = (TextView) otherGames.findViewById(R.id.title);
		                header.setText(R.string.other_games);
		                currentHost.layoutContainer.addView(otherGames);

		                final LinearLayout onerovio = (LinearLayout) inflater.inflate(R.layout.other_games_item, layoutContainer,
							false);
		                currentHost.layoutContainer.addView(onerovio);
		                setGameItemListener(findViewById(R.id.dashboard_icon_1));
		                setGameItemListener(findViewById(R.id.dashboard_icon_2));
		                setGameItemListener(findViewById(R.id.dashboard_icon_3));
		                setGameItemListener(findViewById(R.id.dashboard_icon_4));

			        }

			        // Sorts games into sections in priority order: tournament games first whatever
			        // their status, then finished (status 1), awaiting the opponent (status 5),
			        // the player's turn, waiting for this player's approval (status 3), and
			        // everything else as their move. A game whose checks throw is logged and left
			        // out. Sections are added in the order your move (or suggested opponents),
			        // tournament, pending, their move, finished.
			        private void createGameList(final DashboardActivity currentHost, GenericGameListDTO gamesDTO, List<GameDTO> games) {
				        ArrayList<GameDTO> your = new ArrayList<GameDTO>();
				        ArrayList<GameDTO> their = new ArrayList<GameDTO>();
				        ArrayList<GameDTO> over = new ArrayList<GameDTO>();
				        ArrayList<GameDTO> pending = new ArrayList<GameDTO>();
				        ArrayList<GameDTO> tournament = new ArrayList<GameDTO>();

			            List<PlayerDTO> suggestedOpponents = gamesDTO.getSuggestedOpponents();

		                for (GameDTO g : games) {
			                if (g != null) {
				                try {
					                // Reparte los juegos en: torneo, terminados, pendientes, tu turno y su turno
					                if (g.belongsToTournament()) {
					                    tournament.add(g);
					                } else if (g.getStatus() == 1) {
					                    over.add(g);
					                } else if (g.getStatus() == 5) {
					                    pending.add(g);
					                } else if (g.isPlayersTurn()) {
					                    your.add(g);
					                } else if (g.getStatus() == 3) {
					                    pending.add(g);
					                } else {
					                    their.add(g);
					                }
			        	            } catch (Exception e) {
						            Logger.e("Dashboard", "Error distribuyendo los juegos", e);
	                            }
				            }
				            	
			            }
			            // Tournament and finished games are left out of this count.
			            DashboardActivity.this.gamesActive = your.size() + pending.size() + their.size();
						//New Game Button		                
							currentHost.btnNewGame = (Button) findViewById(R.id.btn_new_game);
			                    currentHost.btnNewGame.setOnClickListener(new OnClickListener() {
			                        @Override
			                        public void onClick(View v) {

			                            Media.getSoundPlayer().playButtonClick();
			                                startActivityForResult(NewGameActivity.getIntent(DashboardActivity.this,
			                                        new ArrayList<String>(available_languages)), NEW_GAME_REQUEST);
			                            
			                            DashboardActionEvent event = new DashboardActionEvent(DashboardActionEvent.NEW_GAME_CLICK);
			                            event.setFrom(DashboardActionEvent.DASHBOARD);
			                            event.setAmount(gamesActive);
			                            mAnalyticsLogger.tagEvent(event);
			                        }
			                    });
							
		                LayoutInflater inflater = LayoutInflater.from(currentHost);

		                // The top slot shows the your-move section, or, only when that is empty,
		                // the suggested opponents box. They never appear together.
		                if (!your.isEmpty()) {
					final LinearLayout yourMove = (LinearLayout) inflater.inflate(R.layout.header_white, layoutContainer,
							false);
		                    ((GradientDrawable) yourMove.getBackground()).setColor(getResources().getColor(
				                    R.color.orange_darker));
							TextView header = (TextView) yourMove.findViewById(R.id.title);
		                    header.setText(R.string.your_move);
					currentHost.layoutContainer.addView(yourMove);
		                    currentHost.appendGameListView(layoutContainer, your, getResources().getColor(R.color.orange_darker));
		                } else if (suggestedOpponents != null && !suggestedOpponents.isEmpty()) {
					final LinearLayout suggested = (LinearLayout) inflater.inflate(R.layout.header_white, layoutContainer,
							false);
		                    ((GradientDrawable) suggested.getBackground()).setColor(getResources().getColor(
				                    R.color.blue_facebook));
							TextView header = (TextView) suggested.findViewById(R.id.title);
		                    header.setText(R.string.suggested_opponent_plural);
					currentHost.layoutContainer.addView(suggested);
		                    currentHost.appendSuggestedOpponentsListView(layoutContainer, suggestedOpponents);
		                }

		                Tournament t = null;
                            // The first tournament fills the tournament header bar and gives its
                            // name and current round to the tournament section title.
                            if (gamesDTO.getTournaments() != null && !gamesDTO.getTournaments().isEmpty()) {
                                t = gamesDTO.getTournaments().get(0);
		                    TournamentBarView tBar = (TournamentBarView) findViewById(R.id.tournament_header);
		                    tBar.setTournament(t);
		                }

                            if (!tournament.isEmpty()) {
							// Tournament games are sorted by GameDTO's state comparator. The other
							// sections keep the server's order.
							Collections.sort(tournament, GameDTO.getStateComparator());
					final LinearLayout tournamentGame = (LinearLayout) inflater.inflate(R.layout.header_white, layoutContainer,
							false);
		                    ((GradientDrawable) tournamentGame.getBackground()).setColor(getResources().getColor(
				                    R.color.lime_dark));
		                    tournamentGame.findViewById(R.id.tournament_icon).setVisibility(View.VISIBLE);
							TextView header = (TextView) tournamentGame.findViewById(R.id.title);
		                    header.setText(getResources().getString(R.string.tournament) + " " + t.getName());
							TextView roundHeader = (TextView) tournamentGame.findViewById(R.id.round);
		                    roundHeader.setText("- "
				                    + String.format(getResources().getString(R.string.round), t.getCurrentRound()));
		                    roundHeader.setVisibility(View.VISIBLE);

					currentHost.layoutContainer.addView(tournamentGame);
		                    currentHost.appendGameListView(layoutContainer, tournament, getResources().getColor(R.color.lime_dark));
		                }

                            if (!pending.isEmpty()) {
					final LinearLayout pendingGames = (LinearLayout) inflater.inflate(R.layout.header_white, layoutContainer,
							false);
		                    ((GradientDrawable) pendingGames.getBackground()).setColor(getResources().getColor(R.color.green));
							TextView header = (TextView) pendingGames.findViewById(R.id.title);
		                    header.setText(R.string.awaiting_approval);
					currentHost.layoutContainer.addView(pendingGames);
		                    currentHost.appendGameListView(layoutContainer, pending, getResources().getColor(R.color.green));
		                }

                            if (!their.isEmpty()) {
                                final LinearLayout theirMove = (LinearLayout) inflater
                                        .inflate(R.layout.header_white, layoutContainer, false);
		                    ((GradientDrawable) theirMove.getBackground()).setColor(getResources().getColor(
				                    R.color.blue_electric_dark));
							TextView header = (TextView) theirMove.findViewById(R.id.title);
		                    header.setText(R.string.their_move);
					currentHost.layoutContainer.addView(theirMove);
		                    currentHost.appendGameListView(layoutContainer, their, getResources().getColor(
				                    R.color.blue_electric_dark));
		                }

                            // Besides the header, the finished section gets a trash icon that
                            // opens the delete-all confirmation. The finished count is saved for
                            // the deletion event.
                            if (!over.isEmpty()) {
                                DashboardActivity.gamesOver = over.size();
				
                                // Header
                                final LinearLayout overGames = (LinearLayout) inflater.inflate(R.layout.header_white_trash,
                                        layoutContainer, false);
							TextView header = (TextView) overGames.findViewById(R.id.red_title);
		                    
                                ((GradientDrawable) overGames.getBackground()).setColor(getResources().getColor(R.color.red));
		                    header.setText(R.string.finished_games);
							ImageView trash = (ImageView) overGames.findViewById(R.id.item_trash);
		                    trash.setOnClickListener(new OnClickListener() {
		                        @Override
				                public void onClick(View v) {
		                            currentHost.showRemoveOldGamesDialog();

		                        }
				            });
		                    
		                    currentHost.layoutContainer.addView(overGames);
		                    currentHost.appendGameListView(layoutContainer, over, getResources().getColor(R.color.red));
		                }
			        }

					// On failure both containers are emptied and the top one shows a loading-error
					// line and a pull-down-to-reload hint. The loading flag is cleared here
					// because onPostExecute, and its finally block, never runs.
					@Override
                protected void onException(DashboardActivity currentHost, Exception exception) {
		            currentHost.layoutContainer.removeAllViews();
                        currentHost.layoutTopContainer.removeAllViews();
					
                        TextView msgError = new TextView(currentHost.getApplicationContext());
		                    msgError.setGravity(Gravity.CENTER_HORIZONTAL);
		                    msgError.setTextSize(20);
                            msgError.setTextColor(currentHost.getResources().getColor(R.color.white));
		                    msgError.setText(R.string.loading_game_list);
		                    
		                    TextView msgReload = new TextView(currentHost.getApplicationContext());
		                    msgReload.setGravity(Gravity.CENTER_HORIZONTAL);
		                    msgReload.setTextSize(17);
		                    msgReload.setTextColor(currentHost.getResources().getColor(R.color.white));
		                    msgReload.setText(R.string.pull_down_reload);

		                    currentHost.layoutTopContainer.addView(msgError, 0);
		                    currentHost.layoutTopContainer.addView(msgReload, 1);
		                    
		                    hideScrollView();
		                    isLoadingGameList = false;

		                    super.onException(currentHost, exception);
			        }

					// Clearing redirect here makes a planned redirect happen at most once, whether
					// the load succeeded, stopped at the version check, or failed.
					protected void hideScrollView() {
		        		redirect = false;
					pullableScrollView.stampTime();
					pullableScrollView.hide();			
		        }

		        // El estado del atril se borra salvo que el juego siga en la lista sin haber terminado
		        private boolean deleteGameState(List<GameDTO> games, String gameId) {
		            // Returns at the first listed game with this id: false when it is not
		            // finished, true when it is. If no listed game matches, the state can be
		            // deleted.
		            boolean canDelete = true;
                        if (games != null) {
						Iterator<GameDTO> iterator = games.iterator();
						while (iterator.hasNext()) {
						    GameDTO game = iterator.next();
							if (game != null && String.valueOf(game.getId()).equals(gameId)) {
		                            if (game.getStatus() != 1) {
		                                canDelete = false;
							}
										return canDelete;
						}
					}
                                            }
                        return canDelete;
		    }
		};
			aTask.execute(this);
		}
	}
    
    /**
     * Clears the game, user and tournament notification groups. Shown on resume, the list already
     * covers them.
     */
    private void cleanNotifications() {
        mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.GAME.getId());
        mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.USER.getId());
        mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.TOURNAMENT.getId());
    }

	protected void setGameItemListener(final View view) {
		view.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// The view's tag must be set in the layout. Its text is the base package name.
				runOrGoToMarket(DashboardActivity.this, view.getTag().toString());
			}
		});		
	}

	/**
	 * Launches the installed ".pro" variant of the package if there is one, otherwise the
	 * installed ".lite" variant. With neither, it opens the market prefix plus the ".lite" package
	 * name. Example: base "a.b" with only "a.b.lite" installed launches it; with none installed
	 * the market page for "a.b.lite" is opened. A missing market handler is only logged.
	 */
	public void runOrGoToMarket(FragmentActivity activity, String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
			boolean installed = false;
			if (Utils.appIsInstalled(this, pkg + ".pro")) {
				installed = true;
				pkg += ".pro";
			} else if (Utils.appIsInstalled(this, pkg + ".lite")) {
				installed = true;
				pkg += ".lite";
			}

			if (installed) {
				Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
				activity.startActivity(LaunchIntent);
			} else {
				try {					
					String market = ((DrabenexGamesApplication) activity.getApplication()).getMarketPrefix();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(market + pkg + ".lite"));
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger.e("DashboardIcon", e.getMessage());
				}
			}
        }
    }

    /**
     * Back closes the open right panel first, then an open game-row option panel. Only when
     * neither is open does it ask to exit, tagging the dialog with key 1.
     */
    @Override
    public void onBackPressed() {
        // Por defecto se pregunta si desea salir.
        if (isRightPanelOpen()) {
            hidePanels();
		} else if (currentGameItem != null) {
            if (currentGameItem.isShowingGameOptions()) {
                currentGameItem.hideGameOptions();
				currentGameItem = null;
            }
		} else {
            Bundle b = new Bundle();
            b.putInt("dialog_key", 1);
            DialogFragment exitDialog = AcceptCancelDialogFragment.newFragment(
                    getResources().getString(R.string.confirm_exit_app),
                    getResources().getString(R.string.yes), getResources().getString(R.string.no), b);
            exitDialog.show(getSupportFragmentManager(), "exit_dialog_tag");
        }
    }
    
    /**
     * Receives the exit dialog's Yes. Key 1 calls the base onBackPressed, which leaves the screen.
     */
    @Override
    public void onAccept(Bundle info) {
        if (info != null && info.containsKey("dialog_key")) {
            final int key = info.getInt("dialog_key");
            switch (key) {
            case 1:
                super.onBackPressed();
                break;
            }
        }
    }

    /**
     * Reads the stored tournament and banner ad list, then shows the matching sponsor image or top
     * banner.
     */
    private void checkAndloadTournamentAds(List<Tournament> tournaments) {
        TournamentAdsInfoList taiList = mDtoPersistanceManager.getDto("com.drabenex.ads",
                TournamentAdsInfoList.class);
        loadTournamentAd(tournaments, taiList);
    }
       
    /**
     * With a tournament, the first one's tag selects a sponsor image for the tournament header
     * bar. The image is clickable only when its link is non-empty. Without a tournament, non-pro
     * installs get the "dashboard_top_banner" entry drawn in the header. Images are loaded through
     * Picasso Target callbacks, and failures do nothing.
     */
    private  void loadTournamentAd(List<Tournament> tournaments,final TournamentAdsInfoList tournamentAdsInfoList){
        Tournament info = null;
        if (tournaments != null && !tournaments.isEmpty()) {
			info = tournaments.get(0);
		}

        if (info != null) {
            final TournamentAdsInfo tournamentAdsInfo = tournamentAdsInfoList.getTournamentInfoForTag(info.getTag());
			if (tournamentAdsInfo != null) {
                tournamentAdsInfo.getHeaderBitmap(this, new Target() {

			        @Override
			        public void onPrepareLoad(Drawable placeHolderDrawable) {

			        }

			        @Override
			        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			            if (bitmap != null) {
			                TournamentBarView view = (TournamentBarView) findViewById(R.id.tournament_header);
                            if (view != null) {
			                    view.setSponsorImage(bitmap);
			                    if (tournamentAdsInfo.getLink().length() > 0) {
			                        view.setSponsorClickListener(new OnClickListener() {

			                            @Override
			                            public void onClick(View v) {
			                                Intent i = new Intent(Intent.ACTION_VIEW);
							            i.setData(Uri.parse(tournamentAdsInfo.getLink()));
                                                startActivity(i);
							        }
			                        });
			                    }
			                }
			            }		            
				}
        
			        @Override
			        public void onBitmapFailed(Drawable errorDrawable) {

                    }
                });
            }
        }
        else {
            String topBannerKey = "dashboard_top_banner";
			final TournamentAdsInfo tournamentAdsInfo = tournamentAdsInfoList.getTournamentInfoForTag(topBannerKey);
            if (!mAppUtils.isAppProVersion() && tournamentAdsInfo != null) {
            	tournamentAdsInfo.getHeaderBitmap(this, new Target() {

			        @Override
			        public void onPrepareLoad(Drawable placeHolderDrawable) {

					}

			        @Override
			        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			            if (bitmap != null) {		            	
			            	ViewGroup viewGroup = (ViewGroup)findViewById(R.id.header);			            								
			            	// The banner view is found by id 3, so later loads reuse the view
			            	// added the first time instead of adding another.
			            	View view = viewGroup.findViewById(3); 			            	
			            	if(view==null){
			            		view = new View(DashboardActivity.this);
			            		view.setId(3);    
			            		Display display = getWindowManager().getDefaultDisplay();
			            		// The width is clamped to the display but the height is not
			            		// scaled. Example: a 1080x200 image on a 720-pixel-wide display
			            		// gets a 720x200 view.
			            		int imageWidth = display.getWidth() < bitmap.getWidth() ? display.getWidth() : bitmap.getWidth();
			            		int imageHeight = bitmap.getHeight();
			            		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,imageHeight);
			            		lp.gravity = Gravity.CENTER_HORIZONTAL;
			            		viewGroup.addView(view,lp);
			            	}
			            	view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			            	if(tournamentAdsInfo.getLink().length() > 0){
			            		view.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
			                                Intent i = new Intent(Intent.ACTION_VIEW);
						            
						            i.setData(Uri.parse(tournamentAdsInfo.getLink()));
			                            startActivity(i);
						        }
						        });
						    }
			            }
							}

					@Override
			        public void onBitmapFailed(Drawable errorDrawable) {

					}
			    });
			}
		}
    }

    /**
     * Opens the quick new-game dialog for the chosen player, used by rematch and by the friends
     * panel's play action.
     */
    private void launchMiniGameDialog(UserDTO user) {
    	MiniNewGameDialog dialog = MiniNewGameDialog.newFragment(user);		
        if (!dialog.isAdded())
        	dialog.show(getSupportFragmentManager(), "minigame_dialog");
	}

    @Override
	public void onFriendsPanelChatClick(UserDTO user) {
		Intent intent = ChatActivity.getIntent(this, user.getId(), user.getName(), ChatEventFrom.CHAT_HEADER);
        startActivity(intent);
	}

    /**
     * In the background it tags the deletion, deletes the chat header on the server and clears the
     * local history with that user. Back on the UI thread it removes the header from the panel
     * data and redraws the right panel.
     */
    @Override
    public void onFriendsPanelDeleteClick(final UserDTO user) {
        AuthDialogErrorManagedAsyncTask<FragmentActivity, Void> deleteChatTask = new AuthDialogErrorManagedAsyncTask<FragmentActivity, Void>() {

            @Override
            public Object doInBackground() throws Exception {
                ChatDeleteAllEvent event = new ChatDeleteAllEvent();
                event.setFrom("mp_swipe");
                mAnalyticsLogger.tagEvent(event);
                mCommonDataSource.deleteChatHeader(user.getId());

                mChatDataSource.clearChatHistory(user.getId());
                return null;
            }

            @Override
            protected void onPostExecute(FragmentActivity currentHost, Void result) {
                super.onPostExecute(currentHost, result);
                mFriendsPanelDataManager.removeChatHeader(user.getId());
                mSlidingMenusHelper.updateRightPanelContent();
            }

        };
        deleteChatTask.execute(this);

	}

	@Override
	public void onFriendsPanelUserClick(UserDTO user) {
		// Opens the profile with the messaging-panel source and the extra boolean argument set.
		startActivity(ProfileActivity.getIntent(this, user.getId(), ProfileEventFrom.MESSAGING_PANEL.toString(), true));
		
	}

    @Override
    public void onFriendsPanelPlayClick(UserDTO user) {
        launchMiniGameDialog(user);
    }

	@Override
    public void onNavigationPanelHelpClick() {
        startActivity(HelpActivity.getIntent(this));
    }

    @Override
    public void onNavigationPanelProfileClick() {
        startActivity(ProfileActivity.getIntent(this, mCredentialsManager.getUserId(), ProfileEventFrom.MENU.toString()));
    }

    @Override
    public void onNavigationPanelFindOpponentsClick() {
		Intent i = SuggestedActivity.getIntent(this);
        startActivity(i);
    }

    @Override
    public void onNavigationPanelSuggestQuestionClick() {
    }

    @Override
    public void onNavigationPanelAchievementsQuestionClick() {
    }

    @Override
    public void onNavigationPanelInboxClick() {
    }

    @Override
    public void onNavigationPanelMyTeamClick() {
    }

    @Override
    public void onNavigationPanelQuestionsFactoryClick() {
    }

    @Override
    public void onNavigationPanelRankingsClick() {
    }

	/**
	 * Called by the friends-panel data manager. The badge uses the same cap of 99 as the list load
	 * and is hidden at zero.
	 */
	@Override
    public void OnUnreadConversationsUpdated() {
        int unread = mFriendsPanelDataManager.getUnreadConversations();
        if (unread > 0) {
            unread = unread > 99 ? 99 : unread;
            unreadConversations.setText(String.valueOf(unread));
            unreadConversations.setVisibility(View.VISIBLE);
        } else {
            unreadConversations.setVisibility(View.GONE);
        }

	}

	@Override
	public void onNavigationPanelSettingsClick() {
		startActivity(SettingsActivity.getIntent(DashboardActivity.this));
		
	}

	@Override
	public void onNavigationPanelShopClick() {
        startActivity(
				ShopActivity.getIntent(DashboardActivity.this).putExtra(MarketEvent.FROM_ATTR, MarketEvent.FROM_DASHBOARD)
						.putExtra(MarketEvent.SHOP_ATTR, MarketEvent.SHOP_MARKET));
	    
	}

    /**
     * Detaches every FAST row from expiry callbacks and cancels pending delayed refreshes.
     * cancel(false) lets a refresh already running finish.
     */
    private void clearFastGameItemsListener() {
        if (fastGames != null) {
            for (GameItemView gameItem : fastGames) {
                if (gameItem != null) {
                    gameItem.removeGameItemViewFastExpirationListener();
                }
            }
            fastGames.clear();
        }
        if (fastGameRefreshTasks != null) {
            for (Future<?> future : fastGameRefreshTasks) {
                future.cancel(false);
            }
            fastGameRefreshTasks.clear();
        }
	}

	/**
	 * When a fast game's countdown ends, a list refresh is scheduled after the fast-game tolerance
	 * plus one second. It runs on the executor thread and is posted to the main thread, because
	 * refreshGameList touches views. Example: tolerance 5 gives a refresh after 6 seconds. This
	 * needs the fast settings stored by an earlier load.
	 */
	@Override
	public void onGameItemViewExpired(final GameItemView gameItemView) {
	    final GameConfigDTO fastGameConfigDTO = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
	    final Handler uiHandler = new Handler(Looper.getMainLooper());
	    Runnable run = new Runnable() {

            @Override
            public void run() {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshGameList();
            }
        });
            }
        };
	    if (fastGameRefreshTasks == null) {
	        fastGameRefreshTasks = new ArrayList<Future<?>>();
	    }
	    // The future is kept so a rebuild or onPause can cancel the refresh before it fires.
	    Future<?> refreshTask = fastGamesRefresher.schedule(run, fastGameConfigDTO.getToleranceTime() + 1, TimeUnit.SECONDS);
	    fastGameRefreshTasks.add(refreshTask);
	}

    /**
     * The navigation panel shows no counters or new-item stickers on this screen.
     */
    @Override
    public int getItemCounter(NavigationPanelItem item) {
        return 0;
    }

    @Override
    public boolean showNewSticker(NavigationPanelItem item) {
        return false;
    }

    /**
     * The first run happens at once, then every 120000 ms (two minutes). The Timer is kept so
     * onDestroy can cancel it.
     */
    public void askForUpdates() {
    	isUpdaterStarted = true;        
        Timer myTimer = new Timer();
        updatesTimer = myTimer;
        TimerTask myTimerTask = new MyTimerTask();
        myTimer.scheduleAtFixedRate(myTimerTask, 0, 120000); // every two minutes
	}
	
	private class MyTimerTask extends TimerTask {
		
		@Override
		public void run() {
			// Timer tasks run on a background thread, so the refresh is posted to the UI thread
			// and is skipped while the screen is paused.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(isActivityActive)
					refreshGameList();
				}
			});
		}
	}
	
	/**
	 * The application object must implement IApplicationDevice. Periodic refresh is enabled only
	 * when it reports the "BLACKBERRY" device type.
	 */
	private boolean needConstantRefresh() {
		IApplicationDevice device = (IApplicationDevice) getApplication();
        return device.getDeviceType().equals("BLACKBERRY");
	}

}
