package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.RackStateManager;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.ui.game.animation.listener.AcceptListener;
import com.drabenex.apalabrados.ui.game.dialogs.ActionDialogFragment;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.SharingFrom;
import com.drabenex.apalabrados.ui.game.eventstag.AnalyticsTagger;
import com.drabenex.apalabrados.ui.game.tasks.AnimatePlayTask;
import com.drabenex.apalabrados.ui.game.tasks.PockeClickedTask;
import com.drabenex.apalabrados.ui.game.tasks.ResignGameTask;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardImageView;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.ShakeEventListener;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.utils.Logger;
import com.j256.ormlite.dao.DaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Game board screen: handles dragging tiles between rack, board and swap rack, the play bar
 * buttons, and saves the rack and board state for each game.
 */
@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements View.OnTouchListener, ValidateExtraDialog.Callback, VideoValidateExtraDialog.Callback,
        ExtrasBar.IExtrasListener, GameHeaderTimerView.GameHeaderTimerListener, ChatManager.IChatEventCallback, INotificationListener {


    private BitmapDrawable imgChatBloomedDrawable;
    protected ImageView imgChatBgDrawable;

    private View beingPlayedRedBadge;
    private int beingPlayedPoints;
    private BadgeLayout.LayoutParams beingPlayedLayoutParams;
    private Tile[] beingPlayedTiles;
    private Word[] beingPlayedWords;
    private Runnable boardImageViewAction;
    private boolean processingPlayOrder;
    protected boolean rematchGame;

    public AnalyticsTagger tagger;
    private SharingFrom shareFrom;
    private Bitmap backgroundBoard;
    private Runnable fastGameTurnExpiredAction;
    private ShakeEventListener mSensorListener;


    protected AnalyticsLogger mAnalyticsLogger;
    protected BoardImageView boardImageView;
    protected DtoPersistanceManager mDtoPersistanceManager;
    protected SoundPlayer mSoundPlayer;
    protected RackStateManager mRackState;
    protected CredentialsManager mCredentialsManager;
    protected CommonDataSource mCommonDataSource;
    protected InterstitialHelper mInterstitialHelper;

    protected ViewGroup rootView;
    protected FlexLayout flexView;
    protected BoardTilesLayout boardView;
    protected BoardTilesLayout rackView;
    protected BoardTilesLayout swapRackView;
    protected RelativeLayout swapView;
    protected ViewGroup wildcardSelectorView;
    protected ViewGroup translateView;
    protected ViewGroup dragView;
    protected ExtrasBar extrasView;
    protected ExtraValidatorLayout extraValidatorLayout;

    protected PlayBarButton btnPoke;

    protected long gameId;

    protected ImageView btnSwapCancel;
    protected ImageView imgBloomedChat;

    private AnimatePlayTask animatePlayTask;
    /**
     * Tiles placed on the board this turn, in placement order; this list is what gets saved as the
     * board state.
     */
    private List<Tile> saveMoveTiles;
    private TileView wildCard;

    private boolean isSwapViewOpen;

    private boolean placingWildcard;

    private View beforePlayRoot;

    private boolean tilesOnBoard;

    private int tileSize;

    private Runnable showStarAsBitmapAction;

    private ExtraStockPile extraStockPile;
    private ExtraValidator extraValidator;

    private Handler gameHandler = new Handler();

    private Runnable showTooltipAction;
    private boolean toolTipShowed;
    private Runnable showStarAsCompoundAction;
    private Game game;


    // Saved as "rack letters:board tiles", where board tiles are "letter|position" and wildcards end in "|-"
    private void saveRackBoardState() {

        // Example: rack A,B plus a blank, with C at 10 and a wildcard set to E at 11, is saved as
        // "A,B,-:C|10,E|11|-".
        String rackStateString = "", boardStateString = "";
        for (int i = 0; i < rackView.getChildCount(); i++) {
            String tileLetterToSave = ((TileView) rackView.getChildAt(i)).getTile().getLetter();
            // A blank rack tile holds a single space; it is written as "-" so the saved string has
            // no spaces.
            if (tileLetterToSave.equals(" "))
                tileLetterToSave = "-";
            rackStateString += tileLetterToSave;
            if (i < rackView.getChildCount() - 1)
                rackStateString += ",";
        }

        for (int i = 0; i < saveMoveTiles.size(); i++) {
            Tile t = saveMoveTiles.get(i);

            if (t.isWildcard) {
                // A wildcard whose letter has not been chosen yet is saved back into the rack
                // section as "-", not as a board tile.
                if (t.getLetter().equals(" ")) rackStateString += rackStateString.length() > 0 ? ",-" : "-";
                else boardStateString += t.getLetter() + "|" + t.getBoardPosition() + "|-";
            } else boardStateString += t.getLetter() + "|" + t.getBoardPosition();

            if (i < saveMoveTiles.size() - 1) boardStateString += ",";
        }

        mRackState.setUserId(mCredentialsManager.getUserId());
        if (mRackState != null && game != null) {
            // The state is stored under the game id, as rack and board sections joined by ':'.
            mRackState.saveRackStateString(game.getId(), rackStateString + ":" + boardStateString);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // _cleanUp dereferences its views without null checks, so it must run only once per
        // created view.
        _cleanUp();
    }

    @Override
    public void onDestroy() {
        // The interstitial helper is stopped before the fragment itself is destroyed.
        mInterstitialHelper.stop();
        super.onDestroy();
    }

    private void _cleanUp() {

        // Pending runnables are removed first so none of them runs against the views nulled
        // further down.
        boardImageView.removeCallbacks(boardImageViewAction);
        boardView.removeCallbacks(showStarAsBitmapAction);
        boardView.removeCallbacks(showStarAsCompoundAction);
        gameHandler.removeCallbacks(fastGameTurnExpiredAction);
        flexView.removeCallbacks(showTooltipAction);

        if (animatePlayTask != null && animatePlayTask.getStatus() != AsyncTask.Status.FINISHED) {
            // A running play animation is cancelled so it does not finish against views that are
            // being released.
            animatePlayTask.cancel(true);
        }

        // The before-play root is only emptied once it is detached from any parent.
        if (beforePlayRoot != null && beforePlayRoot.getParent() == null) {
            ((ViewGroup) beforePlayRoot).removeAllViews();
            beforePlayRoot = null;
        }

        if (rootView != null) {
            rootView.removeAllViews();
            rootView = null;
        }

        beingPlayedTiles = null;
        beingPlayedWords = null;
        beingPlayedPoints = 0;
        beingPlayedRedBadge = null;
        beingPlayedLayoutParams = null;

        DaoManager.clearCache();

        mSensorListener.destroy();
        mSensorListener = null;

        // Listeners are removed before the children so no callback reaches a tile whose container
        // is being torn down.
        removeListeners(wildcardSelectorView);
        wildcardSelectorView.removeAllViews();
        wildcardSelectorView = null;

        removeListeners(rackView);
        rackView.removeAllViews();
        rackView = null;

        removeListeners(translateView);
        translateView.removeAllViews();
        translateView = null;

        removeListeners(dragView);
        dragView.removeAllViews();
        dragView = null;

        extraStockPile = null;
        extraValidator = null;

        Logger.d("Background", "cleanup");
        if (backgroundBoard != null && !backgroundBoard.isRecycled()) {
            Logger.d("Background", "Recycle");
            backgroundBoard.recycle();
        }
        backgroundBoard = null;

        CompatibilityHelper.setBackground(boardView, null);
        boardView.removeAllViews();
        boardView = null;

        System.gc();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch on a tile dismisses a showing tooltip, whatever the action.
        if (toolTipShowed) {
            removeToolTip();
        }

        // Raw screen coordinates are used because every hit test compares them against
        // getLocationInWindow of a different view.
        float x = event.getRawX();
        float y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return touchMotionDown((TileView) view, x, y);
            case MotionEvent.ACTION_MOVE:
                return touchMotionMove(x, y);
            case MotionEvent.ACTION_UP:
                return touchMotionUp((TileView) view, x, y);
        }

        return false;
    }

    private boolean touchMotionUp(TileView view, float x, float y) {
        int loc[] = new int[2];
        mSoundPlayer.playLeaveTile();
        if (dragView.getChildCount() == 0)
            return false;

        rackView.getLocationInWindow(loc);
        // The bounds test is strict, so a release exactly on the rack's edge counts as outside it.
        if (y > loc[1] && y < loc[1] + rackView.getHeight() &&
                x > loc[0] && x < loc[0] + rackView.getWidth()) {
            if (view.getParent() != rackView) {
                rackView.freeSquare(x, y);
                dragView.removeView(view);
                rackView.dropTile(view, x, y);
                // A tile returned to the rack stops being part of this turn's move, and the board
                // state is rechecked for remaining placed tiles.
                if (saveMoveTiles.contains(view.getTile())) saveMoveTiles.remove(view.getTile());
                tilesOnBoard = boardView.hasMovingTiles();
                if (!tilesOnBoard)
                    updateInterface();
            } else {
                // Releasing over the rack a tile that already lies in it is not handled and
                // nothing is saved.
                return false;
            }
        } else {
            flexView.getLocationInWindow(loc);
            if (y > loc[1] && y < loc[1] + flexView.getHeight() &&
                    x > loc[0] && x < loc[0] + flexView.getWidth()) {
                if (view.getParent() != boardView) {
                    dragView.removeView(view);
                    if (boardView.dropTile(view, x, y)) {
                        tilesOnBoard = true;
                        if (!saveMoveTiles.contains(view.getTile()))
                            saveMoveTiles.add(view.getTile());
                        // Zooms in fully around the drop point only while the board is not already
                        // at maximum zoom.
                        if (flexView.getAspectQuotient() < flexView.getMaxAQ()) {
                            Logger.i("GameFragment", String.format("zoomAt x= %f loc[0]= %d y= %f loc[1]= %d", x, loc[0], y, loc[1]));
                            flexView.fullZoomCenterIn(x, y);
                        }
                        updateInterface();
                        // A wildcard opens the letter selector instead of validating, because the
                        // move cannot be checked until it has a letter.
                        if (view.getTile().isWildcard) {
                            wildCard = view;
                            openWildcardSelector();
                            placingWildcard = true;
                        } else {
                            extraValidator.validate();
                        }
                        clearBadgeView();
                    } else {
                        dragView.removeView(view);
                        rackView.dropTile(view);
                    }
                } else {
                    return false;
                }
            } else {
                // A release outside both the rack and the board also returns the tile to the rack.
                dragView.removeView(view);
                rackView.dropTile(view);
                tilesOnBoard = boardView.hasMovingTiles();
                updateInterface();
            }
        }

        // The rack and board state is saved only after a drop that was handled.
        saveRackBoardState();

        return true;
    }

    private boolean touchMotionMove(float x, float y) {
        int loc[] = new int[2];
        rackView.getLocationInWindow(loc);
        if (y > loc[1] && y < loc[1] + rackView.getHeight())
            rackView.freeSquare(x, y);
        dragView.getLocationInWindow(loc);
        // Offsets the drag layer so the tile's top-left sits half a tile up and left of the
        // finger: with x = 300, loc[0] = 0 and tileSize = 80, scrollX is -260 and the tile is
        // drawn from 260.
        int newDragScrollX = (int) -x + loc[0] + tileSize / 2;
        int newDragScrollY = (int) -y + loc[1] + tileSize / 2;
        dragView.scrollTo(newDragScrollX, newDragScrollY);

        return true;
    }

    private boolean touchMotionDown(TileView view, float x, float y) {
        int loc[] = new int[2];

        // Tiles are only picked up when they are movable and the rack is not mid-shuffle.
        if (view.getTile() != null && view.getTile().isMoveable() && !rackView.isShuffling()) {
            mSoundPlayer.playTakeTile();
            // In swap mode a touch moves the tile between rack and swap rack instead of starting a
            // drag, and returns false.
            if (swapView.getVisibility() == View.VISIBLE) {
                BoardTilesLayout.LayoutParams lp = (BoardTilesLayout.LayoutParams) view.getLayoutParams();
                if (view.getParent().equals(rackView)) {
                    translateTile(view, rackView, swapRackView, lp.column);
                    tilesOnBoard = true;
                } else
                    translateTile(view, swapRackView, rackView, lp.column);

            } else {
                if (boardView.indexOfChild(view) >= 0 && view.getTile().isWildcard) {
                    // Lifting a wildcard off the board drops its chosen letter, so it has to be
                    // picked again on the next drop.
                    view.getTile().setLetter(null);
                    wildCard = null;
                    hideWildcardSelector();
                    placingWildcard = false;
                }
                // Must be read before the view is detached below, since once it has no parent
                // indexOfChild returns -1 and a tile lifted from the board would skip
                // revalidation.
                boolean checkEvaluate = boardView.indexOfChild(view) >= 0;
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);
                // The dragged tile is drawn 12% larger than a board square, e.g. 89 px for an 80
                // px tile.
                dragView.addView(view, new ViewGroup.LayoutParams((int) (tileSize * 1.12f), (int) (tileSize * 1.12f)));
                if (checkEvaluate)
                    extraValidator.validate();

                dragView.getLocationInWindow(loc);
                int newDragScrollX = (int) -x + loc[0] + tileSize / 2;
                int newDragScrollY = (int) -y + loc[1] + tileSize / 2;
                dragView.scrollTo(newDragScrollX, newDragScrollY);

                return true;
            }
        }
        return false;
    }


    @Override
    public void onGameHeaderTimerExpired() {
        disablePlayBar(false);

        if (extrasView.getVisibility() == View.VISIBLE)
            toggleExtrasBar(false);

        GameConfigDTO gameConfig = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);

        fastGameTurnExpiredAction = new Runnable() {
            @Override
            public void run() {
                removeTutorialExtras();
                // Once the timer has run out, tutorial extras are removed and the game is
                // requested again.
                requestGame(false, true);
            }
        };
        // The retry waits one second past the configured tolerance: a tolerance of 5 gives 6000
        // ms.
        gameHandler.postDelayed(fastGameTurnExpiredAction, ((gameConfig.getToleranceTime() + 1) * 1000));
    }


    private void showAcceptCancelDialog(AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener, int messageID, String tag) {
        ActionDialogFragment.newFragment(getContext(), listener, messageID).show(getChildFragmentManager(), tag);
    }


    void btnMoreClicked() {
        tagger.tagTutorial("gameboard_more", "game");
        toggleExtrasBar(true);
    }

    void btnShareClicked() {
        shareFrom = SharingFrom.BUTTON;
        shareViaFacebook();
    }

    void btnPokeClicked() {
        PockeClickedTask task = new PockeClickedTask(gameId, mCommonDataSource, mAnalyticsLogger, new PockeClickedTask.Callback() {
            @Override
            public void onPostExecute() {
                btnPoke.disable();
                showToast(com.drabenex.apalabrados.lite.R.string.sent);
            }

            @Override
            public void onError() {
                showToast(com.drabenex.apalabrados.lite.R.string.error_send);
            }
        });
        task.execute(this);
    }

    void btnPlayClicked() {
        if (!processingPlayOrder && game != null) {
            // Set here and not cleared in this method, so further taps are ignored until it is
            // reset.
            processingPlayOrder = true;
            Word[] playedWords = game.evaluateBoard().getPlayedWords();
            validateWordsTask(playedWords, game.getLanguage());
        }

    }

    void btnPassClicked() {

        int message = (isEndGameWarningNeeded()) ? com.drabenex.apalabrados.lite.R.string.dialog_third_pass : com.drabenex.apalabrados.lite.R.string.dialog_pass;

        AcceptListener acceptListener = new AcceptListener() {
            @Override
            public void onAccept(Bundle bundle) {
                passTurn();
            }
        };

        showAcceptCancelDialog(acceptListener, message, "confirm_pass_dialog");
    }

    void btnRecallClicked() {
        mSoundPlayer.playRecall();
        // Clearing the list before saving leaves the saved board section empty.
        saveMoveTiles = new ArrayList<>();
        saveRackBoardState();
        recallTiles(boardView);
        extraValidatorLayout.clean();
        tagger.tagRecall();
    }

    void btnShuffleClicked() {
        fireShuffle();
        tagger.tagShuffle();
    }

    public void rematchGame() {
        mCallbacks.onPlay(game.getOpponent(), true);
    }

    void btnSwapClicked() {
        if (swapView.getVisibility() == View.VISIBLE) {
            closeSwapView();
            isSwapViewOpen = false;
        } else {
            // Near the end of the game a confirmation is shown before the swap view opens.
            if (!isEndGameWarningNeeded()) {
                openSwapView();
                isSwapViewOpen = true;
            } else {
                AcceptListener acceptListener = new AcceptListener() {
                    @Override
                    public void onAccept(Bundle bundle) {
                        openSwapView();
                        isSwapViewOpen = true;
                    }
                };
                showAcceptCancelDialog(acceptListener, com.drabenex.apalabrados.lite.R.string.dialog_third_swap, "swap_dialog");
            }
        }
    }

    void btnResignClicked() {

        // Captured because inside the listener "this" refers to the listener, not the fragment.
        final GameFragment fragment = this;
        AcceptListener acceptListener = new AcceptListener() {
            @Override
            public void onAccept(Bundle bundle) {
                removeTutorialExtras();
                toggleExtrasBar(false);
                removeToolTip();
                ResignGameTask task = new ResignGameTask(fragment.getResources().getString(com.drabenex.chatxmpp.R.string.loading), fragment);
                task.execute(fragment);

            }
        };
        showAcceptCancelDialog(acceptListener, com.drabenex.apalabrados.lite.R.string.dialog_resign, "resign_dialog");
    }

    void btnRejectClicked() {

        AcceptListener acceptListener = new AcceptListener() {
            @Override
            public void onAccept(Bundle bundle) {
                reject();
            }
        };
        showAcceptCancelDialog(acceptListener, com.drabenex.apalabrados.lite.R.string.dialog_reject_ingame, "reject_ingame_dialog");
    }

    void btnSettingsClicked() {
        mCallbacks.goToSettings();
    }

    void btnSwapOkClicked() {
        List<Tile> s = new ArrayList<>();
        for (int i = 0; i < swapRackView.getChildCount(); i++) {
            Tile t = ((TileView) swapRackView.getChildAt(i)).getTile();
            if (t != null) {
                s.add(t);
            }
        }
        // Empty swap squares are skipped, and nothing is sent when no tile was chosen.
        if (!s.isEmpty()) {
            swapTiles(s.toArray(new Tile[s.size()]));
        }
    }

    void btnSwapCancel() {
        closeSwapView();
        isSwapViewOpen = false;
    }

    void btnChatClicked() {
        if (game == null) return;
        // An opponent id of 0 means there is no chat partner, so chat is refused.
        if (game.getOpponent().getId() == 0L) {
            showToast(com.drabenex.chatxmpp.R.string.chat_disabled);
            return;
        } else {
            mCallbacks.goToChat(game.getOpponent(), getOpponentName());
            // Opening the chat resets the unread message count.
            game.setMessageAlerts(0);
        }
    }

    boolean btnChatTouched(View view, MotionEvent event) {

        int glow = this.getResources().getInteger(com.drabenex.gamescommon.R.integer.glow_radius_chat);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The glowing chat image is built once from the background's drawing cache and reused
            // on later touches.
            if (imgChatBloomedDrawable == null) {
                imgChatBgDrawable.buildDrawingCache();
                Bitmap bmp = imgChatBgDrawable.getDrawingCache();
                if (bmp != null) {
                    bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), false);
                    if (bmp != null) {
                        imgChatBloomedDrawable = new BitmapDrawable(getResources(), Media.bloom(bmp, glow, Color.WHITE));
                        imgBloomedChat.setImageDrawable(imgChatBloomedDrawable);
                    }
                }
            }
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), com.drabenex.apalabrados.lite.R.anim.alpha_fade_in);
            imgBloomedChat.setAnimation(animation);
            imgBloomedChat.setVisibility(View.VISIBLE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), com.drabenex.apalabrados.lite.R.anim.alpha_fade_out);
            imgBloomedChat.setAnimation(animation);
            imgBloomedChat.setVisibility(View.GONE);
        }

        // Returns false so the touch still reaches the normal click handling.
        return false;
    }

    private void showMultiplicationPoints(int pos) {

        char multiplication = game.getBoard().getBoardPositionType(pos);

        // '2' and '3' mark double and triple letter squares, 'D' and 'T' double and triple word
        // squares; any other type shows no badge.
        switch (multiplication) {
            case '2':
                showMultiplicationBadge(1, boardView.getRowForPosition(pos), boardView.getColForPosition(pos)
                        , getResources().getColor(com.drabenex.chatxmpp.R.color.blue), getResources().getColor(com.drabenex.apalabrados.lite.R.color.dark_blue), getString(com.drabenex.apalabrados.lite.R.string.lbl_double_letter));
                break;
            case 'D':
                showMultiplicationBadge(1, boardView.getRowForPosition(pos), boardView.getColForPosition(pos)
                        , getResources().getColor(com.drabenex.chatxmpp.R.color.orange), getResources().getColor(com.drabenex.apalabrados.lite.R.color.orange_darker), getString(com.drabenex.apalabrados.lite.R.string.lbl_double_word));
                break;
            case '3':
                showMultiplicationBadge(1, boardView.getRowForPosition(pos), boardView.getColForPosition(pos)
                        , getResources().getColor(com.drabenex.apalabrados.lite.R.color.green), getResources().getColor(com.drabenex.apalabrados.lite.R.color.dark_green), getString(com.drabenex.apalabrados.lite.R.string.lbl_triple_letter));
                break;
            case 'T':
                showMultiplicationBadge(1, boardView.getRowForPosition(pos), boardView.getColForPosition(pos)
                        , getResources().getColor(com.drabenex.gamescommon.R.color.red), getResources().getColor(com.drabenex.apalabrados.lite.R.color.dark_red), getString(com.drabenex.apalabrados.lite.R.string.lbl_triple_word));
                break;
        }
    }

}
