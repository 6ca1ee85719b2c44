/*
 * Extends GameFragment to fill in its collaborators, launch arguments, view fields and click
 * handlers, and adds a builder that packs those arguments into a Bundle. In onCreate it swaps in
 * its own view-change notifier and runs init_. init_ reads the arguments and fetches shared
 * helpers before the parent's onCreate runs, and the previous notifier is then restored.
 * onCreateView keeps the root view so internalFindViewById can search it. onViewCreated then fires
 * onViewChanged, which binds every view field, attaches listeners that forward to parent methods
 * and finally calls initialize(). onDestroyView clears the root and all bound views, and
 * updateBadge hands the parent's update to the UI thread.
 */
package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.APIHelper_;
import com.drabenex.apalabrados.BitmapBoardManager_;
import com.drabenex.apalabrados.InterstitialHelper_;
import com.drabenex.apalabrados.RackStateManager_;
import com.drabenex.apalabrados.SkinManager_;
import com.drabenex.apalabrados.SoundPlayer_;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.AdGameStatusView;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardImageView;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.chat.ChatManager_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.datasource.NotificationDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.notification.NotificationListenerBinder_;
import com.drabenex.gamescommon.shop.ShopManager_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.tools.errormapper.ErrorMapper_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Instances come from builder(), whose build() creates this subclass and attaches the argument
 * Bundle that init_ later reads.
 */
