package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.Duration;
import com.drabenex.apalabrados.ui.game.enums.ShareType;
import com.drabenex.apalabrados.ui.game.enums.SharingFrom;
import com.drabenex.apalabrados.ui.game.eventstag.AnalyticsTagger;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Game screen fragment. The swap view, wildcard selector and extras tutorial each set showsOverlay
 * while open and clear it when they close.
 */
@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements View.OnTouchListener, ValidateExtraDialog.Callback, VideoValidateExtraDialog.Callback, ExtrasBar.IExtrasListener, GameHeaderTimerView.GameHeaderTimerListener, ChatManager.IChatEventCallback, INotificationListener {
    /**
     * Preferences key for the extras tutorial. The stored value is the inverse of the tutorial
     * checkbox, so true means keep showing it.
     */
    public static String SHOW_EXTRAS_TUTORIAL = "show_extras_tutorial";

    private Game game;

    protected boolean rematchGame;

    protected BadgeLayout badgeView;
    protected BoardTilesLayout rackView;
    protected BoardTilesLayout boardView;

    protected BoardTilesLayout swapRackView;
    protected RelativeLayout swapView;

    protected ImageView btnSwapOk;
    protected ImageView btnSwapCancel;
    protected PlayBarButton btnSwap;
    protected PlayBarButton btnPass;
    protected PlayBarButton btnShuffle;
    protected PlayBarButton btnRecall;
    protected PlayBarButton btnPlay;
    protected PlayBarButton btnResign;
    protected PlayBarButton btnMore;

    protected ExtraValidatorLayout extraValidatorLayout;
    protected FlexLayout flexView;
    private View tutorialExtras;
    protected ViewGroup wildcardSelectorView;


    protected DrabenexGamesPreferences mPreferences;

    protected SoundPlayer mSoundPlayer;
    public AnalyticsTagger tagger;

    private boolean tilesOnBoard;
    private boolean placingWildcard;
    private boolean toolTipShowed;
    /**
     * The tutorial text shift copies text between views that may already have been shifted, so it
     * must run at most once per fragment instance.
     */
    private boolean reorderIsDone = false;
    private boolean showsOverlay;
    private int heightStarSquare = 0;
    private int widthStarSquare = 0;
    private int tileSize;

    private View tooltipView;
    private Runnable showTooltipAction;

    private ShareType shareType;
    private SharingFrom shareFrom;


    /**
     * Builds and adds the game-over overlay. Does nothing if the fragment is detached from its
     * activity.
     */
    public void showGameOverLayer() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        TextView awardedCoins = null;
        TextView awardedBonusTxt = null;
        TextView awardedBonusCoins = null;
        View view = null;
        // Share context is reset to GAME/BUTTON every time this overlay is shown.
        shareType = ShareType.GAME;
        shareFrom = SharingFrom.BUTTON;

        switch (game.getLastTurn().getType()) {
            case 2:
            case 7: {
                // For turn types 2 and 7, a game with at most two turns played gets the play-again
                // layout instead of the won/lost one. An expired game takes priority over any
                // ended reason.
                if (game.getTurnsPlayed() <= 2) {
                    view = inflater.inflate(R.layout.game_over_play_again, null);
                    mSoundPlayer.playLose();

                    if (game.hasExpired()) {
                        TextView sub_legend = (TextView) view.findViewById(R.id.sub_legend);
                        sub_legend.setText(getString(R.string.game_expired_legend));
                    } else if (game.getEndedReason() != null) {
                        if (game.getEndedReason().compareTo("REJECTED") == 0) {
                            TextView sub_legend = (TextView) view.findViewById(R.id.sub_legend);
                            // Which message is shown depends on whose turn it is. The opponent
                            // name fills the format argument.
                            sub_legend.setText(String.format(getString(game.isPlayersTurn() ? com.drabenex.chatxmpp.R.string.chat_user_reject : com.drabenex.chatxmpp.R.string.chat_you_reject), getCorrectOpponentUsername(game)));
                        } else if (game.getEndedReason().compareTo("RESIGNED") == 0) {
                            TextView sub_legend = (TextView) view.findViewById(R.id.sub_legend);
                            sub_legend.setText(game.isPlayersTurn() ? String.format(getString(com.drabenex.chatxmpp.R.string.chat_user_resign), getCorrectOpponentUsername(game)) : getString(com.drabenex.chatxmpp.R.string.chat_you_resign));
                        }
                    }
                } else if (!game.isPlayerWin()) {
                    view = inflater.inflate(R.layout.game_over_lost, null);
                    mSoundPlayer.playLose();
                } else {
                    view = inflater.inflate(R.layout.game_over_won, null);
                    mSoundPlayer.playWin();
                }

                break;
            }
            default: {
                if (!game.isPlayerWin()) {
                    view = inflater.inflate(R.layout.game_over_lost, null);
                    mSoundPlayer.playLose();
                } else {
                    view = inflater.inflate(R.layout.game_over_won, null);
                    mSoundPlayer.playWin();
                }
            }
        }

        // The rewards block is kept only if bonus coins or won coins are positive. A null count is
        // treated like zero.
        if ((game.getPlayerBonusCoins() != null && game.getPlayerBonusCoins() > 0) ||
                (game.getPlayerWonCoins() != null && game.getPlayerWonCoins() > 0)) {
            awardedCoins = (TextView) view.findViewById(R.id.awarded_coins);
            awardedBonusTxt = (TextView) view.findViewById(R.id.awarded_bonus_text);
            awardedBonusCoins = (TextView) view.findViewById(R.id.awarded_bonus_coins);

            if (game.getPlayerWonCoins() != null && game.getPlayerWonCoins() > 0 && awardedCoins != null) {
                tagger.tagRewards("win", game.getPlayerWonCoins());
                awardedCoins.setText(game.getPlayerWonCoins() + "");
            } else if (view.findViewById(R.id.awarded_coins_container) != null){
                view.findViewById(R.id.awarded_coins_container).setVisibility(View.GONE);
            }
            ((TextView)view.findViewById(R.id.reward_header)).bringToFront();
            LinearLayout separator = (LinearLayout) view.findViewById(com.drabenex.chatxmpp.R.id.separator);

            if (game.getPlayerBonusCoins() != null && game.getPlayerBonusCoins() > 0 && awardedBonusCoins != null) {
                tagger.tagRewards("bonus", game.getPlayerBonusCoins());
                awardedBonusCoins.setText(game.getPlayerBonusCoins() + "");
                if (awardedBonusTxt != null) {
                    awardedBonusTxt.setText(getString(R.string.bonus_txt, game.getScoreForBonus()));
                }
                // When the player lost, the separator is hidden even though a bonus is shown.
                if (!game.isPlayerWin()) {
                    separator.setVisibility(View.GONE);
                }
            } else if (view.findViewById(R.id.awarded_bonus_coins_container) != null){
                view.findViewById(R.id.awarded_bonus_coins_container).setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
        } else {
            View rewardsLayout = view.findViewById(R.id.rewards_holder);
            if(rewardsLayout != null) {
                rewardsLayout.setVisibility(View.GONE);
            }
        }

        view.findViewById(com.drabenex.chatxmpp.R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLayer();
            }
        });

        view.findViewById(com.drabenex.chatxmpp.R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLayer();
            }
        });

        view.findViewById(R.id.btn_over_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rematchGame();
            }
        });


        addLayer(view);

    }


    /**
     * Safe to call repeatedly. It only acts while a tooltip is attached.
     */
    private void removeToolTip() {
        if (tooltipView != null) {
            flexView.removeView(tooltipView);
            tooltipView = null;
        }
    }

    private void removeTutorialExtras() {
        if (tutorialExtras != null && flexView != null) {
            showsOverlay = false;
            flexView.removeView(tutorialExtras);
            // showTutorialExtrasLayer hides the wildcard selector while placing a wildcard, so
            // closing the tutorial reopens it.
            if (placingWildcard) {
                openWildcardSelector();
            }
            currentTutorialLayer = null;
        }
    }

    private View currentTutorialLayer;


    private void openSwapView() {
        if (game != null) {
            // Swapping needs tiles left in the bag. Otherwise only a toast is shown and no state
            // changes.
            if (game.getRemainingTiles() > 0) {
                removeToolTip();
                recallTiles(boardView);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                animation.setDuration(Duration.FADE.getValue());
                swapView.setAnimation(animation);
                swapView.setVisibility(View.VISIBLE);
                extraValidatorLayout.clean();
                // Only these five buttons are disabled here. btnSwap and btnMore stay enabled,
                // unlike in openWildcardSelector.
                btnPass.disable();
                btnShuffle.disable();
                btnRecall.disable();
                btnPlay.disable();
                btnResign.disable();

                // Both swap buttons become squares sized from btnSwapOk's current width. Before
                // layout that width is 0.
                int measure = btnSwapOk.getWidth();
                btnSwapOk.setLayoutParams(new LinearLayout.LayoutParams(measure, measure));
                btnSwapCancel.setLayoutParams(new LinearLayout.LayoutParams(measure, measure));

                showsOverlay = true;
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_no_tiles_swap), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void closeSwapView() {
        // Only acts while the swap view is visible, so a second call neither re-enables buttons
        // nor recalls tiles twice.
        if (swapView.getVisibility() == View.VISIBLE) {
            btnPass.enable();
            btnShuffle.enable();
            btnRecall.enable();
            btnPlay.enable();
            btnResign.enable();

            recallTiles(swapRackView);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            animation.setDuration(Duration.FADE.getValue());
            swapView.setAnimation(animation);
            swapView.setVisibility(View.INVISIBLE);
            showsOverlay = false;
        }
    }

    private void showTutorialExtrasLayer(final boolean fromGame) {

        // Reopening the already-current extras tutorial is skipped only when the game DTO exists.
        // Without it, the layer is set up again.
        if (currentTutorialLayer != null && currentTutorialLayer == tutorialExtras) {
            if (game != null && game.getGameDTO() != null)
                return;
        }

        showsOverlay = true;
        currentTutorialLayer = tutorialExtras;
        // The start tooltip is re-armed only when no tiles are on the board.
        if (!tilesOnBoard)
            toolTipShowed = false;

        flexView.fullZoomOut();
        if (placingWildcard) {
            hideWildcardSelector();
        }

        final TextView text1 = (TextView) tutorialExtras.findViewById(R.id.tutorial_text_1);
        final TextView text2 = (TextView) tutorialExtras.findViewById(R.id.tutorial_text_2);
        final TextView text3 = (TextView) tutorialExtras.findViewById(R.id.tutorial_text_3);
        List<ExtraInfoDTO> gameExtras;
        // Any null along game.getGameDTO().getExtras() leaves an empty extras list.
        try {
            gameExtras = game.getGameDTO().getExtras();
        } catch (NullPointerException e) {
            gameExtras = new ArrayList<ExtraInfoDTO>();
        }

        // Shift the tutorial texts up once for every disabled extra
        if (reorderIsDone == false) {
            boolean someDisabled = false;

            // A disabled swap extra only hides the first text and arrow. No text is copied.
            ExtraInfoDTO swapExtra = ExtraInfoDTO.getExtraByKey("STOCK_PILE", gameExtras);
            if (swapExtra.isDisabled()) {
                someDisabled = true;
            }
            // This order matters. The validator shift runs before the definition shift. If both
            // are disabled, text3 ends up with text1's text and text2 keeps text1's text.
            ExtraInfoDTO validatorExtra = ExtraInfoDTO.getExtraByKey("VALIDATOR", gameExtras);
            if (validatorExtra.isDisabled()) {
                someDisabled = true;
                text2.setText(text1.getText().toString());
            }
            ExtraInfoDTO defExtra = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", gameExtras);
            if (defExtra.isDisabled()) {
                someDisabled = true;
                text3.setText(text2.getText().toString());
                text2.setText(text1.getText().toString());
            }
            if (someDisabled) {
                tutorialExtras.findViewById(R.id.extra_arrow_1).setVisibility(View.INVISIBLE);
                text1.setVisibility(View.INVISIBLE);
            }
            reorderIsDone =true;
        }

        flexView.addView(tutorialExtras, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tutorialExtras.setClickable(true);
        tutorialExtras.setFocusable(true);

        View.OnClickListener onSkipClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagger.tagTutorial("tutorial_skip");
                toggleExtrasBar(true);
            }
        };

         tutorialExtras.setOnClickListener(onSkipClick);

        CheckBox checkBox = (CheckBox) tutorialExtras.findViewById(R.id.cb_show_tutorial);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (isChecked) {
                    tagger.tagTutorial("tutorial_understand", fromGame ? "game" : "tutorial_show" );
                }
                // Checking the box stores false, so the tutorial stops showing. Unchecking stores
                // true.
                mPreferences.putBoolean(SHOW_EXTRAS_TUTORIAL, !isChecked);
            }
        });
    }

    private void setToolTip() {
        // Shown only on the player's turn in a game with no turns played. toolTipShowed is set
        // before posting so repeated calls queue one action.
        if (game.isPlayersTurn() && game.getTurnsPlayed() == 0 && !toolTipShowed) {
            toolTipShowed = true;
            showTooltipAction = new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    LayoutInflater inflater = LayoutInflater.from(activity);

                    tooltipView = inflater.inflate(R.layout.game_start_tooltip, null);
                    View center = tooltipView.findViewById(R.id.tooltip_center);
                    center.getLayoutParams().width = widthStarSquare;
                    center.getLayoutParams().height = heightStarSquare;

                    Logger.i("Game", "Badge " + badgeView.getHeight() + " width " + widthStarSquare);

                    // Example: badge height 900 and square height 50 give 900 - 750 = 150, so the
                    // first child gets topMargin -150.
                    int diff = badgeView.getHeight() - heightStarSquare * 15;
                    RelativeLayout tooltipLayout = (RelativeLayout) tooltipView;
                    ((RelativeLayout.LayoutParams)tooltipLayout.getChildAt(0).getLayoutParams()).topMargin = -diff;

                    // Left and right bars are one square high and two wide. Top and bottom bars
                    // are two high and one wide. With 40x40 squares: 80x40 and 40x80.
                    int ids[] = {R.id.tooltip_bar_left, R.id.tooltip_bar_right};
                    for (int id : ids) {
                        View bar = tooltipView.findViewById(id);
                        bar.getLayoutParams().height = heightStarSquare;
                        bar.getLayoutParams().width = widthStarSquare * 2;
                    }

                    ids = new int[]{R.id.tooltip_bar_bottom, R.id.tooltip_bar_top};
                    for (int id : ids) {
                        View bar = tooltipView.findViewById(id);
                        bar.getLayoutParams().height = heightStarSquare * 2;
                        bar.getLayoutParams().width = widthStarSquare;
                    }
                    flexView.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    View.OnClickListener onSkipClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeToolTip();
                        }
                    };

                    tooltipView.setOnClickListener(onSkipClick);


                }
            };
            // Runs 400 ms later on flexView's queue. The star-square sizes and badge height are
            // read when it runs, not when posted.
            flexView.postDelayed(showTooltipAction, 400);
        }
    }

    private void setupWildcardSelector(View.OnClickListener listener) {
        // Cleared first so that repeated setup does not add a second set of tiles.
        wildcardSelectorView.removeAllViews();
        for (String key : game.getLetterDistribution().getLettersMap().keySet()) {
            Tile tile = new Tile(key);
            // Keys that already produce a wildcard tile are skipped. Every other letter is offered
            // as a wildcard tile of size tileSize x tileSize.
            if (!tile.isWildcard) {
                tile.isWildcard = true;
                TileView tileView = new TileView(getActivity());
                tileView.setTile(tile);
                tileView.setOnClickListener(listener);
                wildcardSelectorView.addView(tileView, new ViewGroup.LayoutParams(tileSize, tileSize));
            }

        }
    }

    private void openWildcardSelector() {
        if (wildcardSelectorView.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            animation.setDuration(Duration.FADE.getValue() * 2);
            wildcardSelectorView.setAnimation(animation);
            wildcardSelectorView.setVisibility(View.VISIBLE);
            mSoundPlayer.playTileSelectorPopup();
            // A null listener removes touch handling from all board and rack tiles while the
            // selector is open. hideWildcardSelector restores it with this fragment.
            registerTilesTouchListeners(null);

            btnSwap.disable();
            btnPass.disable();
            btnShuffle.disable();
            btnRecall.disable();
            btnPlay.disable();
            btnResign.disable();
            btnMore.disable();

            showsOverlay = true;
        }
    }

    private void hideWildcardSelector() {
        if (wildcardSelectorView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            animation.setDuration(Duration.FADE.getValue());
            wildcardSelectorView.setAnimation(animation);
            wildcardSelectorView.setVisibility(View.INVISIBLE);
            registerTilesTouchListeners(this);

            btnSwap.enable();
            btnPass.enable();
            btnShuffle.enable();
            btnRecall.enable();
            btnPlay.enable();
            btnResign.enable();
            btnMore.enable();

            showsOverlay = false;
        }
    }

    /**
     * The listener is set on the tiles present right now. Tiles added later are not covered.
     */
    private void registerTilesTouchListeners(View.OnTouchListener boardListener) {
        int childCount = boardView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = boardView.getChildAt(i);
            child.setOnTouchListener(boardListener);
        }

        childCount = rackView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rackView.getChildAt(i);
            child.setOnTouchListener(boardListener);
        }
    }

}
