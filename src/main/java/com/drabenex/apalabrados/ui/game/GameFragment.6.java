package com.drabenex.apalabrados.ui.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;
import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.StarViewHelper;
import com.drabenex.apalabrados.analyticsevent.CheckWordEvent;
import com.drabenex.apalabrados.datasource.dto.WordsValidationDTO;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.model.WordValidator;
import com.drabenex.apalabrados.ui.game.animation.listener.EndAnimationListener;
import com.drabenex.apalabrados.ui.game.animation.listener.OnTranslateAnimationListener;
import com.drabenex.apalabrados.ui.game.dialogs.ValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.dialogs.VideoValidateExtraDialog;
import com.drabenex.apalabrados.ui.game.enums.Duration;
import com.drabenex.apalabrados.ui.game.tasks.RetryLoadingGameTask;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.StarShape;
import com.drabenex.apalabrados.views.TextShape;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.chat.ChatManager;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@SuppressLint("InflateParams")
public class GameFragment extends NavigationFragment<GameCallbacks> implements View.OnTouchListener, ValidateExtraDialog.Callback, VideoValidateExtraDialog.Callback, ExtrasBar.IExtrasListener, GameHeaderTimerView.GameHeaderTimerListener, ChatManager.IChatEventCallback, INotificationListener {

    /*Tile being played - 7 or less*/
    private Tile[] beingPlayedTiles;

    /*Words being played*/
    private Word[] beingPlayedWords;

    //Points being played, 40 more if 7 are played
    private int beingPlayedPoints;

    //Red Badge View
    private View beingPlayedRedBadge;

    private WordValidator wordValidator;

    private boolean showsOverlay;
    private View currentLayer;
    private boolean fireAfterPlayTask;
    protected SoundPlayer mSoundPlayer;
    protected ViewGroup rootView;
    private boolean processingPlayOrder;
    private boolean tilesOnBoard;

    protected BoardTilesLayout rackView;
    protected BoardTilesLayout boardView;
    protected BadgeLayout badgeView;
    private int tileSize;
    protected ViewGroup translateView;

    private BadgeLayout.LayoutParams beingPlayedLayoutParams;

    protected AnalyticsLogger mAnalyticsLogger;

    /**
     * Controls game's logic.
     */
    private Game game;

    private TileView wildCard;

    private boolean placingWildcard;

    private List<Tile> saveMoveTiles;

    //When set, words are validated against the "TEST" language instead of the game's one
    private boolean testLanguage = false;

    private Animation.AnimationListener badgesHidingListener;

