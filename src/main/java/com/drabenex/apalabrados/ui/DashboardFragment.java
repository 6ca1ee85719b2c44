/*
 * Shows the player's game dashboard, rebuilt from a game list that a background task fetches
 * whenever the fragment resumes or the user refreshes. A successful load stores the server's app
 * config, languages, clock offset and coins, clears stale per-game caches, and regroups the games
 * into headed sections of GameItemView rows. Row actions and dialog results go back to the host
 * through Callback. FAST rows report their expiry, and each expiry schedules a delayed reload on a
 * one-thread executor; pausing or rebuilding the list cancels these reloads. The banner view of
 * the configured ad mediator is started in onResume, stopped in onPause and destroyed with the
 * view, so init must set mMediationConfig before any lifecycle method reads it.
 */
package com.drabenex.apalabrados.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabenex.adsinterface.IAdsBannerManager;
import com.drabenex.apalabrados.ApalabradosApplication;
import com.drabenex.apalabrados.BitmapBoardManager;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.RackStateManager;
import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ApalabradosAppConfigDTO;
import com.drabenex.apalabrados.datasource.dto.AvailableSkinsDTO;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.GenericGameListDTO;
import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.Tournament;
import com.drabenex.apalabrados.ui.tabs.RemoveOldGamesDialogFragment;
import com.drabenex.apalabrados.ui.tabs.ResignDialogFragment;
import com.drabenex.apalabrados.views.GameItemView;
import com.drabenex.apalabrados.views.GameOptionViewHelper;
import com.drabenex.apalabrados.views.HeaderSection;
import com.drabenex.apalabrados.views.HeaderSection_;
import com.drabenex.apalabrados.views.PullableScrollView;
import com.drabenex.apalabrados.views.ShopHeader;
import com.drabenex.apalabrados.views.TournamentBarView;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.GameLanguagesManager;
import com.drabenex.gamescommon.analyticsevent.DashboardActionEvent;
import com.drabenex.gamescommon.config.CommonAppData;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager;
import com.drabenex.gamescommon.dashboard.tabs.OnTabChangedListener;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.mediation.MediationManager;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager;
import com.drabenex.gamescommon.version.VersionManager;
import com.drabenex.quickreturn.listeners.QuickReturnScrollViewOnScrollChangedListener;
import com.drabenex.quickreturn.views.NotifyingScrollView;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.utils.ServerUtils;
import com.drabenex.tools.widget.dashboard.MoreFreeGamesView;
import com.drabenex.utils.Logger;
import com.drabenex.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class DashboardFragment extends NavigationFragment<DashboardFragment.Callback> implements RemoveOldGamesDialogFragment.Callbacks, ResignDialogFragment.Callbacks, GameItemView.GameItemViewFastExpirationListener, GameItemView.IGameOptionListener, PullableScrollView.IPullableRefreshListener, ShopHeader.Callbacks, OnTabChangedListener, FriendsPanelDataManager.FriendsPanelDataListener {

    protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;

    protected AnalyticsLogger mAnalyticsLogger;

    protected DrabenexGamesPreferences mPreferences;

    protected ApalabradosDataSource mApalabradosDataSource;

    protected RackStateManager mRackStateManager;

    protected DtoPersistanceManager mDtoPersistanceManager;

    protected NotificationBadgeManager mNotificationBadgeManager;

    protected GameLanguagesManager mGameLanguagesManager;

    protected CredentialsManager mCredentialsManager;

    protected VersionManager mVersionManager;

    protected FriendsPanelDataManager mFriendsPanelDataManager;

    protected CommonAppData mCommonAppData;

    protected BitmapBoardManager mBitmapBoardManager;

    protected SkinManager skinManager;

    protected SoundPlayer mSoundPlayer;

    protected MediationManager mMediationManager;

    /**
     * Set only by init() and dereferenced in initUI, onResume, onPause, onDestroyView and
     * onDestroy, so init must run before any of them.
     */
    private MediationManager.AdMediationConfig mMediationConfig;

    /**
     * True from the load task's onPreExecute until its onPostExecute finally block or onException;
     * while it is set, loadGameList returns at once, so loads never overlap.
     */
    private boolean isLoadingGameList;

    /**
     * Languages from the latest successful game list; they are also passed to the languages
     * manager and to registerLanguage.
     */
    private List<String> available_languages;

    /**
     * Reload futures scheduled by onGameItemViewExpired; created lazily, then cancelled and
     * emptied by clearFastGameItemsListener.
     */
    private List<Future<?>> fastGameRefreshTasks;

    /**
     * The four ad place views are cast to IAdsBannerManager by getBannerManagerForMediator,
     * depending on the configured mediator.
     */
    protected View adPlaceAppodeal;

    protected View adPlaceAdmob;

    protected View adPlaceDfp;

    protected View adPlaceMopub;

    protected ImageView imgSettings;

    protected ImageView imgFriends;

    /**
     * Adds one step to the quick-return behaviour that moves the shop header: any open
     * game-options panel is closed on every scroll change, so it never stays open over a row that
     * has scrolled away.
     */
    private class CustomQuickReturnScrollViewOnScrollChangedListener
            extends QuickReturnScrollViewOnScrollChangedListener {
        public CustomQuickReturnScrollViewOnScrollChangedListener(View positionChangeView) {
            super(positionChangeView);
        }

        @Override
        public void onScrollChanged(ScrollView scrollView, int x, int y,
                                    int oldx, int oldy) {
            super.onScrollChanged(scrollView, x, y, oldx, oldy);
            GameOptionViewHelper.hideOptions();
        }
    }

    protected ViewGroup layoutContainer;

    /**
     * Returns a Callback whose every method does nothing, so calls through mCallbacks have a
     * target even without a real host.
     */
    @Override
    public Callback getDummyCallbacks() {
        return new Callback() {
            @Override
            public void onShowSkinDialog() {

            }

            @Override
            public void onOpenOptionsMenu() {

            }

            @Override
            public void fireResignGame(GameDTO game) {

            }

            @Override
            public void fireRejectGame(GameDTO game) {

            }

            @Override
            public void nudgeGame(long gameId) {

            }

            @Override
            public void onStartGame(GameDTO game) {

            }

            @Override
            public void onPlay(UserDTO opponentPlayerDTO, boolean rematch) {

            }

            @Override
            public void onSelectgame(GameDTO game) {

            }

            @Override
            public void openChat(UserDTO opponentPlayerDTO, String startTag) {

            }

            @Override
            public void onNewGame(int gamesActive) {

            }

            @Override
            public void onProfileSelected(UserDTO user) {

            }

            @Override
            public void onLoadedGameList(GenericGameListDTO gamesListDto) {

            }
        };
    }

    /**
     * Rows of FAST games in the current list, each registered for expiry; replaced on every
     * rebuild in createGameList.
     */
    private List<GameItemView> fastGames;
    /**
     * A single worker thread, so scheduled reloads run one at a time; it is shut down in
     * onDestroy, which drops reloads still waiting.
     */
    private ScheduledThreadPoolExecutor fastGamesRefresher = new ScheduledThreadPoolExecutor(1);

    /**
     * Counts your-move, pending or requested, and their-move games, leaving out tournament and
     * finished games; clickNewGame passes it to the host.
     */
    private int gamesActive;

    protected View friends;

    protected View settings;

    protected View skinsButton;

    protected View horizontalLogo;

    protected ViewGroup layoutTopContainer;

    public ShopHeader shopHeader;

    protected NotifyingScrollView scrollView;

    protected TournamentBarView tournamentBarView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected TextView unreadConversations;

    protected ViewGroup scrollContainer;

    /**
     * The most recent delayed hide posted by loadGameList; onDestroyView removes it so it cannot
     * touch the swipe layout after the view is gone.
     */
    private Runnable hideScrollViewAction;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler dashboardHandler = new Handler();

    protected ImageView imgBloomedSettings, imgBloomedFriends;

    /**
     * Glow copies of the icons, built on the first press and reused for every later press.
     */
    private BitmapDrawable imgSettingsBloomedDrawable, imgFriendsBloomedDrawable;

    /**
     * Picks the mediation config for the "banner" ad unit. When the application reports
     * default-mediation-only, it asks for that unit with the flag set and the application's own
     * default mediation. The application context must be both an ApalabradosApplication and an
     * IApplicationMediation, or the casts fail.
     */
    public void init() {
        if (((ApalabradosApplication) getApplicationContext()).isDefaultMediationOnly()) {
            mMediationConfig = mMediationManager.getMediationForAdUnitType("banner", true,
                ((MediationManager.IApplicationMediation) getApplicationContext()).getDefaultMediation());
        } else {
            mMediationConfig = mMediationManager.getMediationForAdUnitType("banner");
        }
    }

    /**
     * Wires the header and the visible buttons, then sets up pull-to-refresh and quick return and
     * starts the skin download. It needs the views bound and init() already run, since it reads
     * mMediationConfig.
     */
    void initUI() {
        shopHeader.setmCallbacks(this);
        settings.setVisibility(View.VISIBLE);
        friends.setVisibility(View.VISIBLE);

        if (StaticConfiguration.isDebug()) {
            horizontalLogo.setContentDescription(getActivity().getString(R.string.app_name));
        }

        setSwipeRefreshLayout();
        setUpQuickReturn();

        downloadAvailableSkins();

        // The banner lookup returns null when there is no fragment view yet, and then no placement
        // is set; otherwise the placement name depends on whether the device is a tablet.
        IAdsBannerManager adsBannerManager = getBannerManagerForMediator(mMediationConfig.getMediator());
        if (adsBannerManager != null) {
            adsBannerManager.setPlacement(Utils.isTablet(getContext()) ? "tablet_banner_dashboard" : "phone_banner_dashboard");
        }
    }

    private void setSwipeRefreshLayout() {
        // A swipe-to-refresh gesture reloads the list through refresh(), the same path as the
        // pullable refresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

        });

        swipeRefreshLayout.setColorSchemeResources(com.drabenex.apalabrados.lite.R.color.orange_darker,
                com.drabenex.apalabrados.lite.R.color.green, com.drabenex.apalabrados.lite.R.color.blue_electric_dark,
                com.drabenex.gamescommon.R.color.red);
        // Before Honeycomb, true is passed as the scale flag of setProgressViewOffset. The end
        // offset is the 45dp dimension times 1.3, cast to int, so a 100 px dimension gives an
        // offset of 130 px.
        boolean isAndroid3OrLess = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
        swipeRefreshLayout.setProgressViewOffset(isAndroid3OrLess,0,
                (int) (getResources().getDimensionPixelSize(R.dimen.size_45dp) * 1.3));
    }

    @Override
    public void onSelected() {
        // Reports a dashboard view to analytics each time this tab is selected.
        mApalabradosAnalyticsManager.onNavigationViewDashboard();
    }

    /**
     * Inserts an invisible copy of the shop header as the first child of the scroll content. An
     * INVISIBLE view still takes layout space, so the games start below the floating shopHeader,
     * which the listener then slides in and out as the view scrolls.
     */
    private void setUpQuickReturn() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View header = inflater.inflate(com.drabenex.apalabrados.lite.R.layout.shop_header, scrollContainer, false);
        header.setVisibility(View.INVISIBLE);
        scrollContainer.addView(header, 0);
        QuickReturnScrollViewOnScrollChangedListener scrollListener = new CustomQuickReturnScrollViewOnScrollChangedListener(shopHeader);
        scrollView.setOnScrollChangedListener(scrollListener);
    }

    /**
     * Swiping is disabled while the spinner shows, so a second pull cannot start during the load.
     */
    public void showScrollLoading() {
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Undoes showScrollLoading: the spinner stops and swiping works again. It runs after a
     * rebuild, after an error, and 200 ms after each load starts.
     */
    public void hideScrollView() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void unreadConversationGone() {
        if (unreadConversations != null) {
            unreadConversations.setVisibility(View.GONE);
        }
    }

    public void unreadConversationSetTotal(int total) {
        if (unreadConversations != null) {
            unreadConversations.setVisibility(View.VISIBLE);
            unreadConversations.setText(String.valueOf(total));
        }
    }

    /**
     * Rebuilds the whole dashboard from one game list. It sets the header coins and the unread
     * badge, empties both containers, adds the game sections and then the more-games panel last,
     * and finally stops the spinner.
     */
    public void refreshDashboard(final GenericGameListDTO gamesListDto) {
        shopHeader.setDashboardBehaviour(true);

        shopHeader.setCoins(gamesListDto.getCoins());

        loadUnreadConversation(gamesListDto.getUnreadConversations());

        List<GameDTO> games = gamesListDto.getList();
        // A null list counts as empty, so the old rows are still cleared and only the headers that
        // depend on suggestions or tournaments can appear.
        if (games == null) {
            Log.d("DashBoardFragment", "games es null");
            games = new ArrayList<GameDTO>();
        }

        layoutContainer.removeAllViews();
        layoutTopContainer.removeAllViews();

        createGameList(gamesListDto, games);
        createOtherGamesPanel();

        hideScrollView();
    }

    /**
     * Shows the badge only for a positive count, capped at 99 shown; for example, 150 pending chat
     * requests display as "99", and zero or a negative count hides the badge.
     */
    private void loadUnreadConversation(int activeChatRequests) {
        if (activeChatRequests > 0) {
            int text = activeChatRequests;
            if (activeChatRequests > 99) {
                text = 99;
            }
            unreadConversationSetTotal(text);
        } else {
            unreadConversationGone();
        }
    }

    /**
     * Detaches the expiry listener from every tracked FAST row and cancels every pending reload.
     * cancel(false) lets a reload that has already started finish. It is called on pause and
     * before each rebuild, so rows that are no longer on screen cannot schedule reloads.
     */
    public void clearFastGameItemsListener() {
        if (this.fastGames != null) {
            for (GameItemView gameItemToDestroy : fastGames) {
                if (gameItemToDestroy != null) {
                    gameItemToDestroy.removeGameItemViewFastExpirationListener();
                }
            }
            fastGames.clear();
        }
        if (fastGameRefreshTasks != null) {
            for (Future<?> task : fastGameRefreshTasks) {
                task.cancel(false);
            }
            fastGameRefreshTasks.clear();
        }
    }

    /**
     * Sorts the games into buckets and adds one headed section per non-empty bucket, in the order
     * your move, tournament, pending or requested, their move, finished.
     */
    private void createGameList(GenericGameListDTO gamesList, List<GameDTO> games) {
        ArrayList<GameDTO> yourMoveGames = new ArrayList<GameDTO>();
        ArrayList<GameDTO> theirMoveGames = new ArrayList<GameDTO>();
        ArrayList<GameDTO> finishedGames = new ArrayList<GameDTO>();
        ArrayList<GameDTO> pendingOrRequestedGames = new ArrayList<GameDTO>();
        ArrayList<GameDTO> tournamentGames = new ArrayList<GameDTO>();
        List<PlayerDTO> suggestedOpponents = gamesList.getSuggestedOpponents();
        // Se distribuyen los valores en las diferentes listas
        for (GameDTO game : games) {
            // Null entries are skipped; an exception while sorting one game is logged below and
            // drops only that game.
            if (game == null) continue;
            try {
                // Tournament membership is checked first, so a tournament game goes to the
                // tournament section whatever its status or turn.
                if (game.belongsToTournament()) {
                    tournamentGames.add(game);
                } else {
                    if (game.getStatus() == 1) {
                        // para los finished
                        finishedGames.add(game);
                    } else if (game.getStatus() == 5) {
                        // para los pedidos
                        pendingOrRequestedGames.add(game);
                    } else {
                        // Games with a status other than 1 or 5 are split by turn first, so a game
                        // whose turn is the player's goes to your-move even when its status is 3.
                        if (game.isPlayersTurn()) {
                            // primero para tu tirada
                            yourMoveGames.add(game);
                        } else {
                            if (game.getStatus() == 3) {
                                // para los pendientes
                                pendingOrRequestedGames.add(game);
                            } else { // para la tirada del otro.
                                theirMoveGames.add(game);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("Dashboard", "Error distribuyendo los juegos", e);
            }
        }

        // Old FAST rows and reloads are cleared before the new rows register, so only the rows
        // built in this pass can trigger expiry reloads.
        clearFastGameItemsListener();
        fastGames = new ArrayList<GameItemView>();

        // For example, 2 your-move, 1 pending, 3 their-move and 4 finished games give 6;
        // tournament and finished games never count.
        gamesActive = yourMoveGames.size() + pendingOrRequestedGames.size() + theirMoveGames.size();

        // El orden a mostrar es:
        // Tu Tirada, Tournaments, Pendientes O Pedido, Tirada del otro, Terminados

        if (!yourMoveGames.isEmpty()) {
            // With no games on the player's turn, the suggested-opponents header takes this slot
            // when suggestions exist; that header gets no game list under it.
            layoutContainer.addView(HeaderSection_.build(getApplicationContext(), HeaderSection.Section.YOUR_MOVE));
            appendGameListView(layoutContainer, yourMoveGames, getResources().getColor(HeaderSection.Section.YOUR_MOVE.getColor()));
        } else if (suggestedOpponents != null && !suggestedOpponents.isEmpty()) {
            layoutContainer.addView(HeaderSection_.build(getActivity(), HeaderSection.Section.SUGGESTED_OPPONENT));
        }
        // Title section for tournament
        List<Tournament> tournaments = null;
        Tournament firstTournament = null;
        // The tournament bar is only updated when the list has at least one tournament, and it
        // always shows the first one.
        if (gamesList.getTournaments() != null && !gamesList.getTournaments().isEmpty()) {
            tournaments = gamesList.getTournaments();
            firstTournament = tournaments.get(0);
            tournamentBarView.setTournament(firstTournament);
        }

        if (!tournamentGames.isEmpty()) {
            // Tournament games are sorted with the DTO's state comparator. Their header is built
            // from firstTournament, which is null when the list has tournament games but no
            // tournaments.
            Collections.sort(tournamentGames, GameDTO.getStateComparator());
            layoutContainer.addView(HeaderSection_.build(getApplicationContext(), firstTournament));
            appendGameListView(layoutContainer, tournamentGames, getResources().getColor(com.drabenex.apalabrados.lite.R.color.lime_dark));
        }

        if (!pendingOrRequestedGames.isEmpty()) {
            layoutContainer.addView(HeaderSection_.build(getActivity(), HeaderSection.Section.AWAITING_APPROVAL));
            appendGameListView(layoutContainer, pendingOrRequestedGames, getResources().getColor(HeaderSection.Section.AWAITING_APPROVAL.getColor()));
        }

        if (!theirMoveGames.isEmpty()) {
            layoutContainer.addView(HeaderSection_.build(getActivity(), HeaderSection.Section.THEIR_MOVE));
            appendGameListView(layoutContainer, theirMoveGames, getResources().getColor(HeaderSection.Section.THEIR_MOVE.getColor()));
        }

        if (!finishedGames.isEmpty()) {
            // The finished count is captured when the list is built, so the remove-old-games
            // dialog, and later the analytics amount, report that number.
            final int gamesOver = finishedGames.size();
            HeaderSection sectionHeaderFinished = HeaderSection_.build(getActivity(), HeaderSection.Section.FINISH_GAME);
            sectionHeaderFinished.setOnTrashClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRemoveOldGamesDialog(gamesOver);
                }
            });
            layoutContainer.addView(sectionHeaderFinished);
            appendGameListView(layoutContainer, finishedGames, getResources().getColor(HeaderSection.Section.FINISH_GAME.getColor()));
        }
    }

    /**
     * Returns when the fragment is not attached, since getResources() on a detached fragment
     * throws. Otherwise it replaces the dashboard with a loading message and a pull-down-to-reload
     * hint in the top container, then re-enables swiping so the user can retry.
     */
    public void showMsgErrorLoading() {
        if (!isAdded()) {
            return;
        }
        layoutContainer.removeAllViews();
        layoutTopContainer.removeAllViews();
        TextView text = new TextView(layoutContainer.getContext());
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setTextSize(20);
        text.setTextColor(getResources().getColor(com.drabenex.gamescommon.R.color.gray));
        text.setText(com.drabenex.apalabrados.lite.R.string.loading_game_list);
        TextView pullToReloadTextView = new TextView(layoutContainer.getContext());
        pullToReloadTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        pullToReloadTextView.setTextSize(17);
        pullToReloadTextView.setTextColor(getResources().getColor(com.drabenex.gamescommon.R.color.gray));
        pullToReloadTextView.setText(com.drabenex.apalabrados.lite.R.string.pull_down_reload);
        layoutTopContainer.addView(text, 0);
        layoutTopContainer.addView(pullToReloadTextView, 1);
        hideScrollView();
    }

    /**
     * Added after the game sections by refreshDashboard, so this panel always ends the list.
     */
    private void createOtherGamesPanel() {
        MoreFreeGamesView moreFreeGamesView = new MoreFreeGamesView(getActivity());
        layoutContainer.addView(moreFreeGamesView);
    }

    /**
     * Builds one inflated game_list layout per section, holding a full-width GameItemView for each
     * game, adds it to the container and returns it. All rows in the section share the given
     * accent color.
     */
    private View appendGameListView(ViewGroup container, final ArrayList<GameDTO> games, int color) {
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout space = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(com.drabenex.apalabrados.lite.R.layout.game_list, container, false);
        for (final GameDTO g : games) {
            try {
                final GameItemView gameItem = new GameItemView(getApplicationContext(), g, color);
                // GameOptionViewHelper tracks one row at a time. Hiding clears that row, and
                // showing first closes any other open options, so at most one row shows its
                // options.
                gameItem.setOnHideListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GameOptionViewHelper.assignView(null);
                    }
                });
                gameItem.setOnShowListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GameOptionViewHelper.isShowingGameOptions()) {
                            GameOptionViewHelper.hideOptions();
                        }
                        GameOptionViewHelper.assignView((GameItemView) view);
                    }
                });
                // Row option actions (delete, reject, resign, nudge, rematch, chat, profile) come
                // back to this fragment's listener methods.
                gameItem.setGameOptionListener(this, mAnalyticsLogger);
                // Only rows whose type is exactly "FAST" report expiry and are tracked in
                // fastGames.
                if (g.getType().equals("FAST")) {
                    gameItem.setGameItemViewFastExpirationListener(this);
                    fastGames.add(gameItem);
                }
                space.addView(gameItem, listParams);

                gameItem.setBackgroundResource(com.drabenex.apalabrados.lite.R.drawable.item_background);
                gameItem.setGameOptionsBackground(com.drabenex.chatxmpp.R.drawable.item_options_background);
                gameItem.setClickable(true);
                // Status 4 rows open through onSelectgame, status 5 rows get no click listener at
                // all, and every other status starts the game after a click sound.
                if (g.getStatus() == 4) {
                    gameItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GameOptionViewHelper.hideOptions();
                            mCallbacks.onSelectgame(g);
                        }
                    });
                } else if (g.getStatus() != 5) {
                    gameItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GameOptionViewHelper.hideOptions();
                            mSoundPlayer.playButtonClick();
                            // Copies the row's current countdown into the DTO before handing it
                            // on, so the game starts from the time shown on the row.
                            g.setRemainingTime(gameItem.getFastGameRemainingTime());
                            mCallbacks.onStartGame(g);
                        }
                    });
                }
                // indexOf finds the first equal entry, so only the row matching the last game
                // hides its divider.
                if (games.indexOf(g) == games.size() - 1) {
                    gameItem.hideDivider();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        container.addView(space);

        return space;
    }

    void clickNewGame() {
        mCallbacks.onNewGame(gamesActive);
    }

    /**
     * Only debug builds open the options menu on a long press of the logo.
     */
    void logoLongClick() {
        if (StaticConfiguration.isDebug()) {
            mCallbacks.onOpenOptionsMenu();
        }
    }

    void clickFriend() {
    }

    void clickSetting() {
    }

    /**
     * The dialog is only shown while the fragment is visible; gameOver is the finished-game count
     * passed through to the dialog and returned in onRemoveOldGame.
     */
    private void showRemoveOldGamesDialog(int gameOver) {
        if (isVisible()) {
            RemoveOldGamesDialogFragment
                    .newFragment(getActivity(), gameOver)
                    .show(getChildFragmentManager(), "remove_old_games_dialog");
        }
    }

    private void showResignDialog(GameDTO game) {
        if (isVisible()) {
            ResignDialogFragment.newFragment(getActivity(), game).show(getChildFragmentManager(), "resign_dialog");
        }
    }

    private void launchMiniGameDialog(UserDTO user, boolean rematching) {
        mCallbacks.onPlay(user, rematching);
    }

    /**
     * The banner is destroyed before super.onDestroyView(), because getBannerManagerForMediator
     * returns null once getView() is null. The pending delayed hide is also removed so it cannot
     * run against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        IAdsBannerManager adsBannerManager = getBannerManagerForMediator(mMediationConfig.getMediator());
        if (adsBannerManager != null) {
            adsBannerManager.destroy();
        }
        super.onDestroyView();
        dashboardHandler.removeCallbacks(hideScrollViewAction);
    }

    /**
     * Shutting down the executor drops every reload still waiting. By now the view has normally
     * been destroyed, so the banner lookup returns null and the earlier onDestroyView call is the
     * one that freed it.
     */
    @Override
    public void onDestroy() {
        IAdsBannerManager adsBannerManager = getBannerManagerForMediator(mMediationConfig.getMediator());
        if (adsBannerManager != null) {
            adsBannerManager.destroy();
        }
        fastGamesRefresher.shutdownNow();
        super.onDestroy();
    }

    /**
     * Maps the mediator to its ad place view and casts it to IAdsBannerManager, so the view bound
     * for each mediator must implement that interface; an unmatched mediator gives null.
     */
    private IAdsBannerManager getBannerManagerForMediator(MediationManager.AdMediatorType mAdMediatorType) {
        // Also called from onPause and onDestroy, when the view may already be gone
        if (getView() == null)
            return null;

        switch (mAdMediatorType) {
            case appodeal:
                return (IAdsBannerManager) adPlaceAppodeal;
            case admob:
                return (IAdsBannerManager) adPlaceAdmob;
            case mopub:
                return (IAdsBannerManager) adPlaceMopub;
            case dfp:
                return (IAdsBannerManager) adPlaceDfp;
            default:
                return null;
        }
    }

    @Override
    public void onPause() {
        // Stops the banner and cancels fast-game reloads while the fragment is paused; onResume
        // starts the banner again and reloads the list, which registers fresh FAST rows.
        super.onPause();

        IAdsBannerManager adsBannerManager = getBannerManagerForMediator(mMediationConfig.getMediator());
        if (adsBannerManager != null) {
            adsBannerManager.stop();
        }

        clearFastGameItemsListener();
    }

    @Override
    public void OnUnreadConversationsUpdated() {
    }

    /**
     * On ACTION_DOWN it shows a glowing copy of the settings icon, built once from the icon's
     * drawing cache and the glow_radius resource. Every other action, including moves and cancels,
     * fades it out. It returns false, so the touch is not consumed and normal click handling still
     * runs.
     */
    boolean touchSettings(View view, MotionEvent event) {
        int glowRadius = getResources().getInteger(com.drabenex.gamescommon.R.integer.glow_radius);

        boolean pressed = event.getAction() == MotionEvent.ACTION_DOWN;

        if (pressed) {
            if (imgSettingsBloomedDrawable == null) {
                imgSettings.buildDrawingCache();
                Bitmap bitmap = imgSettings.getDrawingCache();
                if (bitmap != null) {
                    Bitmap b = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                    if (b != null) {
                        imgSettingsBloomedDrawable = new BitmapDrawable(Media.bloom(b, glowRadius, -1));
                        if (imgSettingsBloomedDrawable != null) {
                            imgBloomedSettings.setImageDrawable(imgSettingsBloomedDrawable);
                        }
                    }
                }
            }
            imgBloomedSettings.setAnimation(AnimationUtils.loadAnimation(view.getContext(), com.drabenex.apalabrados.lite.R.anim.alpha_fade_in));
            imgBloomedSettings.setVisibility(View.VISIBLE);
        } else {
            imgBloomedSettings.setAnimation(AnimationUtils.loadAnimation(view.getContext(), com.drabenex.apalabrados.lite.R.anim.alpha_fade_out));
            imgBloomedSettings.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * The friends-icon counterpart of touchSettings: the same one-time glow build on ACTION_DOWN,
     * a fade-out on any other action, and false so the touch is not consumed.
     */
    boolean touchFriends(View view, MotionEvent event) {
        int glowRadius = getResources().getInteger(com.drabenex.gamescommon.R.integer.glow_radius);

        boolean pressed = event.getAction() == MotionEvent.ACTION_DOWN;

        if (pressed) {
            if (imgFriendsBloomedDrawable == null) {
                imgFriends.buildDrawingCache();
                Bitmap bitmap = imgFriends.getDrawingCache();
                if (bitmap != null) {
                    Bitmap b = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                    if (b != null) {
                        imgFriendsBloomedDrawable = new BitmapDrawable(Media.bloom(b, glowRadius, -1));
                        if (imgFriendsBloomedDrawable != null) {
                            imgBloomedFriends.setImageDrawable(imgFriendsBloomedDrawable);
                        }
                    }
                }
            }
            imgBloomedFriends.setAnimation(AnimationUtils.loadAnimation(view.getContext(), com.drabenex.apalabrados.lite.R.anim.alpha_fade_in));
            imgBloomedFriends.setVisibility(View.VISIBLE);
        } else {
            imgBloomedFriends.setAnimation(AnimationUtils.loadAnimation(view.getContext(), com.drabenex.apalabrados.lite.R.anim.alpha_fade_out));
            imgBloomedFriends.setVisibility(View.GONE);
        }

        return false;
    }

    @Override
    public void onGameItemViewExpired(final GameItemView gameItemView) {
        GameConfigDTO fastConfigDto = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
        final Handler uiHandler = new Handler(getActivity().getMainLooper());

        final Runnable backgroundTask = new Runnable() {

            @Override
            public void run() {
                // The worker thread only posts to the main looper, because loadGameList builds
                // views and starts an async task, which must happen on the UI thread.
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadGameList();
                    }
                });
            }
        };

        if (this.fastGameRefreshTasks == null) {
            this.fastGameRefreshTasks = new ArrayList<Future<?>>();
        }

        final ScheduledFuture backgroundRefresher = this.fastGamesRefresher.schedule(backgroundTask, fastConfigDto.getToleranceTime() + 1, TimeUnit.SECONDS);
        // The future is kept so that a pause or rebuild can cancel the reload before it fires.
        this.fastGameRefreshTasks.add(backgroundRefresher);
    }

    @Override
    public void pullableRefresh() {
        // Tags a refresh event before reloading, unlike the swipe and refresh() paths, which
        // reload without one.
        DashboardActionEvent dashboardActionEvent = new DashboardActionEvent(DashboardActionEvent.DASHBOARD_REFRESH);
        mAnalyticsLogger.tagEvent(dashboardActionEvent);
        loadGameList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume; loadGameList ignores the call while a load is
        // running or when no user is signed in.
        loadGameList();

        IAdsBannerManager adsBannerManager = getBannerManagerForMediator(mMediationConfig.getMediator());
        if (adsBannerManager != null) {
            adsBannerManager.start(getActivity(), mMediationConfig.getId());
        }
    }

    public void refresh() {
        loadGameList();
    }

    /**
     * Fetches the game list in the background and applies the result on the UI thread. The order
     * after a fetch matters: config is persisted before any rows read it, an outdated version
     * stops the flow before the rebuild, and caches are pruned only after the dashboard shows the
     * new list.
     */
    private void loadGameList() {

        if (isLoadingGameList || !mCredentialsManager.isUserSignedIn()) {

            return;
        }

        // The task's loading message comes from resources; execute's boolean result decides below
        // whether the delayed hide is posted.
        boolean added = new AuthDialogErrorManagedAsyncTask<FragmentActivity, GenericGameListDTO>(getResources().getString(R.string.loading)) {

            @Override
            protected void onPreExecute(FragmentActivity activity) {
                showScrollLoading();
                // The guard flag is set here, not in loadGameList, so it is only raised when the
                // task actually begins.
                isLoadingGameList = true;
            }

            @Override
            public GenericGameListDTO doInBackground() throws Exception {
                return mApalabradosDataSource.getGames();
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, final GenericGameListDTO gameListDTO) {
                try {
                    // registerLanguage only writes a locale when none is stored yet.
                    available_languages = gameListDTO.getAvailableLanguages();
                    mGameLanguagesManager.setAvailableLanguages(available_languages);
                    registerLanguage(available_languages);

                    if (gameListDTO.getAppConfig() != null) {
                        final ApalabradosAppConfigDTO appConfig = gameListDTO.getAppConfig();
                        mCommonAppData.registerAppConfig(appConfig);
                        List<GameConfigDTO> gamesConfig = appConfig.getGamesConfig();
                        if (gamesConfig != null) {
                            for (GameConfigDTO gameConfigDTO : gamesConfig) {
                                // Ids match case-insensitively; the FAST and CLASSIC configs are
                                // stored under keys read elsewhere, such as "fastGameConfig" in
                                // onGameItemViewExpired, and other ids are ignored.
                                if (gameConfigDTO.getId().equalsIgnoreCase("FAST")) {
                                    mDtoPersistanceManager.persistDto("fastGameConfig", gameConfigDTO);
                                } else if (gameConfigDTO.getId().equalsIgnoreCase("CLASSIC")) {
                                    mDtoPersistanceManager.persistDto("classicGameConfig", gameConfigDTO);
                                }
                            }
                        }
                    }

                    if (gameListDTO.getNotificationId() != null) {
                        mCommonAppData.checkNotificationId(activity, gameListDTO.getNotificationId());
                    }

                    if (gameListDTO.getLastChatActivity() != null) {
                        mCommonAppData.registerLastChatActivity(gameListDTO.getLastChatActivity().getTime());
                    }

                    try {
                        // The server time must match "MM/dd/yyyy HH:mm:ss z"; the offset against
                        // the device clock is stored for later time calculations. A parse failure
                        // is only logged and the load continues.
                        final Date serverTime = DateUtils.parseDate(gameListDTO.getTime(), new String[]{"MM/dd/yyyy HH:mm:ss z"});
                        final Date deviceTime = new Date();
                        ServerUtils.setServerToLocalTimeDiff(getActivity(), serverTime, deviceTime);
                    } catch (DateParseException e) {
                        Logger.e(DashboardFragment.class.getSimpleName(), "Excepcion durante el seteo de diferencia de tiempo con el server", e);
                    }

                    // When the version check fails, the spinner is stopped and the method returns:
                    // the dashboard is not rebuilt and the host's onLoadedGameList is not called,
                    // while the finally block still clears the loading flag.
                    if (!mVersionManager.checkVersionUpdate(gameListDTO.getVersionStatus(), activity)) {
                        hideScrollView();
                        return;
                    }
                    // Coins are stored even if the context check below ends the method.
                    mPreferences.putLong("COINS", gameListDTO.getCoins() );
                    if (getApplicationContext() == null) {
                        return;
                    }
                    refreshDashboard(gameListDTO);

                    List<GameDTO> games = gameListDTO.getList();

                    if (games == null) {
                        Log.d("DashBoardFragment", "games es null");
                        games = new ArrayList<GameDTO>();
                    }

                    // Removes stored rack state for every saved game id that is absent from the
                    // new list or whose game has status 1. For example, with saved ids "12" and
                    // "34" and a list holding game 12 still in play, only 34 is removed. The keys
                    // must parse as longs.
                    final Map<String, ?> ids = mRackStateManager.getGameIds(mCredentialsManager.getUserId());

                    for (Map.Entry<String, ?> entry : ids.entrySet()) {
                        if (deleteGameState(games, entry.getKey())) {
                            mRackStateManager.removeGameState(Long.parseLong(entry.getKey()));
                        }
                    }

                    // Ids above zero are collected, and the stock-pile cache is trimmed to the
                    // games still in the list.
                    List<Long> longGames = new ArrayList<>();
                    for (GameDTO game : games) {
                        if (game != null && game.getId() > 0)
                            longGames.add(game.getId());
                    }

                    ExtraStockPile.removeOldGamesCache(activity, longGames);

                    mCallbacks.onLoadedGameList(gameListDTO);
                } finally {
                    // Runs on every exit, including the early returns and exceptions, so a failed
                    // apply never leaves later loads blocked.
                    isLoadingGameList = false;
                    super.onPostExecute(activity, gameListDTO);
                }
            }

            @Override
            protected void onException(FragmentActivity activity, Exception e) {
                // A failed fetch shows the error message and clears the flag so a later pull can
                // retry.
                showMsgErrorLoading();
                isLoadingGameList = false;

                super.onException(activity, e);
            }

            // Returns true when the id is not among the games, or when the list is null; a
            // matching game returns true only if its status is 1.
            private boolean deleteGameState(List<GameDTO> games, String gameId) {
                if (games != null) {
                    for (GameDTO game : games) {
                        if (game != null && String.valueOf(game.getId()).equals(gameId)) {
                            return game.getStatus() == 1;
                        }
                    }
                }
                return true;
            }
        }.execute(getActivity());

        // Once the task is started, the refresh indicator is hidden shortly afterwards
        if (added) {
            // The spinner is hidden 200 ms after the task is accepted, whether or not it has
            // finished; repeated pulls during that time are still blocked by isLoadingGameList.
            hideScrollViewAction = new Runnable() {
                @Override
                public void run() {
                    hideScrollView();
                }
            };
            dashboardHandler.postDelayed(hideScrollViewAction, 200);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and unregistered in onStop, so friends-panel updates only arrive
        // while the fragment is started.
        mFriendsPanelDataManager.registerActivity(getActivity());
        mFriendsPanelDataManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        mFriendsPanelDataManager.unregisterActivity(getActivity());
        mFriendsPanelDataManager.removeListener(this);
    }

    /**
     * Only acts when no game locale is stored and the server sent languages. It maps the device
     * locale to a Language, with English plus the UK country code becoming EN_UK and Portuguese
     * plus BR becoming PT_BR. It keeps that language only if the server list contains it,
     * otherwise it uses DEFAULT_LANGUAGE, and stores the result so later loads skip this step.
     */
    private void registerLanguage(List<String> languages) {
        String lang = mPreferences.getString(DrabenexGamesPreferences.Preference.GAME_LOCALE, null);
        Language l;
        if (lang == null && languages != null) {
            Locale def = Locale.getDefault();
            String language = def.getLanguage().toUpperCase(Locale.ENGLISH);
            String country = def.getCountry().toUpperCase(Locale.ENGLISH);
            // Locale.UK's country code is "GB", so en_GB maps to EN_UK while en_US stays EN.
            String ukCountry = Locale.UK.getCountry();

            if (language.equals(Language.EN.name())) {
                if (country.equals(ukCountry)) {
                    language = Language.EN_UK.name();
                }
            } else if (language.equals(Language.PT.name()) && country.equals("BR")) {
                language = Language.PT_BR.name();
            }
            l = Language.get(language, true);

            Language aux = null;
            // For example, with device pt_BR and server languages ["ES", "PT_BR"], the loop stops
            // on PT_BR and that is stored; if nothing in the list matches, aux stays null and the
            // default is used.
            for (String s : languages) {
                aux = Language.get(s);
                if (aux != null && l == aux) {
                    break;
                } else {
                    aux = null;
                }
            }
            if (aux == null) {
                l = Language.DEFAULT_LANGUAGE;
            } else {
                l = aux;
            }
            mPreferences.putString(DrabenexGamesPreferences.Preference.GAME_LOCALE, l.name());
        }
    }

    @Override
    public void deleteGame(final long gameId) {
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, Void>() {

            @Override
            public Void doInBackground() throws Exception {
                mApalabradosDataSource.deleteGame(mCredentialsManager.getUserId(), gameId);
                return null;

            }

            @Override
            protected void onPostExecute(FragmentActivity activity, Void result) {

                super.onPostExecute(activity, result);
                refresh();

            }
        }.execute(getActivity());
    }

    @Override
    public void rejectGame(GameDTO game) {
        // Rejecting, nudging and opening chat or a profile are all handed straight to the host.
        mCallbacks.fireRejectGame(game);
    }

    @Override
    public void resignGame(GameDTO game) {
        // Resigning asks for confirmation first; the dialog's answer arrives in onFireResignGame.
        showResignDialog(game);
    }

    @Override
    public void nudgeGame(long gameId) {
        mCallbacks.nudgeGame(gameId);
    }

    @Override
    public void rematch(PlayerDTO opponent) {
        // A rematch goes to the host's onPlay with the rematch flag set.
        launchMiniGameDialog(opponent, true);
    }

    @Override
    public void openChat(UserDTO opponentPlayerDTO, String startTag) {
        mCallbacks.openChat(opponentPlayerDTO, startTag);
    }

    @Override
    public void onProfileSelected(UserDTO user) {
        mCallbacks.onProfileSelected(user);
    }

    // Interface implementations

    @Override
    public void shareGame(long gameId) {
    }

    @Override
    public void onRemoveOldGame(final int gameOver) {
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, Void>() {

            @Override
            public Void doInBackground() throws Exception {
                mApalabradosDataSource.deleteOldGames(mCredentialsManager.getUserId());
                return null;
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, Void result) {
                super.onPostExecute(activity, result);
                DashboardActionEvent dashboardActionEvent;
                dashboardActionEvent = new DashboardActionEvent(DashboardActionEvent.DELETE_GAMES);
                dashboardActionEvent.setAmount(gameOver);
                mAnalyticsLogger.tagEvent(dashboardActionEvent);
                refresh();
            }
        }.execute(getActivity());
    }

    @Override
    public void onFireResignGame(GameDTO game) {
        mCallbacks.fireResignGame(game);
    }


    @Override
    public void onSkinsButtonClicked() {
        mCallbacks.onShowSkinDialog();
    }

    @Override
    public void onDeselected() {
    }

    /**
     * Clears the skin data before fetching, then applies the user's available skins. The skins
     * button is shown only when skins are supported, the selected skin becomes current, the skin
     * dialog opens on the first run, and the board bitmap is regenerated in both cases.
     */
    public void downloadAvailableSkins() {
        new AuthDialogErrorManagedAsyncTask<FragmentActivity, AvailableSkinsDTO>() {
            @Override
            protected void onPreExecute(FragmentActivity activity) {
                super.onPreExecute(activity);
                skinManager.clearData();
            }

            @Override
            public AvailableSkinsDTO doInBackground() throws Exception {
                return mApalabradosDataSource.getAvailableSkins(mCredentialsManager.getUserId());
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, AvailableSkinsDTO result) {
                super.onPostExecute(activity, result);
                // The fragment may have been detached while the task was running
                if (!isAdded()) {
                    return;
                }

                skinManager.setAvailableSkins(result);
                if (skinManager.isSkinsSupported()) {
                    skinsButton.setVisibility(View.VISIBLE);

                    // Every selected skin is set in turn, so if several are marked selected, the
                    // last one wins.
                    for (SkinDTO skin : result.skins) {
                        if (skin.isSelected()) {
                            skinManager.setCurrentSkin(skin);
                        }
                    }

                    if (skinManager.isFirstTime()) {
                        mCallbacks.onShowSkinDialog();
                    }

                } else {
                    skinsButton.setVisibility(View.GONE);
                }
                mBitmapBoardManager.generateBoardBitmap(getContext());
            }

            @Override
            protected void onException(FragmentActivity activity, Exception e) {
                super.onException(activity, e);
            }
        }.execute(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Actions the dashboard hands to its host: starting, selecting and managing games, opening
     * chat, profiles and dialogs, and receiving each freshly loaded list.
     */
    public interface Callback {
        void fireRejectGame(GameDTO game);

        void fireResignGame(GameDTO game);

        void nudgeGame(long gameId);

        void onLoadedGameList(GenericGameListDTO gamesListDto);

        void onNewGame(int gamesActive);

        void onOpenOptionsMenu();

        void onPlay(UserDTO opponentPlayerDTO, boolean rematch);

        void onProfileSelected(UserDTO user);

        void onSelectgame(GameDTO game);

        void onShowSkinDialog();

        void onStartGame(GameDTO game);

        void openChat(UserDTO opponentPlayerDTO, String startTag);
    }
}
