package com.drabenex.apalabrados.ui;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.adsinterface.IAdsInterstitialManager;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.analyticsevent.PokeEvent;
import com.drabenex.apalabrados.datasource.dto.GameConfigDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.ExtraStockPile;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.ShakeEventListener;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.IApplicationDevice;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.utils.Logger;
import com.j256.ormlite.dao.DaoManager;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks> implements View.OnTouchListener, INotificationListener, ExtrasBar.IExtrasListener,
        MiniShopDialogFragment.IShopListener, GameHeaderTimerView.GameHeaderTimerListener, MiniNewGameDialog.IMiniNewGameCallback {

    /**
     * Client Activity Life Cycle's
     **/

    @Override
    public void onDestroy() {
        // Cleanup runs before the interstitial helper stops and before the superclass call, so
        // views and bitmaps are released while the fragment is still attached.
        _cleanUp();
        mInterstitialHelper.stop();
        // Cleared so that a late interstitial failure no longer reaches the game over layer from a
        // destroyed fragment.
        showInterstitialListener = null;
        super.onDestroy();
    }

    /**
     * Releases views, the board bitmap and play state on destroy. mSensorListener is dereferenced
     * and then nulled, so this expects it to still be set when called.
     */
    private void _cleanUp() {

        // cancel all operations ..
        if (animatePlayTask != null && animatePlayTask.getStatus() != AsyncTask.Status.FINISHED) {
            animatePlayTask.cancel(true);
        }
        dismissLoadingDialog();

        // The pre-play root is emptied only if it is no longer attached to a parent.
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
        extraStockPile = null;
        extraValidator = null;

        Logger.d("Background", "cleanup");

        // The recycled check avoids recycling the same bitmap twice. The field is nulled either
        // way.
        if (backgroundBoard != null && !backgroundBoard.isRecycled()) {
            Logger.d("Background", "Recycle");
            backgroundBoard.recycle();
        }
        backgroundBoard = null;
        System.gc();

    }


    /**
     * GESTURES
     **/
    @Override
    public boolean onTouch(View v, final MotionEvent event) {

        // Any touch removes the tooltip
        if (toolTipShowed) {
            removeToolTip();
        }

        // Raw screen coordinates are used, so every hit test below compares them against
        // getLocationInWindow positions.
        float x = event.getRawX();
        float y = event.getRawY();
        int loc[] = new int[2];
        boolean ret = false;


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TileView tv = (TileView) v;
                // A tile cannot be picked up while the rack is shuffling or when it is not
                // moveable.
                if (tv.getTile() != null && tv.getTile().isMoveable() && !rackView.isShuffling()) {

                    Media.getSoundPlayer().playTakeTile();

                    // In swap mode a touch only moves the tile between rack and swap bar. ret
                    // stays false and no drag starts, so the following ACTION_UP finds dragView
                    // empty.
                    if (swapView.getVisibility() == View.VISIBLE) {
                        // Swap action
                        BoardTilesLayout.LayoutParams lp = (BoardTilesLayout.LayoutParams) v.getLayoutParams();
                        if (v.getParent().equals(rackView)) {
                            // Move tile from rack to swap bar
                            translateTile(tv, rackView, swapRackView, lp.column);
                            tilesOnBoard = true;
                        } else {
                            translateTile(tv, swapRackView, rackView, lp.column);
                        }
                    } else {

                        int l = boardView.indexOfChild(tv);
                        if (l >= 0) {
                            // A wildcard lifted off the board loses its letter, so it must be
                            // chosen again when dropped.
                            if (tv.getTile().isWildcard) {
                                tv.getTile().setLetter(null);
                                wildCard = null;
                                hideWildcardSelector();
                                placingWildcard = false;
                            }
                        }
                        boolean fromBoardView = false;

                        // Must be checked before the removeView calls below, because after removal
                        // the index is always -1.
                        if (boardView.indexOfChild(v) >= 0) {
                            fromBoardView = true;
                        }

                        // The tile sits in either the rack or the board, so it is removed from
                        // both before moving into the drag layer.
                        rackView.removeView(v);
                        boardView.removeView(v);

                        try {
                            // The dragged tile is drawn 12% larger than a board square, e.g. 80 px
                            // tiles drag at 89 px.
                            dragView.addView(v, new ViewGroup.LayoutParams((int) (tileSize * 1.12f), (int) (tileSize * 1.12f)));
                        } catch (Exception e) {

                        }

                        // The board is validated again once the lifted tile is gone from it.
                        if (fromBoardView) {
                            extraValidator.validate();
                        }

                        dragView.getLocationInWindow(loc);
                        // Scrolling dragView by a negative offset moves its child under the
                        // finger. With x=300, loc[0]=20 and tileSize=80, x2p=-240, so the tile's
                        // left edge lands at window x 260, half a tile left of the finger.
                        int x2p = (int) -x + loc[0] + tileSize / 2;
                        int y2p = (int) -y + loc[1] + tileSize / 2;

                        dragView.scrollTo(x2p, y2p);
                        ret = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                rackView.getLocationInWindow(loc);
                // Only the vertical band of the rack is tested, so the rack opens a gap whenever
                // the finger is level with it.
                if (y > loc[1] && y < loc[1] + rackView.getHeight()) {
                    rackView.freeSquare(x, y);
                }

                dragView.getLocationInWindow(loc);
                int x2p = (int) -x + loc[0] + tileSize / 2;
                int y2p = (int) -y + loc[1] + tileSize / 2;

                dragView.scrollTo(x2p, y2p);
                ret = true;
                break;
            case MotionEvent.ACTION_UP:
                Media.getSoundPlayer().playLeaveTile();
                tv = (TileView) v;
                // Nothing is being dragged, as after a swap-mode tap or an unmovable tile. Returns
                // before the state save.
                if (dragView.getChildCount() == 0)
                    return false;
                rackView.getLocationInWindow(loc);
                // The rack rectangle is tested before the board, so a drop inside the rack wins
                // wherever the two overlap.
                if (y > loc[1] && y < loc[1] + rackView.getHeight() && x > loc[0] && x < loc[0] + rackView.getWidth()) {
                    if (v.getParent()==rackView)
                        return false;

                    rackView.freeSquare(x, y);


                    dragView.removeView(v);
                    rackView.dropTile(v, x, y);

                    // A tile returned to the rack is no longer one the player has placed.
                    if (saveMoveTiles.contains(tv.getTile())) {
                        saveMoveTiles.remove(tv.getTile());
                    }

                    tilesOnBoard = boardView.hasMovingTiles();


                    // The interface is refreshed only once no moving tiles remain on the board.
                    if (!tilesOnBoard) {
                        updateInterface();
                    }


                } else {
                    flexView.getLocationInWindow(loc);

                    if (y > loc[1] && y < loc[1] + flexView.getHeight() && x > loc[0] && x < loc[0] + flexView.getWidth()) {
                        if (v.getParent()==boardView)
                        return false;

                        dragView.removeView(v);

                        // dropTile returning false means the square could not take the tile, so it
                        // goes back to the rack.
                        if (boardView.dropTile(v, x, y)) {
                            tilesOnBoard = true;
                            // Keeps saveMoveTiles free of duplicates.
                            if (!saveMoveTiles.contains(tv.getTile())) {
                                saveMoveTiles.add(tv.getTile());
                            }

                            // Zooms in fully around the drop point unless already at maximum zoom.
                            if (flexView.getAspectQuotient() < flexView.getMaxAQ()) {
                                Logger.i("GameFragment", String.format("zoomAt x= %f loc[0]= %d y= %f loc[1]= %d", x, loc[0], y, loc[1]));
                                flexView.fullZoomCenterIn(x, y);
                            }

                            updateInterface();
                            // For a wildcard, validation waits until a letter is picked in the
                            // selector. Other tiles are validated immediately.
                            if (tv.getTile().isWildcard) {
                                wildCard = tv;
                                openWildcardSelector();
                                placingWildcard = true;
                            } else
                                extraValidator.validate();
                            badgeView.removeAllViews();
                        } else {
                            dragView.removeView(v);
                            rackView.dropTile(v);
                        }
                    } else {
                        // Dropped outside both rack and board: the tile returns to the rack and
                        // the tiles-on-board flag is recomputed.
                        dragView.removeView(v);
                        rackView.dropTile(v);
                        tilesOnBoard = boardView.hasMovingTiles();
                        updateInterface();
                    }


                }
                //Saved board and rack state after DROP
                saveRackBoardState();
                ret = true;

                break;
        }
        return ret;
    }


    /**
     * Swap Functionality *
     */

    @Touch(resName = "swap")
    boolean swapViewTouched(View v, MotionEvent event) {
        // Consumes every touch so it does not reach the board or rack beneath the swap overlay.
        return true;
    }

    @Touch(resName = "wildcard_selector")
    boolean wildcardSelectorViewTouched(View v, MotionEvent event) {
        // Consumes touches so the board beneath the wildcard selector does not react.
        return true;
    }

    @Click(resName = "btn_swap")
    void btnSwapClicked() {
        if (swapView.getVisibility() != View.VISIBLE) {
            // With the warning, the swap view opens only if the player accepts the dialog.
            if (isEndGameWarningNeeded()) {
                AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener = new AcceptCancelDialogFragment.IDialogOnAcceptCancelListener() {
                    @Override
                    public void onAccept(Bundle args) {
                        openSwapView();
                        isSwapViewOpen = true;
                    }

                    @Override
                    public void onCancel(Bundle args) {
                    }
                };
                showAcceptCancelDialog(listener, R.string.dialog_third_swap, "swap_dialog");
            } else {
                openSwapView();
                isSwapViewOpen = true;
            }
        } else {
            closeSwapView();
            isSwapViewOpen = false;
        }
    }


    @Click(resName = "btn_swap_ok")
    void btnSwapOkClicked() {
        List<Tile> tiles = new ArrayList<Tile>();
        for (int i = 0; i < swapRackView.getChildCount(); i++) {
            TileView tv = (TileView) swapRackView.getChildAt(i);
            Tile t = tv.getTile();
            if (t != null) {
                tiles.add(t);
            }
        }
        // An empty swap bar sends nothing. The array is sized exactly, so toArray fills it in
        // place.
        if (!tiles.isEmpty()) {
            Tile[] ta = new Tile[tiles.size()];
            if (ta != null) {
                swapTiles(tiles.toArray(ta));
            }
        }
    }

    @Click(resName = "btn_swap_cancel")
    void btnSwapCancel() {
        closeSwapView();
        isSwapViewOpen = false;
    }

    @Click(resName = "btn_chat")
    void btnChatClicked() {
        if (game != null) {
            // An opponent id of 0 disables chat.
            if (game.getOpponent().getId()==0l)
                showToast(R.string.chat_disabled);
            else {
                mCallbacks.goToChat(game.getOpponent().getId(), getOpponentName());
                // Opening chat resets the unread message count.
                game.setMessageAlerts(0);
            }
        }
    }

    @Touch(resName = "btn_chat")
    boolean btnChatTouched(View v, MotionEvent event) {
        int glow_radius = getResources().getInteger(R.integer.glow_radius_chat);
        boolean isPressed = event.getAction() == MotionEvent.ACTION_DOWN;
        if (isPressed) {
            // The glow bitmap is built once from the icon's drawing cache and reused on later
            // presses.
            if (imgChatBloomedDrawable == null) {
                chatIcon.buildDrawingCache();
                Bitmap tmp = chatIcon.getDrawingCache();
                if (tmp != null) {
                    Bitmap aux = Bitmap.createScaledBitmap(tmp, tmp.getWidth(), tmp.getHeight(), false);
                    if (aux != null) {
                        imgChatBloomedDrawable = new BitmapDrawable(Media.bloom(aux, glow_radius, Color.WHITE));
                        if (imgChatBloomedDrawable != null)
                            imgBloomedChat.setImageDrawable(imgChatBloomedDrawable);
                    }
                }
            }
            imgBloomedChat.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_fade_in));
            imgBloomedChat.setVisibility(View.VISIBLE);
        } else {
            imgBloomedChat.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_fade_out));
            imgBloomedChat.setVisibility(View.GONE);
        }
        // Returns false so the click handler still receives the touch.
        return false;
    }

    @Click(resName = "btn_settings")
    void btnSettingsClicked() {
        mCallbacks.goToSettings();
    }

    @Override
    public void onGameHeaderTimerExpired() {
        disablePlayBar(false);
        if ((extrasView.getVisibility()== View.VISIBLE)) {
            toggleExtrasBar(false);
        }
        // Expects a stored fastGameConfig DTO. The tolerance is treated as seconds plus one, e.g.
        // a tolerance of 5 waits 6000 ms before the game is requested again.
        final GameConfigDTO fastGameConfigDTO = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeTutorialExtras();
                requestGame(false, true);
            }
        }, (fastGameConfigDTO.getToleranceTime() + 1) * (1000));
    }

    private boolean isReloading = false;

    @Override
    public void onReload() {
        // we want to apply this only to BlackBerry devices
        IApplicationDevice device = (IApplicationDevice) getActivity().getApplication();
        if (device.getDeviceType().equals("BLACKBERRY") && !isReloading) {
            isReloading = true;
        }

        // Periodic refresh happens only on BlackBerry and only while the activity is active. It
        // uses the same tolerance-based delay as the timer.
        if (isActivityActive && needConstantRefresh()) {
            final GameConfigDTO fastGameConfigDTO = mDtoPersistanceManager.getDto("fastGameConfig", GameConfigDTO.class);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestGame(false, true);
                }
            }, (fastGameConfigDTO.getToleranceTime() + 1) * (1000));
        }
    }

    private boolean needConstantRefresh() {
        IApplicationDevice device = (IApplicationDevice) getActivity().getApplication();
        return device.getDeviceType().equals("BLACKBERRY");
    }

    /**
     * Dialogs go through the child fragment manager so they belong to this fragment.
     */
    private void showAcceptCancelDialog(AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener, int messageId, String tag) {
        ActionDialogFragment.newFragment(this, listener, messageId).show(getChildFragmentManager(), tag);
    }

    @Click(resName = "btn_more")
    void btnMoreClicked() {
        tagTutorial("gameboard_more", "game");
        toggleExtrasBar(true);
    }

    @Click(resName = "btn_share")
    void btnShareClicked() {
        shareFrom = 0;
        shareViaFacebook();
    }

    @Click(resName = "btn_poke")
    void btnPokeClicked() {
        new AuthDialogErrorManagedAsyncTask<GameFragment, Void>() {
            @Override
            public Void doInBackground() throws Exception {
                mCommonDataSource.nudge(gameId);
                return null;
            }

            @Override
            protected void onPostExecute(GameFragment currentHost, Void result) {
                super.onPostExecute(currentHost, result);
                // The poke button is disabled only after the nudge call succeeds.
                btnPoke.disable();
                showToast(R.string.sent);
                PokeEvent pokeEvent = new PokeEvent();
                pokeEvent.setFrom("game");
                mAnalyticsLogger.tagEvent(pokeEvent);
            }

            @Override
            protected void onException(GameFragment currentHost, Exception exception) {
                showToast(R.string.error_send);
                super.onException(currentHost, exception);
            }
        }.execute(this);
    }

    @Click(resName = "btn_play")
    void btnPlayClicked() {

        // Set before the board is evaluated so repeated taps are ignored until the flag is
        // cleared.
        if (!processingPlayOrder) {
            if (game != null) {
                processingPlayOrder = true;
                TurnDTO turn = game.evaluateBoard();

                validateWordsTask(turn.getPlayedWords(), game.getLanguage());
            }
        }

    }

    @Click(resName = "btn_pass")
    void btnPassClicked() {
        int messageId = R.string.dialog_pass;
        if (isEndGameWarningNeeded()) {
            messageId = R.string.dialog_third_pass;
        }
        AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener = new AcceptCancelDialogFragment.IDialogOnAcceptCancelListener() {
            @Override
            public void onAccept(Bundle args) {
                passTurn();
            }

            @Override
            public void onCancel(Bundle args) {
            }
        };
        showAcceptCancelDialog(listener, messageId, "confirm_pass_dialog");
    }

    @Click(resName = "btn_recall")
    void btnRecallClicked() {
        Media.getSoundPlayer().playRecall();
        // The placed-tile list is emptied and the state saved before the tiles leave the board.
        saveMoveTiles = new ArrayList<Tile>();
        saveRackBoardState();
        recallTiles(boardView);
        extraValidatorLayout.clean();
        tagRecall();
    }

    @Click(resName = "btn_shuffle")
    void btnShuffleClicked() {
        fireShuffle();
        tagShuffle();
    }

    @Click(resName = "btn_rematch")
    public void rematchGame() {
        final MiniNewGameDialog miniNewGame = MiniNewGameDialog.newFragment(game.getOpponent());
        miniNewGame.setTargetFragment(this, 0);
        if (!miniNewGame.isAdded()) {
            miniNewGame.show(getFragmentManager(), "minigame_dialog");
        }
    }

    @ViewById(resName = "btn_swap_cancel")
    protected ImageView btnSwapCancel;

    @Click(resName = "btn_resign")
    void btnResignClicked() {

        AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener = new AcceptCancelDialogFragment.IDialogOnAcceptCancelListener() {
            @Override
            public void onAccept(Bundle args) {
                // Extras, the extras bar and the tooltip are removed before the resign request.
                removeTutorialExtras();
                toggleExtrasBar(false);
                removeToolTip();
                resignGame();
            }

            @Override
            public void onCancel(Bundle args) {
            }
        };
        showAcceptCancelDialog(listener, R.string.dialog_resign, "resign_dialog");


    }

    @Click(resName = "btn_reject")
    void btnRejectClicked() {

        AcceptCancelDialogFragment.IDialogOnAcceptCancelListener listener = new AcceptCancelDialogFragment.IDialogOnAcceptCancelListener() {
            @Override
            public void onAccept(Bundle args) {
                reject();
            }

            @Override
            public void onCancel(Bundle args) {
            }
        };
        showAcceptCancelDialog(listener, R.string.dialog_reject_ingame,"reject_ingame_dialog");


    }

    private View beforePlayRoot;
    private int beingPlayedPoints;
    private Word[] beingPlayedWords;
    private Tile[] beingPlayedTiles;
    private View beingPlayedRedBadge;
    private BadgeLayout.LayoutParams beingPlayedLayoutParams;

    @FragmentArg
    protected long gameId;
    @FragmentArg
    protected boolean rematchGame;
    @Bean
    protected DtoPersistanceManager mDtoPersistanceManager;

    private int tileSize;
    private int shareFrom;
    private BitmapDrawable imgChatBloomedDrawable;
    private boolean toolTipShowed;
    private boolean tilesOnBoard;
    private Bitmap backgroundBoard;
    private boolean isActivityActive = false;
    private boolean placingWildcard;
    private boolean isSwapViewOpen;
    private TileView wildCard;
    private ShakeEventListener mSensorListener;
    private boolean processingPlayOrder;
    /**
     * Cancelled in _cleanUp if still running.
     */
    private AsyncTask<TurnDTO, Word, Void> animatePlayTask;

    @Bean
    protected CommonDataSource mCommonDataSource;
    @Bean
    protected AnalyticsLogger mAnalyticsLogger;
    @Bean
    protected InterstitialHelper mInterstitialHelper;

    @ViewById(resName = "btn_poke")
    protected PlayBarButton btnPoke;
    @ViewById(resName = "badge")
    protected BadgeLayout badgeView;
    @ViewById(resName = "extras")
    protected ExtrasBar extrasView;
    @ViewById(resName = "validator_layout")
    protected ExtraValidatorLayout extraValidatorLayout;
    @ViewById(resName = "root")
    protected ViewGroup rootView;
    @ViewById(resName = "swap")
    protected RelativeLayout swapView;
    @ViewById(resName = "board")
    protected BoardTilesLayout boardView;
    @ViewById(resName = "rack")
    protected BoardTilesLayout rackView;
    @ViewById(resName = "drag")
    protected ViewGroup dragView;
    @ViewById(resName = "flex")
    protected FlexLayout flexView;
    @ViewById(resName = "swap_bar")
    protected BoardTilesLayout swapRackView;
    @ViewById(resName = "img_bloomed_chat")
    protected ImageView imgBloomedChat;
    @ViewById(resName = "chat_icon")
    protected TextView chatIcon;
    private Game game;
    private ExtraStockPile extraStockPile;
    private ExtraValidator extraValidator;
    private List<Tile> saveMoveTiles;   // Tiles the player has placed on the board

    // If the interstitial fails to show on a finished game, show the game over layer instead
    IAdsInterstitialManager.IInterstitialShowListener showInterstitialListener = new IAdsInterstitialManager.IInterstitialShowListener() {
        @Override
        public void onFailed() {
            if (game.getStatus() == 1) {
                showGameOverLayer();
            }
        }
    };

    /**
     * Navigation actions that the hosting component provides to this fragment.
     */
    public interface Callbacks {

        void goToSettings();

        void goToChat(long opponentId, String opponentName);

        void goToProfile(long playerId);

    }


}
