package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabenex.apalabrados.APIHelper;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.apalabrados.domain.video_reward.VideoReward;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.ExtraValidator;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.TournamentAdsInfo;
import com.drabenex.apalabrados.model.TournamentAdsInfoList;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.DialogTag;
import com.drabenex.apalabrados.views.AdGameStatusView;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.PlayBarButton;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements View.OnTouchListener, ValidateExtraDialog.Callback, VideoValidateExtraDialog.Callback, ExtrasBar.IExtrasListener, GameHeaderTimerView.GameHeaderTimerListener, ChatManager.IChatEventCallback, INotificationListener {

    public static String FREE_VALIDATOR_EXTRA = "free_validator_extra";
    public static String SHOW_VALIDATE_DIALOG_ON_LOAD = "validate_dialog_onload.2";
    public static String SHOW_EXTRAS_TUTORIAL = "show_extras_tutorial";
    public ValidatorSubscription.STATE state = ValidatorSubscription.STATE.DISABLED;
    protected DrabenexGamesPreferences mPreferences;
    protected RelativeLayout playerBox;
    protected RelativeLayout opponentBox;
    protected ViewGroup rootView;
    private RotateAnimation rotateExtraAnimation;
    private Animation.AnimationListener onExtrasButtonListener;
    protected BoardTilesLayout boardView;
    protected BoardTilesLayout rackView;
    private Game game;
    protected TextView chatIcon;
    protected ImageView imgChatBgDrawable;
    private BitmapDrawable imgChatBloomedDrawable;
    protected TextView txtPlayerPoints;
    protected TextView txtOpponentPoints;
    protected TextView txtRemainingTiles;
    private boolean tilesOnBoard;
    protected GameHeaderTimerView headerTimerView;
    private Animation shakeAnimation;
    private ImageView imgMore;
    protected PlayBarButton btnPass;
    protected PlayBarButton btnPlay;
    protected PlayBarButton btnPoke;
    protected PlayBarButton btnRecall;
    protected PlayBarButton btnRematch;
    protected PlayBarButton btnShare;
    protected PlayBarButton btnShuffle;
    protected PlayBarButton btnResign;
    protected PlayBarButton btnReject;
    protected ExtrasBar extrasView;
    protected ImageView extrasArrow;
    protected AdGameStatusView statusView;
    private DisplayMetrics dm;
    private boolean toolTipShowed;
    private List<Tile> saveMoveTiles;
    private boolean isProVersion;
    protected PlayBarButton btnMore;
    protected PlayBarButton btnSwap;
    protected APIHelper apiHelper;
    private ExtraValidator extraValidator;
    private boolean instantStateSaved;
    private boolean isSwapViewOpen;
    private VideoReward videoReward;
    SharedPreferences videoValidatorShared;

    private void setChatNotifications(int notificationsCount) {
        if (notificationsCount == 0) {
            imgChatBgDrawable.setImageResource(R.drawable.icon_chat_white_alpha);
            chatIcon.setText("");
            imgChatBloomedDrawable = null;
        } else {
            imgChatBgDrawable.setImageResource(R.drawable.icon_chat_white_active_alpha);
            // Counts above 99 show as 99. Zero shows no text and the inactive icon.
            chatIcon.setText(String.valueOf(notificationsCount > 99 ? 99 : notificationsCount));
            imgChatBloomedDrawable = null;
        }
    }

    private boolean isEndGameWarningNeeded() {
        // True only after exactly two passed turns, and only when at least one side has scored.
        return game != null && game.getTurnsPassed() == 2 && (game.getUserPoints() > 0 || game.getOpponentPoints() > 0);
    }

    private String getOpponentName() {
        String opponentName = game.getOpponent().getName();

        // A null or empty display name falls back to the username.
        if (opponentName == null || opponentName.equals(""))
            return game.getOpponent().getUsername(getActivity());
        else
            return opponentName;
    }

    public void setHeaderTimer() {
        if (game.isFastGame()) {
            headerTimerView.setVisibility(View.VISIBLE);
            // isStatus(1) is what updateInterface treats as an ended game; the countdown stops
            // there.
            if (game.isStatus(1))
                headerTimerView.stopCountdown();
            else if (game.getOpponent().getId() == 0 && !game.isPlayersTurn())
                headerTimerView.stopCountdown();
            else
                headerTimerView.initCountdown(game.getFastGameRemainingTime() * 1000, game.isPlayersTurn());
        } else {
            headerTimerView.setVisibility(View.GONE);
        }
    }

    private void loadTournamentBanner(final TournamentAdsInfoList bannerInfoList, Game game) {
        final TournamentAdsInfo tournamentAdsInfo = bannerInfoList.getTournamentInfoForTag(game.getTag());
        // With no tournament info for this game's tag, no sponsor image is set.
        if (tournamentAdsInfo != null) {
            tournamentAdsInfo.getSponsorBitmap(getActivity(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource == null)
                        return;

                    statusView.setSponsorImage(resource);
                    // A click listener is attached only when the sponsor link is non-empty.
                    if (tournamentAdsInfo.getLink().length() > 0) {
                        statusView.setSponsorClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tournamentAdsInfo.getLink()));
                                startActivity(browserIntent);
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Button state is applied in layers. First it is set by turn and tilesOnBoard, then overridden
     * for an ended game, then for the first phase, and last for an opponent with id 0. Later
     * blocks win, so keep this order.
     */
    public void updateInterface() {
        if (game == null) {
            return;
        }
        // Scores
        txtPlayerPoints.setText(String.valueOf(game.getUserPoints()));
        txtOpponentPoints.setText(String.valueOf(game.getOpponentPoints()));

        // The plural form is picked from the same count that is shown.
        String tilesRemaining = getResources().getQuantityString(R.plurals.tiles_remaining, game.getRemainingTiles(), game.getRemainingTiles());
        txtRemainingTiles.setText(tilesRemaining);

        ////////////////////////////////
        // Buttons.
        ///////////////////////////////

        // Enable always.
        btnMore.enable();
        btnShuffle.enable();
        btnRecall.enable();

        // Evaluated Play/PASS/SWAP/SHARE buttons.
        btnPlay.enabled(game.isPlayersTurn());

        btnShare.enabled(!game.isPlayersTurn());

        btnPass.enabled(game.isPlayersTurn());

        btnSwap.enabled(game.isPlayersTurn());

        // With tiles on the board, the player sees Play instead of Pass. Share is shown only on
        // the opponent's turn.
        if (tilesOnBoard) {
            btnShare.setVisibility(game.isPlayersTurn() ? View.GONE : View.VISIBLE);
            btnPlay.setVisibility(game.isPlayersTurn() ? View.VISIBLE : View.GONE);
            btnPass.setVisibility(View.GONE);
        } else {
            btnShare.setVisibility(game.isPlayersTurn() ? View.GONE : View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            btnPass.setVisibility(game.isPlayersTurn() ? View.VISIBLE : View.GONE);

        }

        // Recall and Shuffle are never visible together.
        btnRecall.setVisibility(tilesOnBoard ? View.VISIBLE : View.GONE);
        btnShuffle.setVisibility(tilesOnBoard ? View.GONE : View.VISIBLE);


        // Swap option button is not displayed for opponent.
        if (game.isPlayersTurn()) {
            btnSwap.setVisibility(View.VISIBLE);
            btnPoke.setVisibility(View.GONE);
        } else {
            btnPoke.setVisibility(View.VISIBLE);
            btnSwap.setVisibility(View.GONE);
        }

        btnPoke.enabled(game.canNudge());

        btnMore.enabled(!game.isStatus(1));
        btnResign.enabled(!game.isStatus(1));


        // Rematch button.
        btnRematch.setVisibility(game.isStatus(1) ? View.VISIBLE : View.GONE);

        // If game has ended.
        if (game.isStatus(1)) {

            // Disable actions.
            btnPlay.disable();
            btnPass.disable();
            btnShare.disable();
            btnShuffle.disable();

            // Some circumstances can make rematch not possible.
            if (game.getOpponent() != null && game.getOpponent().getId() != -1L)
                btnRematch.enable();

            btnSwap.disable();
            btnReject.disable();

            // Swap stays visible but disabled after the game ends.
            btnSwap.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            btnPass.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            btnPoke.setVisibility(View.GONE);
        }

        // First Phase
        if (!game.isPlayersTurn() && game.getTurnsPlayed() == 0)
            btnShare.disable();

        // Status view
        if (statusView != null)
            statusView.setGameStatusText(game);

        // Opponent with id 0
        if (game.getOpponent() != null && game.getOpponent().getId() == 0) {
            btnPoke.disable();
            btnShare.disable();
            btnRematch.disable();
            btnResign.disable();
            btnResign.setInvisible();
            btnReject.disable();
        }

        setToolTip();
    }

    private void showValidateFirstTimeDialog() {
        if(game != null && game.getGameDTO() != null) {
            ExtraInfoDTO validatorExtraInfo =
                    ExtraInfoDTO.getExtraByKey("VALIDATOR", game.getGameDTO().getExtras());

            // Both preferences default to true, so the dialog is offered until one is stored as
            // false.
            boolean showValidateExtraDialog = mPreferences.getBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, true);
            final boolean isFreeValidator = mPreferences.getBoolean(FREE_VALIDATOR_EXTRA, true);
            // This marks the validator extra as free or not before the checks below. getExtraByKey
            // must return non-null here.
            validatorExtraInfo.setFree(isFreeValidator);

            // Offered only in the player's first turns (turns played 0 or 1), and only while the
            // validator is neither enabled nor used.
            if(!getActivity().isFinishing() && !extraValidator.isEnabled() && showValidateExtraDialog &&
                    game.isPlayersTurn() && game.getTurnsPlayed() <= 1 && !validatorExtraInfo.isUsed()) {
                final ValidateExtraDialog validateExtraDialog =
                        ValidateExtraDialog.newFragment(getContext(), this, true, extraValidator.getExtraInfo());
                validateExtraDialog.show(getChildFragmentManager(), DialogTag.GET_VALIDATOR.getValue());
            }
        }
    }


    private void showVideoValidate() {
        if(game != null && game.getGameDTO() != null) {
            // The watched-at value is stored per game id. Integer.MIN_VALUE means nothing has been
            // stored for this game.
            int watchedAt = videoValidatorShared.getInt(String.valueOf(game.getId()), Integer.MIN_VALUE);
            videoReward.setWatchedAt(watchedAt);
            ExtraInfoDTO validatorExtraInfo = ExtraInfoDTO.getExtraByKey("VALIDATOR", game.getGameDTO().getExtras());
            // Read before the async call, so the callback uses the preference as it was when the
            // request started.
            final boolean showValidateExtraDialog = mPreferences.getBoolean(SHOW_VALIDATE_DIALOG_ON_LOAD, true);
            if(shouldCheckForSubscription(validatorExtraInfo)) {
                apiHelper.getValidatorSubscriptionState(new APIHelper.ValidatorSubscriptionStateCallback() {

                    @Override
                    public void validatorSubscriptionStateResponse(ValidatorSubscription.STATE validatorState, String packageName) {
                        // The response arrives later, so the fragment may be detached or have
                        // saved its state by then. Showing a dialog after onSaveInstanceState
                        // would make the fragment transaction throw.
                        if (!canShowDialog() || isPlayerSubscribed(validatorState))
                            return;

                        // The renew dialog takes priority over the first-turns offer.
                        if (videoReward.isFirstTurnWithoutReward(game.getTurnsPlayed())) {
                            VideoValidateExtraDialog validateExtraDialog =
                                            VideoValidateExtraDialog.newRenewFragment(GameFragment.this, extraValidator.getCost());
                            validateExtraDialog.show(getChildFragmentManager(), DialogTag.GET_VIDEO_VALIDATOR.getValue());

                        } else if (showValidateExtraDialog && game.getTurnsPlayed() <= 1) {
                            // Pro versions get the paid validator dialog; other versions get the
                            // video one.
                            if(isProVersion) {
                                final ValidateExtraDialog validateExtraDialog =
                                        ValidateExtraDialog.newFragment(getContext(), GameFragment.this, false, extraValidator.getExtraInfo());
                                validateExtraDialog.show(getChildFragmentManager(), DialogTag.GET_VALIDATOR.getValue());
                            } else {
                                VideoValidateExtraDialog validateExtraDialog =
                                        VideoValidateExtraDialog.newNormalFragment(GameFragment.this, extraValidator.getCost());
                                validateExtraDialog.show(getChildFragmentManager(), DialogTag.GET_VIDEO_VALIDATOR.getValue());
                            }
                        }
                    }
                });
            }

        }

    }

    /**
     * isAdded() is checked first, so getActivity() is non-null when isFinishing() runs.
     */
    private boolean canShowDialog() {
        return isAdded() && !getActivity().isFinishing() && !instantStateSaved;
    }

    private boolean isPlayerSubscribed(ValidatorSubscription.STATE validatorState) {
        return validatorState == ValidatorSubscription.STATE.SUBSCRIBED || validatorState == ValidatorSubscription.STATE.UNSUBSCRIBED;
    }

    private boolean shouldCheckForSubscription(ExtraInfoDTO validatorExtraInfo) {
        return !extraValidator.isEnabled() && game.isPlayersTurn() && !validatorExtraInfo.isUsed();
    }

    protected void closeExtrasBar() {
        if (extrasView.getVisibility() == View.VISIBLE) {
            toggleExtrasBar(false);
        }
    }

    /**
     * Closing slides the bar down by its own height and rotates the icon from 45 back to 0.
     * Opening does the reverse. The height is read at call time, so before layout it is 0 and
     * nothing slides.
     */
    protected void toggleExtrasBar(boolean fromGame) {
        int visible = extrasView.getVisibility();

        TranslateAnimation animation;

        if (visible == View.VISIBLE) {

            removeTutorialExtras();

            rackView.setVisibility(View.VISIBLE);

            rotateExtraAnimation = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation = new TranslateAnimation(0, 0, 0, extrasView.getHeight());

            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            anim.setDuration(300);
            anim.setFillAfter(true);
            extrasArrow.startAnimation(anim);

            btnMore.setText(com.drabenex.chatxmpp.R.string.more);
            setToolTip();
            enablePlayBar();
            // A swap view that was open before the bar opened is restored when the bar closes.
            if(isSwapViewOpen) openSwapView();

        } else {

            if(isSwapViewOpen) closeSwapView();

            rotateExtraAnimation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation = new TranslateAnimation(0, 0, extrasView.getHeight(), 0);

            btnMore.setText(com.drabenex.chatxmpp.R.string.close);

            displayExtrasArrow();

            // The extras tutorial shows on every opening while this preference is unset or true.
            if(mPreferences.getBoolean(SHOW_EXTRAS_TUTORIAL, true)) {
                removeToolTip();
                showTutorialExtrasLayer(fromGame);
            }

            disablePlayBar(true);
        }

        animation.setDuration(300);
        // Fill-after keeps the end position once the 300 ms animation finishes.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        rotateExtraAnimation.setStartOffset(0);
        rotateExtraAnimation.setDuration(300);
        rotateExtraAnimation.setFillAfter(true);
        rotateExtraAnimation.setAnimationListener(onExtrasButtonListener);
        imgMore.startAnimation(rotateExtraAnimation);
        extrasView.startAnimation(animation);
    }

    private void displayExtrasArrow() {
        extrasArrow.setVisibility(View.VISIBLE);

        int[] locationInWindow = new int[2];
        btnMore.getLocationInWindow(locationInWindow);
        int[] extraViewLocationInWindow = new int[2];
        extrasView.getLocationInWindow(extraViewLocationInWindow);
        locationInWindow[1] = extraViewLocationInWindow[1];

        // dm must already be set, because getMetrics fills it in place.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The window-versus-screen offset is the display height minus the root view height. For
        // example, 1920 - 1776 = 144.
        int actionBarHeight = dm.heightPixels - rootView.getMeasuredHeight();
        int marginSpace = isKindleFire() ? 78 : 0;

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) extrasArrow.getLayoutParams();
        // Centers the arrow under the More button. For example, button x 100, width 80 and arrow
        // width 20 give 100 + 40 - 10 = 130.
        marginParams.leftMargin = locationInWindow[0] + (btnMore.getWidth() / 2) - (extrasArrow.getWidth() / 2);
        // Kindle Fire models get 78 extra pixels of top margin.
        marginParams.topMargin = locationInWindow[1] + extrasView.getHeight() - actionBarHeight + marginSpace;
        extrasArrow.bringToFront();

        ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        extrasArrow.startAnimation(anim);
    }

    private boolean isKindleFire() {
        // Matches manufacturer "Amazon" with model "Kindle Fire" or any model starting with "KF".
        return Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire")
                || Build.MODEL.startsWith("KF"));
    }

    /**
     * The fade and making the score boxes unclickable happen only when must is true. The buttons
     * are disabled either way.
     */
    private void disablePlayBar(boolean must) {
        if (must) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            txtRemainingTiles.startAnimation(animation);
            opponentBox.startAnimation(animation);
            playerBox.startAnimation(animation);
            opponentBox.setClickable(false);
            playerBox.setClickable(false);
        }
        btnPass.disable();
        btnPlay.disable();
        btnPoke.disable();
        btnRecall.disable();
        btnRematch.disable();
        btnShuffle.disable();
        btnShare.disable();
        btnSwap.disable();
    }

    /**
     * Ends with updateInterface, so buttons return to what the game state allows rather than all
     * enabled.
     */
    private void enablePlayBar() {
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        txtRemainingTiles.startAnimation(animation);
        opponentBox.startAnimation(animation);
        playerBox.startAnimation(animation);
        opponentBox.setClickable(true);
        playerBox.setClickable(true);
        updateInterface();
    }

    private void fillRackFromString(final String savedRack, boolean playShakeAnim) {

        // An empty rack string adds no tiles.
        if (savedRack.length() > 0) {

            final String[] rackSplitted = savedRack.split(",");

            Tile current;

            for (String cTile : rackSplitted) {

                current = new Tile(cTile);
                current.setMoveable(true);
                current.setPoints(game.getPointsForLetter(current.getLetter()));

                final TileView tv = new TileView(getActivity());
                tv.setTile(current);

                rackView.dropTile(tv);

                if (playShakeAnim) {

                    // The touch listener is removed while the shake runs and restored when it
                    // ends, so a tile can't be dragged mid-shake. Each tile starts shaking 200 ms
                    // late.
                    shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            tv.setOnTouchListener(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tv.setOnTouchListener(GameFragment.this);
                        }
                    });
                    shakeAnimation.setStartOffset(200);
                    tv.startAnimation(shakeAnimation);
                }
            }
        }
    }

    /**
     * Entries are "letter|position[|x]". A missing or non-numeric position throws here, because
     * this method does not catch it.
     */
    private void fillBoardFromString(final String savedBoard) {
        if (savedBoard.length() > 0) {

            // All-or-nothing: if any saved position is already taken on the game board, every
            // saved board tile goes back to the rack.
            boolean isTileAvailable = validateTileAvailable(savedBoard.split(","));
            String[] rackSplitted = savedBoard.split(",");

            for (String cTile : rackSplitted) {

                String[] tileSplitted = cTile.split("\\|");
                String letter = tileSplitted[0];
                int position = Integer.parseInt(tileSplitted[1]);

                Tile current = new Tile(letter);
                current.setMoveable(true);
                current.setPoints(game.getPointsForLetter(current.getLetter()));
                if (tileSplitted.length > 2) current.isWildcard = true;

                TileView tv = new TileView(getActivity());
                tv.setTile(current);
                tv.setOnTouchListener(this);

                if (!isTileAvailable) {
                    current.setBoardPosition(-1);
                    rackView.dropTile(tv);
                    tilesOnBoard = false;
                } else {
                    toolTipShowed = true;
                    removeToolTip();

                    // The board is 15 cells wide.
                    int row = position / 15;
                    int col = position % 15;

                    if (row < 0 || col < 0) {
                        current.setBoardPosition(-1);
                        rackView.dropTile(tv);
                    } else {
                        tilesOnBoard = true;
                        // Only tiles actually placed on the board are recorded as part of the
                        // pending move.
                        saveMoveTiles.add(current);
                        current.setBoardPosition(position);
                        boardView.dropTile(tv, row, col);
                    }
                }
            }
        }
    }

    /**
     * Returns false at the first saved position the game board already holds a tile in.
     */
    private boolean validateTileAvailable(String[] rackSplitted){
        for (int i = 0; i < rackSplitted.length; i++) {
            String[] split = rackSplitted[i].split("\\|");
            int position = Integer.parseInt(split[1]);

            if(game.getBoard().getTileInPosition(position) != null){
                return false;
            }
        }
        return true;
    }


    /**
     * Checks a saved "rack:board" string against the tiles the game says are in the rack. Each
     * rack entry and each board entry must use up a distinct rack tile, so duplicate letters are
     * counted. Any parse error returns false instead of throwing.
     */
    private boolean validateSavedRackBoardState(String current_state) {

        try{

            String[] separated = current_state.split(":");

            if(separated == null || separated.length < 1)
                return false;

            Tile[] userTilesInRack = game.getUserTilesInRack();

            List<String> userTilesInRackToString = new ArrayList<String>();

            int rackTilesCount = 0;

            for (Tile tile : userTilesInRack) {
                if(tile != null) {
                    rackTilesCount++;
                    userTilesInRackToString.add(tile.getLetter());
                }
            }

            int tileCounter = 0;

            if(separated[0].length() > 0) {
                String[] rackTiles = separated[0].split(",");
                tileCounter += rackTiles.length;

                for (String tile : rackTiles) {
                    // In the rack part, "-" stands for a tile whose letter is a single space.
                    if(tile.equals("-")) tile = " ";
                    if(!userTilesInRackToString.remove(tile))
                        return false;
                }
            }

            if(separated.length > 1) {

                String[] boardTiles = separated[1].split(",");
                tileCounter += boardTiles.length;

                String aux;

                for (int i = 0; i < boardTiles.length; i++) {
                    String[] split = boardTiles[i].split("\\|");

                    aux = split[0];
                    // A board entry with a third field is a wildcard, and it is matched against
                    // the space-lettered tile, not its shown letter.
                    if(split.length > 2)
                        aux = " ";

                    if(!userTilesInRackToString.remove(aux))
                        return false;
                }
            }

            // The saved string must account for every non-null rack tile. For example, 7 rack
            // tiles saved as 4 rack entries plus 3 board entries gives true. Only 6 entries gives
            // false, even if all of them matched.
            return tileCounter == rackTilesCount;

        }catch(Exception ex){
            return false;
        }
    }

    /**
     * The board part is placed before the rack part. Board entries that can't go on the board are
     * dropped into the rack ahead of the saved rack tiles.
     */
    private void loadRackBoardTilesState(String saved) {
        String[] split = saved.split(":");
        // With no ":" or nothing after it, only the rack is restored.
        if(split.length > 1) {
            fillBoardFromString(split[1]);
        }
        fillRackFromString(split[0], false);
    }
}