    /**
     * Its background step does nothing. It only orders UI work: zoom out and attach the badge
     * first, then show the dialog.
     */
    private class ShowBeforePlayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The flag is cleared before the dialog opens, so the dialog may issue a new play
            // order.
            processingPlayOrder = false;
            showBeforePlayDialog();
        }

        @Override
        protected void onPreExecute() {
            //Zoom out
            flexView.fullZoomOut();

            // The badge is added only when it has no parent. Adding a view that already has a
            // parent throws.
            if(beingPlayedRedBadge != null && beingPlayedRedBadge.getParent() == null) {
                badgeView.addView(beingPlayedRedBadge, beingPlayedLayoutParams);
            }
        }
    }

    //Validates the words being played and shows the points badge meanwhile
    public void validateWordsTask(final Word[] words, final String languageCode) {
        MultiValueMap<String, Word> wordsMap = new LinkedMultiValueMap<String, Word>();
        for (Word w : words)
            wordsMap.add(w.getWord(), w);

        final String loading = getString(com.drabenex.chatxmpp.R.string.loading);
        // Inside the anonymous task, "this" is the task, so the fragment is captured here for
        // RetryLoadingGameTask.
        final GameFragment instance = this;
        DialogErrorManagedAsyncTask<GameFragment, WordsValidationDTO> task = new DialogErrorManagedAsyncTask<GameFragment, WordsValidationDTO>(loading) {

            @Override
            protected void onPreExecute(FragmentActivity activity) {
                // When no game is loaded, loading is retried and this validation is cancelled, so
                // doInBackground never runs.
                if (GameFragment.this.game == null) {
                    //Game not loaded, retry loading it
                    RetryLoadingGameTask retryLoadingGameTask = new RetryLoadingGameTask(instance);
                    retryLoadingGameTask.execute();
                    cancel();
                } else {
                    // Old badges are removed before the new one is built.
                    clearBadgeView();

                    //Show beingPlayed badge
                    beingPlayedWords = GameFragment.this.game.getBeingPlayedWords();
                    beingPlayedTiles = GameFragment.this.game.getBeingPlayedTiles();
                    // A badge is shown only when tiles are being played. Points are recomputed
                    // from zero each time.
                    if (beingPlayedTiles != null && beingPlayedTiles.length > 0) {
                        boolean wordIsVertical = false;
                        int lastPrimaryWordLetters = 0;
                        int lastRow = 0;
                        int lastCol = 0;
                        beingPlayedPoints = 0;
                        if (beingPlayedWords != null) {
                            for (Word w : beingPlayedWords) {
                                beingPlayedPoints += w.getPoints();
                                if (w.isPrimary()) {
                                    wordIsVertical = w.isVertical();
                                    lastPrimaryWordLetters = w.getWord().length();
                                    // board is 15x15
                                    lastRow = w.getLastPosition() / 15;
                                    lastCol = w.getLastPosition() % 15;
                                }
                            }
                        }
                        // Bingo bonus: words worth 23 and 12 played with all seven tiles give 23 +
                        // 12 + 40 = 75.
                        if (beingPlayedTiles.length == 7)
                            beingPlayedPoints += 40;

                        // The badge is built but not attached (addToView is false).
                        // ShowBeforePlayTask attaches it later using beingPlayedLayoutParams. Type
                        // 0 keeps hideBadgeViews from hiding it.
                        beingPlayedRedBadge = showPointsBadge(0, 0, 0, true, wordIsVertical, lastPrimaryWordLetters, lastRow, lastCol, Color.rgb(237, 28, 36), Color.rgb(190, 30, 45), beingPlayedPoints, false);
                    }
                    super.onPreExecute(activity);
                }
            }

            @Override
            public WordsValidationDTO doInBackground() throws Exception {
                // With no words formed, a one-entry wrong list sends onPostExecute into the
                // failure branch. There the mispositioned-tiles toast is shown instead of this
                // placeholder word.
                if(beingPlayedWords == null) {
                    //No words where formed
                    processingPlayOrder = false;
                    WordsValidationDTO dummy = new WordsValidationDTO();
                    dummy.setWrong(new ArrayList<String>());
                    dummy.getWrong().add("dummy_wrong_word");
                    return dummy;
                } else {
                    // The test flag overrides the game's language code.
                    return wordValidator.checkWords(testLanguage?"TEST":languageCode, words);
                }
            }

            @Override
            protected void onPostExecute(GameFragment gameFragment, WordsValidationDTO validated) {
                // Success needs an empty wrong list and at least one formed word.
                if(validated.getWrong().size() == 0 && beingPlayedWords != null) {
                    //Show valid animated dialog
                    tagEvent(validated, "valid");
                    new ShowBeforePlayTask().execute();

                } else {
                    if (beingPlayedWords == null) {
                        showToast(com.drabenex.apalabrados.lite.R.string.error_tiles_mispositioned);
                    } else {
                        tagEvent(validated, "invalid");
                        String message;
                        if (validated.getWrong().size() == 1) {
                            String wrongWords = validated.getWrong().get(0);
                            message = String.format(getString(com.drabenex.apalabrados.lite.R.string.error_wrong_word), "'" + wrongWords + "'");
                        } else {
                            int lastIndex = validated.getWrong().size() - 1;
                            String lastWord = validated.getWrong().get(lastIndex);
                            // The last wrong word is taken out so it fills its own slot in the
                            // message. This changes the list in the result, after tagEvent has
                            // already logged it.
                            validated.getWrong().remove(lastWord);
                            String wrongWords = "'" + TextUtils.join("', '", validated.getWrong()) + "'";
                            message = String.format(getString(com.drabenex.apalabrados.lite.R.string.error_wrong_words), wrongWords, "'" + lastWord + "'");
                        }

                        Toast.makeText(gameFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    mSoundPlayer.playError();
                }
                processingPlayOrder = false;
                super.onPostExecute(gameFragment, validated);
            }

            private void tagEvent(final WordsValidationDTO validated, String result) {
                final CheckWordEvent checkWordEvent = new CheckWordEvent();
                checkWordEvent.setResult(result);
                // A cached result is tagged "local"; anything else is tagged "api".
                checkWordEvent.setType(validated instanceof WordValidator.CacheWordsValidationDTO ? "local" : "api");

                mAnalyticsLogger.tagEvent(checkWordEvent);
            }

            @Override
            protected void onException(GameFragment gameFragment, Exception e) {
                // The play flag must be cleared on failure too, or further play orders stay
                // blocked.
                processingPlayOrder = false;
                super.onException(gameFragment, e);
            }
        };
        task.execute(this);
    }

    private void hideBadgeViews() {
        for(int childIndex = 0; childIndex < badgeView.getChildCount(); childIndex++) {
            View view = badgeView.getChildAt(childIndex);
            // Tags are boxed Integers set from the badge type, so this hides only type-1 badges.
            if(view != null && view.getTag() != null && view.getTag().equals(1))
                view.setVisibility(View.GONE);
        }
    }

    private void showMultiplicationBadge(int type, int lastRow, int lastCol, int color1, int color2, String letterText) {
        final View view = new View(getActivity());
        view.setTag(type);
        view.setPadding(0, 0, 0, 0);
        BadgeLayout.LayoutParams p = new BadgeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.row = lastRow;
        p.col = lastCol;

        ShapeDrawable star = new ShapeDrawable(new StarShape(5));
        // The gradient spans y 0 to 20 and clamps beyond that.
        star.getPaint().setShader(new LinearGradient(0, 0, 0, 20, color1, color2, Shader.TileMode.CLAMP));
        star.getPaint().setShadowLayer(1f, 1f, 1f, 0xCC000000);
        star.getPaint().setStyle(Paint.Style.FILL);
        star.getPaint().setAntiAlias(true);

        ShapeDrawable text = new ShapeDrawable(new TextShape(letterText, 2.75f));
        text.getPaint().setTextAlign(Paint.Align.CENTER);
        text.getPaint().setTypeface(Media.getDefaultBoldTypeface());
        text.getPaint().setColor(0xFFFFFFFF);
        text.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        text.getPaint().setAntiAlias(true);

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{star, text});
        CompatibilityHelper.setBackground(view, drawable);

        AnimationSet aniSet = new AnimationSet(true);

        TranslateAnimation move = new TranslateAnimation(view.getLeft(),
                view.getLeft(), view.getTop(), view.getTop() - 100);

        // Type 1 fades out and reports through badgesHidingListener. Other types fade in.
        if(type == 1) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            aniSet.addAnimation(alphaAnimation);
            aniSet.setAnimationListener(badgesHidingListener);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            aniSet.addAnimation(alphaAnimation);
        }

        aniSet.addAnimation(move);

        // Pivot 0,0 grows the badge from its top-left corner, from 1.5x to 2x.
        Animation growAnimation = new ScaleAnimation(1.5f, 2f, 1.5f, 2f,
                0, 0);
        growAnimation.setStartOffset(0);
        aniSet.addAnimation(growAnimation);

        // Runs twice as long as a points badge step.
        aniSet.setDuration(Duration.BADGE.getValue() * 2);

        view.setAnimation(aniSet);

        // Adds the view to the layout
        badgeView.addView(view, p);
    }

    private Runnable showStarAsCompoundAction;
    private Runnable showStarAsBitmapAction;
    private View showPointsBadge(final int type, int duration, int startOffset, boolean bitmap, boolean lastWordVertical, int lastWordLetters, int lastRow, int lastCol, final int color1, final int color2, final int points, boolean addToView) {
        final View view = new View(getActivity());
        view.setTag(type);
        view.setPadding(0, 0, 0, 0);
        // Stored in a field so ShowBeforePlayTask can re-attach the badge. Each call overwrites
        // it.
        beingPlayedLayoutParams = new BadgeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        beingPlayedLayoutParams.row = lastRow;
        beingPlayedLayoutParams.col = lastCol;

        AnimationSet aniSet = new AnimationSet(true);

        TranslateAnimation move;
        // The badge slides from the first letter's cell to the last. For example, a 5-letter
        // horizontal word with 40px tiles starts 4 * 40 = 160px to the left.
        if(lastWordVertical) {
            move = new TranslateAnimation(view.getLeft(),
                    view.getLeft(), view.getTop() - (lastWordLetters - 1) * boardView.getTileHeight(), view.getTop());
        } else {
            move = new TranslateAnimation(view.getLeft() - (lastWordLetters - 1) * boardView.getTileWidth(),
                    view.getLeft(), view.getTop(), view.getTop());
        }

        aniSet.addAnimation(move);

        if(bitmap) {
            // Posted so the star is drawn once the board is laid out and its tile height is known.
            showStarAsBitmapAction = new Runnable() {
                @Override
                public void run() {
                    StarViewHelper.setStarShapeAsBitmap(view, color1, color2, points, boardView.getTileHeight());
                }
            };
            boardView.post(showStarAsBitmapAction);

            if(type == 1) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                aniSet.addAnimation(alphaAnimation);
                aniSet.setAnimationListener(badgesHidingListener);
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                aniSet.addAnimation(alphaAnimation);
            }
            // The final alpha is kept after the animation ends.
            aniSet.setFillAfter(true);
            // An AnimationSet keeps a single listener, so this one replaces the
            // badgesHidingListener set just above for type 1.
            aniSet.setAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // With tiles off the board the counting sound plays. Otherwise the badges are
                    // cleared one second later.
                    if(!tilesOnBoard) {
                        mSoundPlayer.playCountingPoints();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clearBadgeView();
                            }
                        }, 1000);
                    }

                    // This is a one-shot request. The flag is reset so the after-play layer is
                    // shown once per request.
                    if(fireAfterPlayTask) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAfterPlayLayer();
                            }
                        }, Duration.BADGE.getValue());
                        fireAfterPlayTask = false;
                    }
                }
            });
        } else {
            Animation grow = new ScaleAnimation(1f, 1.25f, 1f, 1.25f, 0, 0);
            // Growing waits for the initial fade-in to finish.
            grow.setStartOffset(Duration.INITIAL_WAIT.getValue());
            aniSet.addAnimation(grow);

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(Duration.INITIAL_WAIT.getValue());
            alpha.setAnimationListener(new EndAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(!tilesOnBoard)
                        mSoundPlayer.playPartialWord();
                }
            });
            aniSet.addAnimation(alpha);

            TranslateAnimation slide = new TranslateAnimation(view.getLeft(), view.getLeft(), view.getTop(), view.getTop() - 100);
            AlphaAnimation alpha2 = new AlphaAnimation(1, 0);
            // Fade-out and upward slide begin only after the badge has stayed for STAY plus the
            // given duration.
            alpha2.setStartOffset(Duration.STAY.getValue() + duration);
            aniSet.addAnimation(alpha2);
            aniSet.setAnimationListener(badgesHidingListener);

            slide.setStartOffset(Duration.STAY.getValue() + duration);
            aniSet.addAnimation(slide);

            showStarAsCompoundAction = new Runnable() {
                @Override
                public void run() {
                    StarViewHelper.setStarShapeAsCompound(view, color1, color2, points, boardView.getTileHeight());
                }
            };
            boardView.post(showStarAsCompoundAction);

        }

        // These apply to the whole set. The validation call passes 0 for both.
        aniSet.setStartOffset(startOffset);
        aniSet.setDuration(duration);

        view.setAnimation(aniSet);

        // Adds the view to the layout
        if(addToView)
            badgeView.addView(view, beingPlayedLayoutParams);

        return view;
    }

    private void clearBadgeView() {
        if(badgeView != null)
            badgeView.removeAllViews();
    }

    private void translateTile(final TileView tile, BoardTilesLayout layoutA, BoardTilesLayout layoutB, int slot) {
        int[] coord = new int[2];
        int[] dest = new int[2];
        int[] translate = new int[2];
        tile.getLocationInWindow(coord);
        // Slot to cell in the destination grid: with 7 columns, slot 10 is row 1, column 3.
        int col = slot % layoutB.getColumns();
        int row = slot / layoutB.getColumns();

        layoutB.getLocationInWindow(dest);
        dest[0] += col * layoutB.getTileWidth();
        dest[1] += row * layoutB.getTileHeight();

        translateView.getLocationInWindow(translate);

        // The real tile is moved at once but hidden. A copy in translateView animates the trip,
        // and OnTranslateAnimationListener gets both.
        layoutA.removeView(tile);
        tile.setVisibility(View.INVISIBLE);
        layoutB.dropTile(tile, row, col);

        final TileView copy = new TileView(getActivity());
        copy.setTile(tile.getTile());

        // The flying copy is drawn 12% larger than a rack tile.
        translateView.addView(copy, new ViewGroup.LayoutParams((int)(tileSize * 1.12f), (int)(tileSize * 1.12f)));

        ScaleAnimation scale = new ScaleAnimation(1, tileSize / layoutB.getTileWidth(), 1, tileSize / layoutB.getTileHeight());
        // Start and end are made relative to translateView, which hosts the copy.
        TranslateAnimation move = new TranslateAnimation(coord[0] - translate[0], dest[0] - translate[0], coord[1] - translate[1], dest[1] - translate[1]);

        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(scale);
        anim.addAnimation(move);
        anim.setDuration(Duration.RECALL.getValue());
        // Each slot starts 60 ms after the previous one, so recalled tiles arrive staggered.
        anim.setStartOffset(slot * 60);

        anim.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);

        anim.setAnimationListener(new OnTranslateAnimationListener(tile, copy));

        copy.setAnimation(anim);
    }

    private void fireShuffle() {
        mSoundPlayer.playShuffle();
        rackView.shuffleTiles();
    }


    private void recallTiles(BoardTilesLayout boardView) {
        List<TileView> moveTiles = new ArrayList<TileView>();
        int n = boardView.getChildCount();
        for (int idx = 0; idx < n; idx++) {
            TileView tile = (TileView) boardView.getChildAt(idx);
            Tile _tile = tile.getTile();
            // Only movable tiles go back. A recalled wildcard loses its letter, and the selector
            // is closed.
            if (_tile.isMoveable()) {
                if (_tile.isWildcard) {
                    _tile.setLetter(null);
                    wildCard = null;
                    hideWildcardSelector();
                    placingWildcard = false;
                }
                // Tiles saved as moved are forgotten and marked off-board with position -1.
                if (saveMoveTiles.contains(tile.getTile())) {
                    saveMoveTiles.remove(tile.getTile());
                    tile.getTile().setBoardPosition(-1);
                }
                moveTiles.add(tile);
            }
        }

        // One free rack slot is requested per recalled tile. Slots are used in list order.
        int[] freeSquaresIndex = rackView.getFreeSquarePositions(moveTiles.size());

        // Copies left from an earlier animation are dropped before new ones are added.
        translateView.removeAllViews();

        int position = 0;
        for (TileView tileView : moveTiles) {
            translateTile(tileView, boardView, rackView, freeSquaresIndex[position]);
            position++;
        }

        tilesOnBoard = false;
        updateInterface();
    }

    /**
     * Replaces the current overlay with the given one.
     *
     * @param overlay the new overlay to show
     */
    private void addLayer(View overlay) {
        // Re-adding the current overlay, or adding one before the root view exists, does nothing.
        if((currentLayer != null && currentLayer.equals(overlay)) || rootView == null)
            return;

        removeLayer();

        currentLayer = overlay;
        rootView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the current overlay's view from the layout.
     */
    private void removeLayer() {
        if (currentLayer != null) {
            rootView.removeView(currentLayer);
            currentLayer = null;
            // The overlay flag is cleared only when a layer was actually removed.
            showsOverlay = false;
        }
    }

    public boolean showsLayer() {
        return showsOverlay;
    }

    /**
     * Returns the opponent's Facebook name, or the visible username when there is none.
     */
    public String getCorrectOpponentUsername(Game game) {
        String facebookName = game.getOpponent().getFacebookName();
        // An empty or missing Facebook name falls back to the visible username.
        return StringUtils.isEmpty(facebookName)?game.getOpponent().getVisibleUsername():facebookName;
    }

}
