package com.drabenex.apalabrados.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.adsinterface.IAdsInterstitialManager;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.analyticsevent.BuyPowerUpEvent;
import com.drabenex.apalabrados.analyticsevent.ConfirmBuyExtraEvent;
import com.drabenex.apalabrados.analyticsevent.MoveActionEvent;
import com.drabenex.apalabrados.analyticsevent.ShareEvent;
import com.drabenex.apalabrados.analyticsevent.SimpleEvent;
import com.drabenex.apalabrados.analyticsevent.SimpleFromEvent;
import com.drabenex.apalabrados.analyticsevent.TurnPlayedEvent;
import com.drabenex.apalabrados.analyticsevent.UserEndedGameEvent;
import com.drabenex.apalabrados.analyticsevent.WonCoinsEvent;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.TextShape;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.utils.DateUtils;
import com.drabenex.utils.Logger;
import com.drabenex.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Game screen fragment. It handles board touches, push notifications, the extras bar, mini shop,
 * header timer and mini new-game dialog callbacks, and reports navigation through Callbacks.
 */
@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks>
        implements View.OnTouchListener, INotificationListener, ExtrasBar.IExtrasListener,
        MiniShopDialogFragment.IShopListener, GameHeaderTimerView.GameHeaderTimerListener,
        MiniNewGameDialog.IMiniNewGameCallback {

    @ViewById(resName = "validator_layout")
    protected ExtraValidatorLayout extraValidatorLayout;

    @ViewById(resName = "flex")
    protected FlexLayout flexView;


    @ViewById(resName = "board")
    protected BoardTilesLayout boardView;

    @ViewById(resName = "badge")
    protected BadgeLayout badgeView;

    private TileView wildCard;
    private String username;
    private Game game;


    private boolean isSwapViewOpen;
    private View currentLayer;

    private int shareType;//1 play, 0 game
    private int shareFrom;// 0 share button, 1 after move, 2 before move

    private boolean showSmartAd;

    public interface Callbacks {
        void goToSettings();

        void goToChat(long friendId, String friendName);

        void goToProfile(long profileId);

    }

    @ViewById(resName = "rack")
    protected BoardTilesLayout rackView;

    private List<Tile> saveMoveTiles;
    private boolean tilesOnBoard;
    private boolean showsOverlay;
    @ViewById(resName = "translate")
    protected ViewGroup translateView;
    private View beingPlayedRedBadge;
    private boolean placingWildcard;
    private View beforePlayRoot;
    private Tile[] beingPlayedTiles;

    private Word[] beingPlayedWords;
    private int beingPlayedPoints;

    private boolean processingPlayOrder;
    private BadgeLayout.LayoutParams beingPlayedLayoutParams;

    @Bean
    protected ApalabradosDataSource mApalabradosDataSource;

    @Bean
    protected AnalyticsLogger mAnalyticsLogger;

    @Bean
    protected InterstitialHelper mInterstitialHelper;

    @Bean
    protected ErrorMapper mErrorMapper;

    @Bean
    protected FacebookActions mFacebookActions;

    @Bean
    protected DrabenexGamesPreferences mPreferences;

    @Bean
    protected FacebookManager mFacebookManager;

    /**
     * Builds the confirm-move layer. It does anything only while beforePlayRoot exists and has no
     * parent, so a second call while the layer is still attached returns without rebuilding it.
     */
    private void showBeforePlayDialog() {
        if (beforePlayRoot != null && beforePlayRoot.getParent() == null) {

            // Records the share context so a share started from this layer is tagged "share_play"
            // from "confirm_play".
            shareType = 1;
            shareFrom = 2;// before move

            ImageView starStamp = (ImageView) beforePlayRoot
                    .findViewById(R.id.img_before_points_star);

            // LayerDrawable draws index 0 first, so the ribbon sits underneath and the score text
            // is painted over it. For example, 37 points draws "37".
            Drawable[] starLayers = new Drawable[2];
            starLayers[0] = getResources().getDrawable(R.drawable.cucarda_puntaje);
            starLayers[1] = new ShapeDrawable(new TextShape(Integer.toString(beingPlayedPoints))) {
                {
                    Paint p = getPaint();
                    p.setTextAlign(Paint.Align.CENTER);
                    p.setTypeface(Media.getDefaultBoldTypeface());
                    p.setColor(Color.WHITE);
                    p.setStyle(Paint.Style.FILL_AND_STROKE);
                    p.setAntiAlias(true);
                }
            };

            LayerDrawable starDrawable = new LayerDrawable(starLayers);
            starStamp.setBackgroundDrawable(starDrawable);

            TextView txtCoins = (TextView) beforePlayRoot.findViewById(R.id.coins_text_view);

            // The price shown is the cost of the WORD_DEFINITION extra. The code reads the result
            // directly, so the game's extras must contain that key.
            ExtraInfoDTO extraInfo = ExtraInfoDTO.getExtraByKey("WORD_DEFINITION",
                    game.getGameDTO().getExtras());

            txtCoins.setText(Integer.toString(extraInfo.getCost()));

            setLastTurnTilesState(false);

            Button beforePlay = (Button) beforePlayRoot.findViewById(R.id.btn_before_play);
            // Same steps as the no-confirmation path below, plus removing this layer after the
            // turn is sent.
            beforePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    extraValidatorLayout.clean();
                    playTurn(false);// is not facebook post
                    removeLayer();
                }
            });

            if (beingPlayedTiles != null) {
                setTilesState(beingPlayedTiles, false, true);
            }

            if (beingPlayedTiles != null) {
                setTilesState(beingPlayedTiles, true, false);
            }

            setLastTurnTilesState(true);

            // The red score badge is taken off while the layer is up. ShowBeforePlayTask re-adds
            // it only when it has no parent, so repeated play orders never add it twice.
            badgeView.removeView(beingPlayedRedBadge);

            TextView txtBefore = (TextView) beforePlayRoot.findViewById(R.id.txt_before_move);
            // TextUtils.join uses each Word's toString, and the format string supplies the outer
            // quotes. For example, two words give "CASA', 'SOL" inside them.
            txtBefore.setText(String.format(getString(R.string.you_will_play_for), TextUtils.join(
                    "', '", beingPlayedWords).toUpperCase(), beingPlayedPoints));

            beforePlayRoot.findViewById(R.id.btn_show_definitions).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            List<String> words = new ArrayList<String>();

                            for (Word word : beingPlayedWords) {
                                words.add(word.getWord());
                            }

                            // Reuses the dialog registered under "dictionary_dialog" and shows it
                            // again only when it is neither added nor visible.
                            Fragment f = getChildFragmentManager().findFragmentByTag(
                                    "dictionary_dialog");
                            if (f != null) {
                                if (!f.isVisible() && !f.isAdded()) {
                                    ((DictionaryExtraDialog) f).show(
                                            getChildFragmentManager(),
                                            "dictionary_dialog");
                                }
                            } else {
                                DictionaryExtraDialog
                                        .newFragment(
                                                GameFragment.this,
                                                GameFragment.this.mApalabradosDataSource,
                                                GameFragment.this.mErrorMapper, words)
                                        .show(
                                                getChildFragmentManager(),
                                                "dictionary_dialog");
                                // Commits the show immediately so a quick second tap finds the
                                // dialog by tag instead of creating a duplicate.
                                getChildFragmentManager().executePendingTransactions();
                            }
                        }
                    });
            // When the definition extra is "NOT_AVAILABLE", the button is made INVISIBLE rather
            // than GONE, and the points block is re-centred with 50 px of bottom padding.
            if (extraInfo.getName().equals("NOT_AVAILABLE")) {
                beforePlayRoot.findViewById(R.id.btn_show_definitions).setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                beforePlayRoot.findViewById(R.id.lytPuntos).setLayoutParams(params);
                beforePlayRoot.findViewById(R.id.lytPuntos).setPadding(0, 0, 0, 50);
            } else {
                beforePlayRoot.findViewById(R.id.btn_show_definitions).setVisibility(View.VISIBLE);
            }

            // Confirmation defaults to on. When the preference is off, the turn is played at once
            // and the layer is never attached.
            if (mPreferences.getBoolean(DrabenexGamesPreferences.Preference.ASK_CONFIRMATION, true)) {
                showsOverlay = true;
                addLayer(beforePlayRoot);
            } else {
                extraValidatorLayout.clean();
                playTurn(false);// is not facebook post
            }

        }
    }

    /**
     * Shows an interstitial after a played turn and always preloads the next one. With a campaign
     * ad, the game-over layer appears only from its failure callback. Status 1 is treated as a
     * finished game here and in the share code.
     */
    private void showAfterPlayLayer() {
        if (showSmartAd) {
            mInterstitialHelper.showCampaignInterstitial(getActivity(),
                    new InterstitialHelper.OnCampaignInterstitialFail() {
                        @Override
                        public void onCampaignFailed() {
                            if (game.getStatus() == 1) {
                                showGameOverLayer();
                            }
                        }
                    });
        } else {
            boolean showed = mInterstitialHelper.showNextInterstitial(getActivity(),
                    showInterstitialListener);
            if (!showed) {
                if (game.getStatus() == 1) {
                    showGameOverLayer();
                }
            } else {
                if (game.getStatus() == 1) {
                    showGameOverLayer();
                }
            }
        }
        mInterstitialHelper.preloadNewInterstitial(getActivity());
    }

    /**
     * Board positions of the played tiles, comma-separated in tile order. For example, 112, 113
     * and 114 give "112,113,114". With no tiles the result is "".
     */
    private String getEncodedPlayedTilesPosition() {
        String encodedString = "";
        if (beingPlayedTiles == null) {
            encodedString = "";
        } else {
            boolean firsTime = true;
            for (Tile tile : beingPlayedTiles) {
                if (firsTime) {
                    encodedString = String.format("%d", tile.getBoardPosition());
                    firsTime = false;
                } else {
                    encodedString += String.format(",%d", tile.getBoardPosition());
                }
            }
        }

        return encodedString;
    }

    /**
     * A finished game picks the win or lose image. Otherwise turn type 1 picks the pass image,
     * type 6 the swap image, and any other type builds an image URL from the device language, game
     * language, points, played positions and the encoded board.
     */
    private String getPlayImageUrl() {
        String s;
        if (game.getStatus() == 1 && game.isPlayerWin()) {
            s = getString(R.string.share_base_path) + "/" + "share_win.png";
        } else if (game.getStatus() == 1 && !game.isPlayerWin()) {
            s = getString(R.string.share_base_path) + "/" + "share_lose.png";
        } else {
            TurnDTO turn = game.getLastTurn();
            if (turn.getType() == 1) {
                s = getString(R.string.share_base_path) + "/" + "share_pass.png";
            } else if (turn.getType() == 6) {
                s = getString(R.string.share_base_path) + "/" + "share_swap.png";
            } else {
                s = "http://image.game.example/" + getLanguage().toLowerCase() + "/"
                        + game.getLanguage().toLowerCase() + "/"
                        + Integer.toString(beingPlayedPoints) + "/"
                        + getEncodedPlayedTilesPosition().toLowerCase() + "/"
                        + game.getBoard().getEncodedBoard().toLowerCase() + "/facebookSmall.png";

            }
        }
        return s;
    }

    /**
     * Upper-cases the device language and keeps its first two letters. Anything outside ES, FR,
     * SV, DE, IT, CA and PT becomes "EN". For example, "pt" gives "PT" and "ja" gives "EN".
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage().toUpperCase();

        if (language == "PT_BR") {
            language = "PT-BR";
        } else {
            language = language.substring(0, 2);

            if (language.equals("ES") || language.equals("FR") || language.equals("SV")
                    || language.equals("DE") || language.equals("IT") || language.equals("CA")
                    || language.equals("PT")) {
                //do nothing. Valid language.
            } else {
                language = "EN";
            }
        }

        return language;
    }

    /**
     * generateMessageToShare must run before postDialog because the post reads messageToShare. The
     * wrapper shows the result toasts, tags a "facebook" share on success, and then forwards to
     * onCompleteListener, which may be null.
     */
    private void performFBPost(final FacebookManager.IFacebookListener onCompleteListener) {

        String imageURL = getPlayImageUrl();
        Logger.d("FacebookPost", imageURL);
        String toUserId = game.getOpponent().getFacebookId();

        generateMessageToShare();
        FacebookManager.IFacebookListener listener = new FacebookManager.IFacebookListener() {

            @Override
            public void onError(String message) {
                showToast(R.string.error_share);
                if (onCompleteListener != null) {
                    onCompleteListener.onError(message);
                }
            }

            @Override
            public void onComplete() {
                showToast(R.string.success_share);

                tagShare("facebook");

                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }

            }

            @Override
            public void onCancel() {
                if (onCompleteListener != null) {
                    onCompleteListener.onCancel();
                }

            }
        };

        mFacebookManager.postDialog(getActivity(), toUserId, imageURL,
                messageToShare, getString(R.string.facebook_app), String.format(getString(R.string.check_out_move), getString(R.string.app_name)),
                "", String.format(getString(R.string.facebook_action_play), getString(R.string.app_name)), listener);

    }

    /**
     * After the account link succeeds, the played words, tiles and points are reloaded from the
     * last turn so the image and message describe that turn. A link error or cancel ends silently.
     */
    private void shareViaFacebook() {

        mFacebookActions.checkLinkAndExecuteAction(getActivity(), new FacebookActions.FacebookActionCallback() {
            @Override
            public void onLinkSuccess() {
                beingPlayedWords = game.getLastTurn().getPlayedWords();
                beingPlayedTiles = game.getLastTurn().getPlayedTiles();
                beingPlayedPoints = game.evaluateLastTurn().getPoints();

                flexView.fullZoomOut();
                performFBPost(null);
            }

            @Override
            public void onLinkError() {

            }

            @Override
            public void onLinkCancelled() {

            }
        });

    }

    private String messageToShare;

    /**
     * The message starts as "", so turn types without a case share an empty message.
     */
    private void generateMessageToShare() {

        messageToShare = "";

        if (game.getStatus() == 1) {
            if (game.isPlayerWin()) {
                messageToShare = getWinMessage(username, game.getOpponent().getUsername(
                        getActivity()));
            } else {
                messageToShare = getLoseMessage(username, game.getOpponent().getUsername(
                        getActivity()));
            }
        } else {
            // Types 6 and 1 (swap and pass, matching the share images) use the pass/swap text.
            // Type 3 is a word play.
            switch (game.getLastTurn().getType()) {
                case 6:
                case 1:
                    messageToShare = getPlayingMessage(game.getOpponent().getVisibleUsername());
                    break;
                case 3:

                    // Words come from the game when no move is pending in this fragment.
                    if (beingPlayedWords == null) {
                        beingPlayedWords = game.getBeingPlayedWords();
                    }

                    String wordsStr;
                    // One word uses getWord, several are joined via toString. The result is then
                    // quoted, e.g. "'CASA'" or "'CASA', 'SOL'".
                    if (beingPlayedWords.length == 1) {
                        wordsStr = beingPlayedWords[0].getWord().toUpperCase();
                    } else {
                        wordsStr = TextUtils.join("', '", beingPlayedWords).toUpperCase();
                    }
                    wordsStr = "'" + wordsStr + "'";

                    // When it is not the player's turn, the user has just played, so the user is
                    // named first and the opponent second. Otherwise the order is reversed.
                    if (!game.isPlayersTurn()) {
                        messageToShare = getPlayedMessage(username, wordsStr, beingPlayedPoints,
                                game.getOpponent().getVisibleUsername());
                    } else {
                        messageToShare = getPlayedMessage(game.getOpponent().getVisibleUsername(),
                                wordsStr, beingPlayedPoints, username);
                    }
                    break;
            }
        }
    }

    private String getPlayedMessage(String player, String wordsStr, int points, String opponentName) {
        return String.format(getString(R.string.played_for_points_against), player, wordsStr,
                beingPlayedPoints, opponentName);
    }

    private String getPlayingMessage(String opponentName) {
        return String.format(getString(R.string.share_your_pass_swap), game.getOpponent()
                .getUsername(getActivity()));
    }

    private String getWinMessage(String username, String opponentName) {
        return String.format(getString(R.string.share_your_victory), username, game.getOpponent()
                .getUsername(getActivity()), game.getUserPoints(), game.getOpponentPoints());
    }

    private String getLoseMessage(String username, String opponentName) {
        return String.format(getString(R.string.share_your_defeat), username, game.getOpponent()
                .getUsername(getActivity()), game.getUserPoints(), game.getOpponentPoints());
    }

    private void tagRecall() {
        MoveActionEvent event = new MoveActionEvent();
        event.setAction("call");
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagShuffle() {
        MoveActionEvent event = new MoveActionEvent();
        event.setAction("shuffle");
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagRewards(String type, int amount) {
        WonCoinsEvent event = new WonCoinsEvent();
        event.setType(type);
        event.setAmount(Integer.toString(amount));
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagTutorial(String id) {
        SimpleEvent event = new SimpleEvent(id);
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagTutorial(String id, String from) {
        SimpleFromEvent event = new SimpleFromEvent(id);
        event.setFrom(from);
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagExtraClicked(final String eventId, final String extra) {
        BuyPowerUpEvent event = new BuyPowerUpEvent(eventId);
        event.setPowerUpType(extra);
        event.setGame(game.isFastGame() ? "fast" : "normal");
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagConfirmExtraBuy(String extra, String type) {
        ConfirmBuyExtraEvent event = new ConfirmBuyExtraEvent();
        event.setPowerUpType(extra);
        event.setType(type);
        event.setGame(game.isFastGame() ? "fast" : "normal");
        mAnalyticsLogger.tagEvent(event);
    }

    /**
     * -1 means no tile count; only positive amounts are written to the event.
     */
    private void tagTurnPlayed(String type) {
        tagTurnPlayed(type, -1);
    }

    /**
     * Fast games log under a separate event id.
     */
    private void tagTurnPlayed(String type, int tileAmount) {
        TurnPlayedEvent event = new TurnPlayedEvent(
                game.isFastGame() ? "event_id_fast" : "turn_played");
        event.setType(type);
        if (tileAmount > 0) {
            event.setTileAmount(tileAmount);
        }
        mAnalyticsLogger.tagEvent(event);
    }

    /**
     * The event id depends on the game type "FAST". Elapsed time is measured from the creation
     * date parsed with Locale.US.
     */
    private void tagEndGame(String reason, int turnsPlayed) {
        UserEndedGameEvent event = new UserEndedGameEvent(
                game.getGameDTO().getType().equals("FAST") ? UserEndedGameEvent.EVENT_ID_FAST
                        : UserEndedGameEvent.EVENT_ID);
        event.setReason(reason);
        event.setTurnsPlayed(turnsPlayed);
        Date createdDate = DateUtils.toDate(game.getDateCreated(), Locale.US);
        event.setTimeElapsed(createdDate);
        mAnalyticsLogger.tagEvent(event);
    }

    private void tagShare(String network) {
        String eventId;
        // Only 0 maps to "share_game"; every other value counts as a play share.
        switch (shareType) {
            case 0:
                eventId = "share_game";
                break;
            default:
                eventId = "share_play";
                break;
        }
        String from;
        // Values outside 0–2 are reported as "dashboard".
        switch (shareFrom) {
            case 0:
                from = "share_btn";
                break;
            case 1:
                from = "after_play";
                break;
            case 2:
                from = "confirm_play";
                break;
            default:
                from = "dashboard";
                break;
        }
        ShareEvent event = new ShareEvent(eventId);
        event.setNetwork(network);
        event.setFrom(from);
        mAnalyticsLogger.tagEvent(event);
    }

    public void showToast(int resId) {
        Utils.showShortToast(getApplicationContext(), resId);
    }

    /**
     * Consumes a notification only when its "data.U" sender id equals the opponent's id, and
     * returns true in that case. A NEW_MESSAGE plays a sound and raises the chat alert count
     * stored on the game. Any other type reloads the game.
     */
    @Override
    public boolean onNewNotification(Bundle bundle) {
        boolean result = false;

        if (game != null && game.getOpponent() != null
                && bundle.containsKey("data.U")
                && Long.parseLong(bundle.getString("data.U")) == game
                        .getOpponent().getId()) {
            if (bundle.getString("data.TYPE").equals(
                    "NEW_MESSAGE")) {
                Media.getSoundPlayer().playMessageReceived();

                int alerts;
                if (game == null) {
                    alerts = 1;
                } else {
                    alerts = game.getMessageAlerts() + 1;
                    game.setMessageAlerts(alerts);
                }
                setChatNotifications(alerts);
            } else {
                requestGame();
            }
            result = true;
        }

        return result;
    }

    /**
     * Removes any open layer before showing the reloaded game.
     */
    @Override
    public void onSuccess(Game game) {
        removeLayer();
        onGameLoaded(game);
    }

    @Override
    public void onFail() {
        // Do nothing right now
    }

    /**
     * If a wildcard is waiting for a letter and no layer is open, back undoes its placement. The
     * letter is cleared, the tile is dropped from the saved move with board position -1, and it
     * animates to the rack's first free square.
     */
    public void onBackPressed() {
        if (wildCard != null && currentLayer == null) {
            wildCard.getTile().setLetter(null);
            hideWildcardSelector();
            placingWildcard = false;
            if (saveMoveTiles.contains(wildCard.getTile())) {
                saveMoveTiles.remove(wildCard.getTile());
                wildCard.getTile().setBoardPosition(-1);
            }
            int[] squares = rackView.getFreeSquarePositions(1);
            translateView.removeAllViews();
            translateTile(wildCard, boardView, rackView, squares[0]);
            // The board counts as holding tiles only when more than one child remains.
            if (boardView.getChildCount() > 1) {
                tilesOnBoard = true;
            } else {
                tilesOnBoard = false;
            }
            wildCard = null;
            updateInterface();
        }
        // These run on every back press whether or not a wildcard was pending.
        removeLayer();
        closeSwapView();
        removeTutorialExtras();
        isSwapViewOpen = false;
    }

    /**
     * When no interstitial can be shown, a finished game goes straight to the game-over layer.
     */
    IAdsInterstitialManager.IInterstitialShowListener showInterstitialListener = new IAdsInterstitialManager.IInterstitialShowListener() {

        @Override
        public void onFailed() {
            if (game.getStatus() == 1) {
                showGameOverLayer();
            }
        }
    };

    /**
     * This task has no background work. onPreExecute zooms out and re-attaches the red badge, then
     * onPostExecute runs in a later main-thread message, so those view changes are in place before
     * the confirm layer is built. processingPlayOrder is cleared just before the layer is built.
     */
    private class ShowBeforePlayTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            processingPlayOrder = false;

            showBeforePlayDialog();
        }

        @Override
        protected void onPreExecute() {
            flexView.fullZoomOut();
            if (beingPlayedRedBadge != null && beingPlayedRedBadge.getParent() == null) {
                badgeView.addView(beingPlayedRedBadge, beingPlayedLayoutParams);
            }
        }
    }
}