@SuppressLint("InflateParams")
public final class GameFragment_
    extends GameFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and notifies it once per created view in
     * onViewCreated; each fragment instance has its own.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; it is null before that and after onDestroyView, and
     * internalFindViewById then returns null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier first makes the registerOnViewChangedListener call
        // inside init_ land on onViewChangedNotifier_ instead of whatever notifier was current at
        // the time.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments and helper fields are already set
        // when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registration by any enclosing scope is not redirected
        // to this fragment after onCreate returns.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's target type decides T; a mismatched id and view
        // type fails with ClassCastException where the result is assigned, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the game layout is inflated only when the parent returns null,
        // and attachToRoot is false because the framework adds the returned view to container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.game, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the old view tree lets it be collected while the fragment object stays alive,
        // for example on the back stack; onViewChanged binds all of these again when a new view is
        // created.
        contentView_ = null;
        headerTimerView = null;
        boardView = null;
        boardImageView = null;
        badgeView = null;
        dragView = null;
        rackView = null;
        rackBackground = null;
        swapView = null;
        swapRackView = null;
        wildcardSelectorView = null;
        btnResign = null;
        btnReject = null;
        btnMore = null;
        btnShare = null;
        btnSwap = null;
        btnRecall = null;
        btnPlay = null;
        btnPoke = null;
        btnPass = null;
        btnShuffle = null;
        btnSettings = null;
        txtPlayerPoints = null;
        txtOpponentPoints = null;
        txtRemainingTiles = null;
        flexView = null;
        translateView = null;
        extrasView = null;
        rootView = null;
        skinBackground = null;
        playBar = null;
        extrasArrow = null;
        extraValidatorLayout = null;
        btnRematch = null;
        opponentBox = null;
        playerBox = null;
        chatIcon = null;
        imgBloomedChat = null;
        imgChatBgDrawable = null;
        btnSwapOk = null;
        btnSwapCancel = null;
        statusView = null;
        flag = null;
        txtPlayerName = null;
        txtOpponentName = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate swapped it in just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are copied first, so gameId, gameDTO and the flags are set before
        // instantiate() runs at the end of this method.
        injectFragmentArguments_();
        // Each helper comes from getInstance_ with the hosting activity; the fragment is attached
        // by the time onCreate runs, so getActivity() has a value here.
        apiHelper = APIHelper_.getInstance_(getActivity());
        mBitmapBoardManager = BitmapBoardManager_.getInstance_(getActivity());
        mRackState = RackStateManager_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mFacebookManager = FacebookManager_.getInstance_(getActivity());
        mLoginDataSource = LoginDataSource_.getInstance_(getActivity());
        mErrorMapper = ErrorMapper_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mApalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(getActivity());
        mApalabradosDataSource = ApalabradosDataSource_.getInstance_(getActivity());
        mCommonDataSource = CommonDataSource_.getInstance_(getActivity());
        mAppUtils = AppUtils_.getInstance_(getActivity());
        mInterstitialHelper = InterstitialHelper_.getInstance_(getActivity());
        mFacebookActions = FacebookActions_.getInstance_(getActivity());
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(getActivity());
        mShopManager = ShopManager_.getInstance_(getActivity());
        mNotificationListenerBinder = NotificationListenerBinder_.getInstance_(getActivity());
        mNotificationDataSource = NotificationDataSource_.getInstance_(getActivity());
        mSoundPlayer = SoundPlayer_.getInstance_(getActivity());
        mChatManager = ChatManager_.getInstance_(getActivity());
        skinManager = SkinManager_.getInstance_(getActivity());
        // Called only after every helper field above is assigned, so it can use any of them.
        instantiate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super.onViewCreated, and onViewChanged looks views up in
        // contentView_, which onCreateView set just before.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Start here to create the fragment; chain gameId, gameDTO, showReject or rematchGame, then
     * call build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup searches contentView_; an id absent from the layout leaves its field null,
        // and the listener blocks below check for that.
        headerTimerView = ((GameHeaderTimerView) hasViews.internalFindViewById(R.id.fast_timer_view));
        boardView = ((BoardTilesLayout) hasViews.internalFindViewById(R.id.board));
        boardImageView = ((BoardImageView) hasViews.internalFindViewById(R.id.boardImageView));
        badgeView = ((BadgeLayout) hasViews.internalFindViewById(R.id.badge));
        dragView = ((ViewGroup) hasViews.internalFindViewById(R.id.drag));
        rackView = ((BoardTilesLayout) hasViews.internalFindViewById(R.id.rack));
        rackBackground = ((ImageView) hasViews.internalFindViewById(R.id.rack_background));
        swapView = ((RelativeLayout) hasViews.internalFindViewById(R.id.swap));
        swapRackView = ((BoardTilesLayout) hasViews.internalFindViewById(R.id.swap_bar));
        wildcardSelectorView = ((ViewGroup) hasViews.internalFindViewById(R.id.wildcard_selector));
        btnResign = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_resign));
        btnReject = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_reject));
        btnMore = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_more));
        btnShare = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_share));
        btnSwap = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_swap));
        btnRecall = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_recall));
        btnPlay = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_play));
        btnPoke = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_poke));
        btnPass = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_pass));
        btnShuffle = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_shuffle));
        btnSettings = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_settings));
        txtPlayerPoints = ((TextView) hasViews.internalFindViewById(R.id.txt_player_points));
        txtOpponentPoints = ((TextView) hasViews.internalFindViewById(R.id.txt_opponent_points));
        txtRemainingTiles = ((TextView) hasViews.internalFindViewById(R.id.txt_remaining_tiles));
        flexView = ((FlexLayout) hasViews.internalFindViewById(R.id.flex));
        translateView = ((ViewGroup) hasViews.internalFindViewById(R.id.translate));
        extrasView = ((ExtrasBar) hasViews.internalFindViewById(R.id.extras));
        // This id comes from com.drabenex.chatxmpp.R but is still looked up in this fragment's
        // content view.
        rootView = ((ViewGroup) hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.root));
        skinBackground = ((ImageView) hasViews.internalFindViewById(R.id.skin_background));
        playBar = ((ViewGroup) hasViews.internalFindViewById(R.id.playbar));
        extrasArrow = ((ImageView) hasViews.internalFindViewById(R.id.img_triangle_extra));
        extraValidatorLayout = ((ExtraValidatorLayout) hasViews.internalFindViewById(R.id.validator_layout));
        btnRematch = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_rematch));
        opponentBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.opponent_box));
        playerBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.player_box));
        chatIcon = ((TextView) hasViews.internalFindViewById(R.id.chat_icon));
        imgBloomedChat = ((ImageView) hasViews.internalFindViewById(R.id.img_bloomed_chat));
        imgChatBgDrawable = ((ImageView) hasViews.internalFindViewById(R.id.img_bg_chat));
        btnSwapOk = ((ImageView) hasViews.internalFindViewById(R.id.btn_swap_ok));
        btnSwapCancel = ((ImageView) hasViews.internalFindViewById(R.id.btn_swap_cancel));
        statusView = ((AdGameStatusView) hasViews.internalFindViewById(R.id.ad_header));
        // Looked up by a com.drabenex.chatxmpp.R id and assigned without a cast.
        flag = hasViews.internalFindViewById(com.drabenex.chatxmpp.R.id.flag);
        txtPlayerName = ((TextView) hasViews.internalFindViewById(R.id.txt_player_name));
        txtOpponentName = ((TextView) hasViews.internalFindViewById(R.id.txt_opponent_name));
        // Held only in this local because it needs listeners but no field; it is therefore not
        // among the references cleared in onDestroyView.
        View view_btn_chat = hasViews.internalFindViewById(R.id.btn_chat);
        // A listener is set only when its view was found, so a layout without this button skips it
        // instead of throwing NullPointerException.
        if (btnMore!= null) {
            btnMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Each click listener only forwards to the parent's handler; the clicked view
                    // is ignored.
                    GameFragment_.this.btnMoreClicked();
                }

            });
        }

        if (btnShare!= null) {
            btnShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnShareClicked();
                }

            });
        }

        if (btnPoke!= null) {
            btnPoke.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnPokeClicked();
                }

            });
        }

        if (btnPlay!= null) {
            btnPlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnPlayClicked();
                }

            });
        }

        if (btnPass!= null) {
            btnPass.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnPassClicked();
                }

            });
        }

        if (btnRecall!= null) {
            btnRecall.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnRecallClicked();
                }

            });
        }

        if (btnShuffle!= null) {
            btnShuffle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnShuffleClicked();
                }

            });
        }

        if (btnRematch!= null) {
            btnRematch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // This calls the parent method rematchGame(), which is a separate member from
                    // the boolean rematchGame field filled from the arguments.
                    GameFragment_.this.rematchGame();
                }

            });
        }

        if (btnSwap!= null) {
            btnSwap.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnSwapClicked();
                }

            });
        }

        if (btnResign!= null) {
            btnResign.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnResignClicked();
                }

            });
        }

        if (btnReject!= null) {
            btnReject.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnRejectClicked();
                }

            });
        }

        if (btnSettings!= null) {
            btnSettings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnSettingsClicked();
                }

            });
        }

        if (btnSwapOk!= null) {
            btnSwapOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnSwapOkClicked();
                }

            });
        }

        if (btnSwapCancel!= null) {
            btnSwapCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // This calls the method btnSwapCancel(), which shares its name with the
                    // ImageView field that holds the cancel button.
                    GameFragment_.this.btnSwapCancel();
                }

            });
        }

        if (view_btn_chat!= null) {
            view_btn_chat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnChatClicked();
                }

            });
            // The chat view gets both a click and a touch listener; when btnChatTouched returns
            // true, the touch is consumed and the view's own touch handling, which fires the click
            // listener, does not run for that event.
            view_btn_chat.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return GameFragment_.this.btnChatTouched(view, motionEvent);
                }

            });
        }

        if (swapView!= null) {
            swapView.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The boolean result decides whether the swap area consumes the touch; false
                    // lets the event pass on to the view's own handling.
                    return GameFragment_.this.swapViewTouched(view, motionEvent);
                }

            });
        }

        if (wildcardSelectorView!= null) {
            wildcardSelectorView.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return GameFragment_.this.wildcardSelectorViewTouched(view, motionEvent);
                }

            });
        }

        // Runs last, after every view field and listener is in place, so initialize() can rely on
        // the bound views.
        initialize();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present are copied, so missing ones leave the field's existing value;
        // FragmentBuilder_ has no setter for "type", so notificationType is set only when the
        // Bundle carries that key by other means.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("gameId")) {
                gameId = args.getLong("gameId");
            }
            if (args.containsKey("gameDTO")) {
                // The stored Serializable is cast to GameDTO; a different type under this key
                // throws ClassCastException during onCreate.
                gameDTO = ((GameDTO) args.getSerializable("gameDTO"));
            }
            if (args.containsKey("showReject")) {
                showReject = args.getBoolean("showReject");
            }
            if (args.containsKey("type")) {
                notificationType = args.getString("type");
            }
            if (args.containsKey("rematchGame")) {
                rematchGame = args.getBoolean("rematchGame");
            }
        }
    }

    @Override
    public void updateBadge(final int totalUnreadMessage) {
        // The parent's update runs through UiThreadExecutor with an empty id and zero delay, so
        // callers on any thread can report the unread count; the count is final so the Runnable
        // can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GameFragment_.super.updateBadge(totalUnreadMessage);
            }

        }, 0L);
    }

    /**
     * Collects arguments in the inherited args Bundle; each setter returns this so calls can be
     * chained before build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GameFragment>
    {


        @Override
        public GameFragment build() {
            // It creates GameFragment_ rather than GameFragment, so the injection and view binding
            // in this class run for the new fragment.
            GameFragment_ fragment_ = new GameFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * These key strings must match the ones read in injectFragmentArguments_; renaming only
         * one side makes the value silently ignored.
         */
        public FragmentBuilder_ gameId(long gameId) {
            args.putLong("gameId", gameId);
            return this;
        }

        public FragmentBuilder_ gameDTO(GameDTO gameDTO) {
            args.putSerializable("gameDTO", gameDTO);
            return this;
        }

        /**
         * If showReject is never set, the key is absent and the showReject field keeps its
         * existing value instead of being set to false.
         */
        public FragmentBuilder_ showReject(boolean showReject) {
            args.putBoolean("showReject", showReject);
            return this;
        }

        public FragmentBuilder_ rematchGame(boolean rematchGame) {
            args.putBoolean("rematchGame", rematchGame);
            return this;
        }

    }

}
