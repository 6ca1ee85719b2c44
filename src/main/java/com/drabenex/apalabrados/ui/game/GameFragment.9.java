package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.OfferBuyExtraEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.domain.video_reward.VideoReward;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.ui.game.dialogs.DictionaryExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.DialogTag;
import com.drabenex.apalabrados.ui.game.enums.Extras;
import com.drabenex.apalabrados.ui.game.enums.Images;
import com.drabenex.apalabrados.ui.game.enums.ShareType;
import com.drabenex.apalabrados.ui.game.enums.SharingFrom;
import com.drabenex.apalabrados.ui.game.eventstag.AnalyticsTagger;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.TextShape;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.utils.Logger;
import com.drabenex.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements
        View.OnTouchListener, ValidateExtraDialog.Callback, VideoValidateExtraDialog.Callback, ExtrasBar.IExtrasListener,
        GameHeaderTimerView.GameHeaderTimerListener, ChatManager.IChatEventCallback,
        INotificationListener {
    public static String SHOW_VALIDATE_DIALOG_ON_LOAD = "validate_dialog_onload.2";
    public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
    public static String ACTIVATE_VALIDATOR_FOR_GAME_ID = "activate_validaotr_for_game_id";

    public AnalyticsTagger tagger;

    protected ApalabradosDataSource mApalabradosDataSource;

    protected ErrorMapper mErrorMapper;

    protected DrabenexGamesPreferences mPreferences;

    protected FacebookManager mFacebookManager;

    protected FacebookActions mFacebookActions;

    protected InterstitialHelper mInterstitialHelper;

    protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;

    protected BoardTilesLayout boardView;
    protected FlexLayout flexView;
    protected ViewGroup translateView;
    protected BoardTilesLayout rackView;
    protected BadgeLayout badgeView;

    protected ExtraValidatorLayout extraValidatorLayout;

    private View currentLayer;

    private Game game;
    private BadgeLayout.LayoutParams beingPlayedLayoutParams;
    private View beingPlayedRedBadge;
    private Tile[] beingPlayedTiles;
    private Word[] beingPlayedWords;
    private int beingPlayedPoints;

    private View beforePlayRoot;

    private boolean tilesOnBoard;
    private boolean showSmartAd;
    private boolean showsOverlay;
    private boolean isSwapViewOpen;
    private boolean placingWildcard;
    private boolean processingPlayOrder;
    private List<Tile> saveMoveTiles;

    private TileView wildCard;
    private SharingFrom shareFrom;

    private ShareType shareType;
    private String messageToShare;
    private VideoReward videoReward;

    private String username;

    SharedPreferences videoValidatorShared;

    @Override
    public boolean onNewNotification(Bundle data) {
        // Only pushes whose "data.U" equals the current opponent's id are handled here. Returning
        // false leaves the notification to other listeners.
        if (game != null && game.getOpponent() != null && data.containsKey("data.U")) {
            long opponentId = Long.parseLong(data.getString("data.U"));
            if (opponentId == game.getOpponent().getId().longValue()) {
                // Any notification type other than "NEW_MESSAGE" from this opponent reloads the
                // game. Chat messages are still consumed (true) but cause no reload.
                if (!data.getString("data.TYPE").equals("NEW_MESSAGE")) {
                    requestGame();
                }

                return true;
            }
        }
        return false;
    }

    /**
     * The current layer is removed before the new game is bound, so a layer from the previous game
     * does not stay on top.
     */
    public void loadNewGame(Game newGame) {
        removeLayer();
        onGameLoaded(newGame);
    }

    public void onBackPressed() {
        // A half-placed wildcard is undone only when no layer covers the board. Its letter is
        // cleared, it is dropped from saveMoveTiles with board position -1, and it is moved to the
        // first free rack square.
        if (wildCard != null && currentLayer == null) {
            wildCard.getTile().setLetter(null);
            hideWildcardSelector();
            placingWildcard = false;
            if (saveMoveTiles.contains(wildCard.getTile())) {
                saveMoveTiles.remove(wildCard.getTile());
                wildCard.getTile().setBoardPosition(-1);
            }
            int[] rackPositions = rackView.getFreeSquarePositions(1);
            translateView.removeAllViews();
            translateTile(wildCard, boardView, rackView, rackPositions[0]);
            // tilesOnBoard needs more than one child, so a single child of boardView does not
            // count as tiles on the board.
            tilesOnBoard = boardView.getChildCount() > 1;
            wildCard = null;
            updateInterface();
        }
        // The steps from here run on every back press, with or without a wildcard.
        removeLayer();
        closeSwapView();
        removeTutorialExtras();
        isSwapViewOpen = false;

    }

    /**
     * Only leaf views lose their click and touch listeners. ViewGroup containers keep theirs while
     * their children are visited recursively.
     */
    private void removeListeners(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                removeListeners(viewGroup.getChildAt(i));
            }
        } else {
            v.setOnClickListener(null);
            v.setOnTouchListener(null);
        }
    }

    /**
     * The background step is empty: the task only splits the work so the zoom-out and badge re-add
     * in onPreExecute run first, and the dialog is built in onPostExecute, a later step on the UI
     * thread.
     */
    private class ShowBeforePlayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            flexView.fullZoomOut();

            // The badge is added only while detached, since adding a view that already has a
            // parent throws.
            if (beingPlayedRedBadge != null && beingPlayedRedBadge.getParent() == null) {
                badgeView.addView(beingPlayedRedBadge, beingPlayedLayoutParams);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // This is cleared before the dialog is shown, so a new play order is accepted even if
            // showBeforePlayDialog returns early.
            processingPlayOrder = false;
            showBeforePlayDialog();
        }
    }

    private void showBeforePlayDialog() {
        // Nothing happens without an inflated root or when it is already attached, so the layer is
        // never added twice.
        if (beforePlayRoot == null || beforePlayRoot.getParent() != null) {
            return;
        }
        shareType = ShareType.PLAY;
        shareFrom = SharingFrom.CONFIRM_PLAY;
        Drawable star = getResources()
                .getDrawable(com.drabenex.apalabrados.lite.R.drawable.cucarda_puntaje);
        // The point count is drawn as centered white bold text layered over the star drawable,
        // e.g. 27 points shows "27" on the badge.
        ShapeDrawable pointsText = new ShapeDrawable(new TextShape(
                Integer.toString(beingPlayedPoints))) {
            {
                Paint paint = getPaint();
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(Media.getDefaultBoldTypeface());
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setAntiAlias(true);
            }
        };
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
                star, pointsText
        });

        ImageView knobImageView = (ImageView) beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.img_before_points_star);
        CompatibilityHelper.setBackground(knobImageView, layerDrawable);

        TextView coinsTextView = (TextView) beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.coins_text_view);
        // The cost of the WORD_DEFINITION extra fills the coin label. Its name also decides below
        // whether definitions are offered.
        ExtraInfoDTO extraInfoDTO = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", game.getGameDTO().getExtras());
        coinsTextView.setText(Integer.toString(extraInfoDTO.getCost()));

        Button doneButton = (Button) beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.btn_before_play);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraValidatorLayout.clean();

                playTurn();
                removeLayer();
            }
        });
        // Last-turn tiles are switched off while the tiles being played are set, then switched
        // back on.
        setLastTurnTilesState(false);

        if (beingPlayedTiles != null) {
            setTilesState(beingPlayedTiles, true, false);
        }
        setLastTurnTilesState(true);
        // This removes the red badge that onPreExecute attached.
        badgeView.removeView(beingPlayedRedBadge);

        TextView move = (TextView) beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.txt_before_move);
        move.setText(String.format(getString(com.drabenex.apalabrados.lite.R.string.you_will_play_for),
                TextUtils.join("', '", beingPlayedWords), beingPlayedPoints));
        View btnShowDefinitions = beforePlayRoot
                .findViewById(com.drabenex.apalabrados.lite.R.id.btn_show_definitions);
        btnShowDefinitions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> words = new ArrayList<String>();
                for (Word word : beingPlayedWords) {
                    words.add(word.getWord());
                }
                Fragment dialog = getChildFragmentManager().findFragmentByTag(
                        DialogTag.DICTIONARY.getValue());
                if (dialog != null) {
                    if (dialog.isVisible() || dialog.isAdded()) {
                        // in case the fragment is already being shown or we
                        // already added it to the activity but it wasn't
                        // rendered, we return
                        return;
                    }
                    ((DictionaryExtraDialog) dialog).show(getChildFragmentManager(),
                            DialogTag.DICTIONARY.getValue());
                } else {
                    dialog = DictionaryExtraDialog.newFragment(GameFragment.this,
                            mApalabradosDataSource, mErrorMapper, words);
                    ((DictionaryExtraDialog) dialog).show(getChildFragmentManager(),
                            DialogTag.DICTIONARY.getValue());
                    // This commits the show at once, so a quick second tap finds the dialog by tag
                    // with isAdded() true and returns instead of adding a second copy.
                    getChildFragmentManager().executePendingTransactions();
                }
            }
        });
        // Without a definitions extra the button is hidden with INVISIBLE, so it keeps its space.
        // The points block gets fresh params centered in the parent with 50 px of bottom padding,
        // replacing its layout rules.
        if (extraInfoDTO.getName().equals("NOT_AVAILABLE")) {
            beforePlayRoot.findViewById(com.drabenex.apalabrados.lite.R.id.btn_show_definitions)
                    .setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            beforePlayRoot.findViewById(com.drabenex.apalabrados.lite.R.id.lytPuntos).setLayoutParams(params);
            beforePlayRoot.findViewById(com.drabenex.apalabrados.lite.R.id.lytPuntos).setPadding(0,0,0,50);
        } else {
            beforePlayRoot.findViewById(com.drabenex.apalabrados.lite.R.id.btn_show_definitions)
                    .setVisibility(View.VISIBLE);
        }
        // This defaults to true. Unless confirmation is turned off, the layer is shown; otherwise
        // the turn is played at once after the same clean() the done button performs.
        if (mPreferences.getBoolean(DrabenexGamesPreferences.Preference.ASK_CONFIRMATION, true)) {
            showsOverlay = true;
            addLayer(beforePlayRoot);
        } else {
            extraValidatorLayout.clean();
            playTurn();
        }
    }

    private void showAfterPlayLayer() {
        mCallbacks.obBackPressStateChanged(true);
        if (showSmartAd) {
            mInterstitialHelper.showCampaignInterstitial(getActivity(),
                    new InterstitialHelper.OnCampaignInterstitialFail() {
                    });
        } else {
            // Try to show next interstitial ad
            boolean showedInterstitial = mInterstitialHelper.showNextInterstitial(null);
            // The game-over layer is shown here only when no interstitial was shown and
            // isStatus(1) holds.
            if (!showedInterstitial && game.isStatus(1)) {
                showGameOverLayer();
            }
        }
    }

    /**
     * This builds the comma-separated board positions of the played tiles, e.g. positions 7, 8 and
     * 9 give "7,8,9". A null array returns "" and an empty array also yields "".
     */
    private String getEncodedPlayedTilesPosition() {
        if (beingPlayedTiles == null) {
            return "";
        }
        String positions = "";
        boolean first = true;
        for (Tile tile : beingPlayedTiles) {
            if (first) {
                first = false;
                positions = String.format(Locale.US, "%d", tile.getBoardPosition());
            } else {
                positions += String.format(",%d", tile.getBoardPosition());
            }
        }
        return positions;
    }

    /**
     * isStatus(1) picks the WIN or LOSE image. Otherwise a last turn of type 1 picks PASS, type 6
     * picks SWAP, and any other type builds a path from the languages, points, positions and
     * encoded board. That last path is not prefixed with share_base_path.
     */
    private String getPlayImageUrl() {
        if (game.isStatus(1) && game.isPlayerWin()) {
            return getString(com.drabenex.apalabrados.lite.R.string.share_base_path) + Images.WIN.getValue();
        } else if (game.isStatus(1) && !game.isPlayerWin()) {
            return getString(com.drabenex.apalabrados.lite.R.string.share_base_path) + Images.LOSE.getValue();
        } else {
            TurnDTO lastTurn = game.getLastTurn();
            if (lastTurn.getType() == 1) {
                return getString(com.drabenex.apalabrados.lite.R.string.share_base_path) + Images.PASS.getValue();
            } else if (lastTurn.getType() == 6) {
                return getString(com.drabenex.apalabrados.lite.R.string.share_base_path) + Images.SWAP.getValue();
            }
            // Every segment is lowercased with Locale.US so the device locale cannot change the
            // letters. For example, Spanish on both sides, 27 points and tiles at 7,8,9 give BASE
            // + "es/es/27/7,8,9/<board>/" + FB_FILE.
            String path = Images.BASE.getValue() + getLanguage().toLowerCase(Locale.US) + "/" +
                    game.getLanguage().toLowerCase(Locale.US) + "/" + Integer.toString(beingPlayedPoints) + "/"
                    + getEncodedPlayedTilesPosition().toLowerCase(Locale.US) + "/"
                    + game.getBoard().getEncodedBoard().toLowerCase(Locale.US) + "/" + Images.FB_FILE.getValue();

            return path;
        }

    }

    /**
     * The device language is upper-cased and cut to two letters; codes outside ES, FR, SV, DE, IT,
     * CA and PT become "EN". For example "de" gives "DE" and "ja" gives "EN".
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage().toUpperCase(Locale.US);
        if (language == "PT_BR") {
            language = "PT-BR";
        } else {
            language = language.substring(0, 2);
            if (!language.equals("ES") && !language.equals("FR") && !language.equals("SV") && !language.equals("DE") && !language
                    .equals("IT") && !language.equals("CA") && !language.equals("PT")) {
                language = "EN";
            }
        }
        return language;
    }

    private void performFBPost() {
        String imageUrl = getPlayImageUrl();

        Logger.d("FacebookPost", imageUrl);
        generateMessageToShare();

        FacebookManager.IFacebookListener iFacebookListener = new FacebookManager.IFacebookListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
                showToast(com.drabenex.apalabrados.lite.R.string.success_share);
                tagger.tagShare("facebook", shareType, shareFrom);
            }

            @Override
            public void onError(String errorDescription) {
                showToast(com.drabenex.apalabrados.lite.R.string.error_share);
            }
        };
        mFacebookManager.postDialog(getActivity(), imageUrl, messageToShare,
                getString(com.drabenex.apalabrados.lite.R.string.facebook_app),
                String.format(getString(com.drabenex.apalabrados.lite.R.string.check_out_move),
                        getString(com.drabenex.chatxmpp.R.string.app_name)), "", iFacebookListener);
    }

    private void shareViaFacebook() {
        mFacebookActions.checkLinkAndExecuteAction(getActivity(), new FacebookActions.FacebookActionCallback() {
            @Override
            public void onLinkError() {
            }

            @Override
            public void onLinkSuccess() {
                // The being-played fields are overwritten from the last turn before posting, so
                // the image path and the message describe the last completed turn, not tiles
                // currently being placed.
                beingPlayedWords = game.getLastTurn().getPlayedWords();
                beingPlayedTiles = game.getLastTurn().getPlayedTiles();
                beingPlayedPoints = game.evaluateLastTurn().getPoints();
                flexView.fullZoomOut();
                performFBPost();
            }

            @Override
            public void onLinkCancelled() {
            }
        });
    }

    /**
     * The message starts as "", and turn types other than 3, 1 and 6 leave it empty. isStatus(1)
     * overrides the turn type with the victory or defeat text.
     */
    private void generateMessageToShare() {
        messageToShare = "";
        if (game.isStatus(1)) {
            if (game.isPlayerWin()) {
                messageToShare =
                        String.format(getString(com.drabenex.apalabrados.lite.R.string.share_your_victory), username,
                                getOpponentName(), game.getUserPoints(), game.getOpponentPoints());
            } else {
                messageToShare =
                        String.format(getString(com.drabenex.apalabrados.lite.R.string.share_your_defeat), username,
                                getOpponentName(), game.getUserPoints(), game.getOpponentPoints());
            }
            return;
        }
        TurnDTO lastTurn = game.getLastTurn();
        switch (lastTurn.getType()) {
            case 3:
                // When no words are being played, this falls back to the game's words.
                if (beingPlayedWords == null) {
                    beingPlayedWords = game.getBeingPlayedWords();
                }
                // A single word is quoted alone; several are joined so the result reads 'A', 'B'.
                String wordMessage =
                        "'"
                                + (beingPlayedWords.length == 1 ? beingPlayedWords[0].getWord() : TextUtils.join(
                                "', '", beingPlayedWords)) + "'";
                // The name order flips with isPlayersTurn(): username goes first when it is not
                // the player's turn.
                if (!game.isPlayersTurn()) {
                    messageToShare = getPlayedMessage(username, wordMessage, beingPlayedPoints, getOpponentName());
                } else {
                    messageToShare =
                            getPlayedMessage(getOpponentName(), wordMessage, beingPlayedPoints, username);
                }
                break;
            case 1:
            case 6:
                messageToShare = getPlayingMessage(getOpponentName());
                break;
        }
    }

    private String getPlayedMessage(String winner, String wordMessage, int beingPlayedPoints, String loser) {
        return String.format(getString(com.drabenex.apalabrados.lite.R.string.played_for_points_against), winner,
                wordMessage, beingPlayedPoints, loser);

    }

    private String getPlayingMessage(String winner) {
        return String.format(getString(com.drabenex.apalabrados.lite.R.string.share_your_pass_swap),
                game.getOpponent().getUsername(getActivity()));
    }

    public void showToast(int stringId) {
        Utils.showShortToast(getApplicationContext(), stringId);
    }

    @Override
    public void onReload() {

    }

    boolean swapViewTouched(View v, MotionEvent event) {
        return true;
    }

    boolean wildcardSelectorViewTouched(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onVideoValidatorBuy(String adLabel, boolean showVideoPrice) {
        // Coins are requested only when the validator is not already on. The analytics and the
        // clearing of the free offer happen either way.
        if(!getExtraValidator().isEnabled()){
            setWasBuyingExtra(Extras.VALIDATOR);
            requestValidatorExtra();
        }
        tagger.tagConfirmExtraBuy("validador", "yes", getGame());
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setGame(getGame().isFastGame() ? "fast" : "normal");
        event.setType("yes");
        getAnalyticsLogger().tagEvent(event);
        mApalabradosAnalyticsManager.onGameplayUseValidatorByCoins(adLabel, showVideoPrice);
    }

    @Override
    public void onCloseValidatorPopup(boolean isNavigation) {
        mApalabradosAnalyticsManager.onNavigationCloseValidatorPopup(isNavigation);
    }

    @Override
    public void onVideoValidatorWatchVideo(String adLabel) {
        // The turn count is stored under the game id in videoValidatorShared and in videoReward,
        // then the validator is enabled immediately.
        videoValidatorShared.edit().putInt(String.valueOf(getGame().getId()),getGame().getTurnsPlayed()).apply();
        videoReward.setWatchedAt(game.getTurnsPlayed());
        getExtraValidator().setEnabled(true);
        getExtraValidator().validate();
        getExtrasBar().activateValidator();
        mApalabradosAnalyticsManager.onGameplayUseValidatorByVideoAd(adLabel);
        closeExtrasBar();
    }

    @Override
    public void onVideoValidatorDontAskAgain() {
        getPreferences().putBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, false);
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setType("don't show");
        getAnalyticsLogger().tagEvent(event);
    }

    @Override
    public void onVideoSubscriptionSuccess() {
        getExtraValidator().setEnabled(true);
        getExtraValidator().validate();
        getExtrasBar().activateValidator();
        closeExtrasBar();
    }

    /**
     * The validator is free while FREE_VALIDATOR_EXTRA is unset (default true). Every positive
     * answer then sets it to false, so the free use happens at most once, and the game id is
     * stored under ACTIVATE_VALIDATOR_FOR_GAME_ID.
     */
    @Override
    public void onValidatorPositive() {
        boolean freeValidatorExtra = getPreferences().getBoolean(FREE_VALIDATOR_EXTRA, true);
        if (!getExtraValidator().isEnabled()) {
            if (freeValidatorExtra) {
                getExtraValidator().setEnabled(true);
                getExtraValidator().validate();
                getExtrasBar().activateValidator();
                getPreferences().putLong(ACTIVATE_VALIDATOR_FOR_GAME_ID, getGame().getId());
            } else {
                setWasBuyingExtra(Extras.VALIDATOR);
                requestValidatorExtra();
            }
        }
        tagger.tagConfirmExtraBuy("validador", "yes", getGame());
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setGame(getGame().isFastGame() ? "fast" : "normal");
        event.setType("yes");
        getAnalyticsLogger().tagEvent(event);
        getAnalyticsManager().onGamePuValidatorUsed();
    }

    @Override
    public void onValidatorNegative() {
        // Declining also uses up the free validator offer.
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        tagger.tagConfirmExtraBuy("validador", "no", getGame());
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setGame(getGame().isFastGame() ? "fast" : "normal");
        event.setType("no");
        getAnalyticsLogger().tagEvent(event);
    }

    @Override
    public void onValidatorDontAskAgain() {
        // This both stops the dialog on load and drops the free offer.
        getPreferences().putBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, false);
        getPreferences().putBoolean(FREE_VALIDATOR_EXTRA, false);
        OfferBuyExtraEvent event = new OfferBuyExtraEvent();
        event.setGame(getGame().isFastGame() ? "fast" : "normal");
        event.setType("don't show");
        getAnalyticsLogger().tagEvent(event);
    }

}
