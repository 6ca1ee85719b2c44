/*
 * Fills in a GameFragment subclass. On create it copies the fragment arguments into fields and
 * gets a shared helper instance for each service field, bound to the host activity. Once the view
 * exists, it looks up each child view by id, attaches click and touch listeners that call the
 * parent's handler methods, and then calls initialize(). The order matters: onCreate makes this
 * fragment's notifier current while init_ registers the listener, onCreateView stores the root in
 * contentView_, and onViewCreated fires the notifier, which runs onViewChanged. builder() is the
 * intended way to create an instance, packing values into the arguments Bundle that
 * injectFragmentArguments_ reads back.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.InterstitialHelper_;
import com.drabenex.apalabrados.RackStateManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.AdGameStatusView;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameFragment_
    extends GameFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them. Changing one string on only one side means that argument is silently never
     * restored.
     */
    public final static String GAME_DTO_ARG = "gameDTO";
    public final static String GAME_ID_ARG = "gameId";
    public final static String NOTIFICATION_TYPE_ARG = "type";
    public final static String REMATCH_GAME_ARG = "rematchGame";
    public final static String SHOW_REJECT_ARG = "showReject";
    /**
     * Root view returned by onCreateView. It stays null until then, so internalFindViewById
     * returns null for every id before the view is created.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment. onCreate makes it the current one so that init_ registers
     * this fragment as its listener and not some other component's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration inside init_ attaches to it. The
        // previous notifier is restored after super.onCreate so whatever was current before keeps
        // its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent's onCreate already sees the argument fields and
        // helper fields set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView has stored a root, every lookup yields null. onViewChanged checks
        // for null before wiring each listener.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view. Only when it returns null is the game layout
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.game, container, false);
        }
        return contentView_;
    }

    /**
     * Registers for the view-changed callback, then reads the arguments, then fills each helper
     * field from getInstance_ with the host activity. getActivity() must be non-null here, which
     * holds because the fragment is attached before onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mApalabradosDataSource = ApalabradosDataSource_.getInstance_(getActivity());
        mNotificationDataSource = NotificationDataSource_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(getActivity());
        mNotificationListenerBinder = NotificationListenerBinder_.getInstance_(getActivity());
        mLoginDataSource = LoginDataSource_.getInstance_(getActivity());
        mFacebookActions = FacebookActions_.getInstance_(getActivity());
        mInterstitialHelper = InterstitialHelper_.getInstance_(getActivity());
        mAppUtils = AppUtils_.getInstance_(getActivity());
        mFacebookManager = FacebookManager_.getInstance_(getActivity());
        mRackState = RackStateManager_.getInstance_(getActivity());
        mErrorMapper = ErrorMapper_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mShopManager = ShopManager_.getInstance_(getActivity());
        mCommonDataSource = CommonDataSource_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs first. The notifier then calls onViewChanged, which
        // binds views, wires listeners and ends with initialize().
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for building the fragment with arguments. For example,
     * builder().gameId(42L).rematchGame(true).build() gives a fragment whose arguments hold two
     * keys. injectFragmentArguments_ later sets gameId to 42 and rematchGame to true, and the
     * other argument fields keep their defaults.
     */
    public static GameFragment_.FragmentBuilder_ builder() {
        return new GameFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is cast from an unchecked lookup. An id absent from the layout leaves that
        // field null rather than failing here, and a view of another class under that id throws
        // ClassCastException.
        btnSwapOk = ((ImageView) hasViews.internalFindViewById(R.id.btn_swap_ok));
        opponentBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.opponent_box));
        playerBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.player_box));
        boardView = ((BoardTilesLayout) hasViews.internalFindViewById(R.id.board));
        extrasView = ((ExtrasBar) hasViews.internalFindViewById(R.id.extras));
        headerTimerView = ((GameHeaderTimerView) hasViews.internalFindViewById(R.id.fast_timer_view));
        txtOpponentName = ((TextView) hasViews.internalFindViewById(R.id.txt_opponent_name));
        btnPass = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_pass));
        boardlayout = ((BoardLayout) hasViews.internalFindViewById(R.id.boardlayout));
        btnShuffle = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_shuffle));
        rootView = ((ViewGroup) hasViews.internalFindViewById(R.id.root));
        badgeView = ((BadgeLayout) hasViews.internalFindViewById(R.id.badge));
        btnSwapCancel = ((ImageView) hasViews.internalFindViewById(R.id.btn_swap_cancel));
        swapView = ((RelativeLayout) hasViews.internalFindViewById(R.id.swap));
        swapRackView = ((BoardTilesLayout) hasViews.internalFindViewById(R.id.swap_bar));
        rackView = ((BoardTilesLayout) hasViews.internalFindViewById(R.id.rack));
        btnPlay = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_play));
        btnShare = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_share));
        btnPoke = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_poke));
        txtOpponentPoints = ((TextView) hasViews.internalFindViewById(R.id.txt_opponent_points));
        translateView = ((ViewGroup) hasViews.internalFindViewById(R.id.translate));
        starSquare = hasViews.internalFindViewById(R.id.star_square);
        chatIcon = ((TextView) hasViews.internalFindViewById(R.id.chat_icon));
        txtRemainingTiles = ((TextView) hasViews.internalFindViewById(R.id.txt_remaining_tiles));
        flag = hasViews.internalFindViewById(R.id.flag);
        btnRecall = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_recall));
        extrasArrow = ((ImageView) hasViews.internalFindViewById(R.id.img_triangle_extra));
        txtPlayerPoints = ((TextView) hasViews.internalFindViewById(R.id.txt_player_points));
        flexView = ((FlexLayout) hasViews.internalFindViewById(R.id.flex));
        wildcardSelectorView = ((ViewGroup) hasViews.internalFindViewById(R.id.wildcard_selector));
        extraValidatorLayout = ((ExtraValidatorLayout) hasViews.internalFindViewById(R.id.validator_layout));
        btnReject = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_reject));
        btnSettings = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_settings));
        dragView = ((ViewGroup) hasViews.internalFindViewById(R.id.drag));
        statusView = ((AdGameStatusView) hasViews.internalFindViewById(R.id.ad_header));
        btnRematch = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_rematch));
        imgBloomedChat = ((ImageView) hasViews.internalFindViewById(R.id.img_bloomed_chat));
        btnResign = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_resign));
        btnMore = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_more));
        btnSwap = ((PlayBarButton) hasViews.internalFindViewById(R.id.btn_swap));
        txtPlayerName = ((TextView) hasViews.internalFindViewById(R.id.txt_player_name));
        playBar = ((ViewGroup) hasViews.internalFindViewById(R.id.playbar));
        // The view is looked up again for listener wiring instead of reusing the field. Each
        // listener calls the parent's handler through GameFragment_.this, so handlers see the
        // fragment's state at click time.
        View view = hasViews.internalFindViewById(R.id.btn_recall);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnRecallClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_swap_cancel);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnSwapCancel();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_more);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnMoreClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_play);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnPlayClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_swap);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnSwapClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_pass);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnPassClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_share);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnShareClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_resign);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnResignClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_poke);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnPokeClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_settings);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnSettingsClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_reject);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnRejectClicked();
                }

            });
        }
        // btn_chat has no field in this class, but it gets a click listener here and a touch
        // listener further down.
        view = hasViews.internalFindViewById(R.id.btn_chat);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnChatClicked();
                }

            });
        }
        // The rematch button calls rematchGame() on the parent. This is a method call and does not
        // read the rematchGame argument field.
        view = hasViews.internalFindViewById(R.id.btn_rematch);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.rematchGame();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_shuffle);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnShuffleClicked();
                }

            });
        }
        view = hasViews.internalFindViewById(R.id.btn_swap_ok);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GameFragment_.this.btnSwapOkClicked();
                }

            });
        }
        // Each touch listener returns the parent handler's boolean. Returning true consumes the
        // event, so that view's own touch handling does not run.
        view = hasViews.internalFindViewById(R.id.wildcard_selector);
        if (view!= null) {
            view.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return GameFragment_.this.wildcardSelectorViewTouched(view, motionEvent);
                }

            }
            );
        }
        // If btnChatTouched returns true, the view's own touch handling is skipped, so the click
        // listener wired above does not fire for that gesture.
        view = hasViews.internalFindViewById(R.id.btn_chat);
        if (view!= null) {
            view.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return GameFragment_.this.btnChatTouched(view, motionEvent);
                }

            }
            );
        }
        // The swap panel's touch handler can consume touches that land on the panel itself.
        view = hasViews.internalFindViewById(R.id.swap);
        if (view!= null) {
            view.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return GameFragment_.this.swapViewTouched(view, motionEvent);
                }

            }
            );
        }
        // Called last so the parent's setup code finds every view field bound and every listener
        // attached.
        initialize();
    }

    /**
     * Assigns each field only when its key is present. Absent keys leave the field's current
     * value, and a null arguments Bundle changes nothing.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SHOW_REJECT_ARG)) {
                // getBoolean is used only after containsKey, so a missing flag never overwrites
                // showReject with false.
                showReject = args_.getBoolean(SHOW_REJECT_ARG);
            }
            if (args_.containsKey(GAME_DTO_ARG)) {
                // Read back as a Serializable and cast to GameDTO. A value of another type under
                // this key throws ClassCastException.
                gameDTO = ((GameDTO) args_.getSerializable(GAME_DTO_ARG));
            }
            if (args_.containsKey(GAME_ID_ARG)) {
                // gameId is set only when the key exists, so a fragment built without it keeps the
                // field's initial value rather than taking getLong's 0 fallback.
                gameId = args_.getLong(GAME_ID_ARG);
            }
            if (args_.containsKey(NOTIFICATION_TYPE_ARG)) {
                notificationType = args_.getString(NOTIFICATION_TYPE_ARG);
            }
            if (args_.containsKey(REMATCH_GAME_ARG)) {
                rematchGame = args_.getBoolean(REMATCH_GAME_ARG);
            }
        }
    }

    /**
     * Collects arguments in one Bundle. Setters can be chained, and calling the same setter twice
     * overwrites the earlier value under that key.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * The private constructor makes builder() the only way to obtain one.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Passes the builder's Bundle to the new fragment via setArguments. Arguments must be set
         * before the fragment is attached, which building right here ensures.
         */
        public GameFragment build() {
            GameFragment_ fragment_ = new GameFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public GameFragment_.FragmentBuilder_ showReject(boolean showReject) {
            args_.putBoolean(SHOW_REJECT_ARG, showReject);
            return this;
        }

        public GameFragment_.FragmentBuilder_ gameDTO(GameDTO gameDTO) {
            // The DTO is stored as a Serializable under GAME_DTO_ARG and read back with the
            // matching getSerializable.
            args_.putSerializable(GAME_DTO_ARG, gameDTO);
            return this;
        }

        public GameFragment_.FragmentBuilder_ gameId(long gameId) {
            args_.putLong(GAME_ID_ARG, gameId);
            return this;
        }

        public GameFragment_.FragmentBuilder_ notificationType(String notificationType) {
            args_.putString(NOTIFICATION_TYPE_ARG, notificationType);
            return this;
        }

        public GameFragment_.FragmentBuilder_ rematchGame(boolean rematchGame) {
            args_.putBoolean(REMATCH_GAME_ARG, rematchGame);
            return this;
        }

    }

}
