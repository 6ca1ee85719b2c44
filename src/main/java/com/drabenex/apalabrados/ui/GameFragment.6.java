package com.drabenex.apalabrados.ui;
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

import com.drabenex.R;
import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.StarViewHelper;
import com.drabenex.apalabrados.analyticsevent.CheckWordEvent;
import com.drabenex.apalabrados.datasource.dto.ExtraInfoDTO;
import com.drabenex.apalabrados.datasource.dto.WordsValidationDTO;
import com.drabenex.apalabrados.dialog.MiniNewGameDialog;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.model.WordValidator;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtrasBar;
import com.drabenex.apalabrados.views.GameHeaderTimerView;
import com.drabenex.apalabrados.views.StarShape;
import com.drabenex.apalabrados.views.TextShape;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.LoadingDialogFragment;
import com.drabenex.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EFragment(resName = "game")
public class GameFragment extends NavigationFragment<GameFragment.Callbacks>
        implements View.OnTouchListener, INotificationListener,
        ExtrasBar.IExtrasListener, MiniShopDialogFragment.IShopListener, GameHeaderTimerView.GameHeaderTimerListener,
MiniNewGameDialog.IMiniNewGameCallback {

    public static String SHOW_TRY_EXTRAS_TUTORIAL = "show_try_extras_tutorial";

    public interface Callbacks {
        void goToSettings();
        void goToChat(long groupId, String sessionId);
        void goToProfile(long playerId);
    }

    /**
     * The empty background step makes requestGame run later on the UI thread, in onPostExecute,
     * rather than inside the caller.
     */
    private class RetryLoadingGameTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            requestGame(false, true);
        }
    }

    private class OnTranslateAnimationListener implements Animation.AnimationListener {
        private final View traveler;
        private View decoy;

        public OnTranslateAnimationListener(View traveler, View decoy) {
            this.traveler = traveler;
            this.decoy = decoy;
        }

        /**
         * The decoy is hidden rather than removed; recallTiles clears translateView later.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            traveler.setVisibility(View.VISIBLE);
            decoy.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

	/**
	 * Like the retry task, this defers the dialog to onPostExecute on the UI thread; the red badge
	 * is attached before it runs.
	 */
	private class ShowBeforePlayTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) {
            // The flag must be cleared here as well, since the dialog is the end of this play
            // order.
            processingPlayOrder = false;
			showBeforePlayDialog();
		}

        @Override
        protected void onPreExecute() {
            flexView.fullZoomOut();

            // A view that already has a parent cannot be added again; addView would throw, so the
            // badge is attached only once.
            if (beingPlayedRedBadge != null && beingPlayedRedBadge.getParent() == null) {
                badgeView.addView(beingPlayedRedBadge, beingPlayedLayoutParams);
            }
        }
	}

    public void validateWordsTask(final Word[] words, final String languageCode) {
        MultiValueMap<String, Word> wordMap = new LinkedMultiValueMap<String, Word>();
        for (Word word : words) {
            wordMap.add(word.getWord(), word);
        }
        String loadingText = getString(R.string.loading);
        new DialogErrorManagedAsyncTask<GameFragment, WordsValidationDTO>(loadingText) {
            @Override
            protected void onPreExecute(FragmentActivity activity) {
                // Without a game nothing can be validated: a reload is scheduled and this task is
                // cancelled before the loading dialog is shown.
                if (GameFragment.this.game == null) {
                    new RetryLoadingGameTask().execute();
                    cancel();
                } else {
                    // Clears badges from any earlier check before the new total badge is built.
                    GameFragment.this.badgeView.removeAllViews();
                    GameFragment.this.beingPlayedWords = GameFragment.this.game.getBeingPlayedWords();
                    GameFragment.this.beingPlayedTiles = GameFragment.this.game.getBeingPlayedTiles();
                    if (GameFragment.this.beingPlayedTiles != null && GameFragment.this.beingPlayedTiles.length > 0) {
                        GameFragment.this.beingPlayedPoints = 0;
                        boolean isVertical = false;
                        int length = 0;
                        int row = 0;
                        int col = 0;
                        if (GameFragment.this.beingPlayedWords != null) {
                            for (Word w : GameFragment.this.beingPlayedWords) {
                                GameFragment.this.beingPlayedPoints += w.getPoints();
                                if (w.isPrimary()) {
                                    isVertical = w.isVertical();
                                    length = w.getWord().length();
                                    // the board is 15 squares wide
                                    row = w.getLastPosition() / 15;
                                    // A last position of 37 gives row 2, col 7, the square the
                                    // badge is anchored to.
                                    col = w.getLastPosition() % 15;
                                }
                            }
                        }
                        // bonus for playing all seven tiles at once
                        if (GameFragment.this.beingPlayedTiles.length == 7) {
                            // For example, words worth 30 points played with all seven tiles show
                            // a badge of 70.
                            GameFragment.this.beingPlayedPoints += 40;
                        }
                        // Built with addToLayer false, so it is not attached here;
                        // ShowBeforePlayTask.onPreExecute adds it after zooming out, using the
                        // layout params this call stores.
                        GameFragment.this.beingPlayedRedBadge = GameFragment.this.showPointsBadge(0, 0, 0, true,
                                isVertical, length, row, col, Color.rgb(237, 28, 36), Color.rgb(190, 30, 45),
                                GameFragment.this.beingPlayedPoints, false);
                    }
                    super.onPreExecute(activity);
                }
            }

            @Override
            public WordsValidationDTO doInBackground() throws Exception {
                WordsValidationDTO dto;
                if (GameFragment.this.beingPlayedWords == null) {
                    GameFragment.this.processingPlayOrder = false;
                    dto = new WordsValidationDTO();
                    dto.setWrong(new ArrayList<>());
                    // When no words are being played, a single placeholder entry sends
                    // onPostExecute into its error branch, which shows the mispositioned-tiles
                    // toast instead of a word list.
                    dto.getWrong().add("dummy_wrong_word");
                } else {
                    // The test flag replaces the language code with "TEST" for every check.
                    dto = GameFragment.this.wordValidator.checkWords(GameFragment.this.testLanguage ? "TEST"
                            : languageCode, words);
                }
                return dto;
            }

            @Override
            protected void onPostExecute(GameFragment currentHost, WordsValidationDTO result) {
                if (result.getWrong().size() == 0 && GameFragment.this.beingPlayedWords != null) {
                    CheckWordEvent event = new CheckWordEvent();
                    event.setResult("valid");
                    if (result instanceof WordValidator.CacheWordsValidationDTO) {
                        event.setType("local");
                    } else {
                        event.setType("api");
                    }
                    GameFragment.this.mAnalyticsLogger.tagEvent(event);
                    new ShowBeforePlayTask().execute();
                } else {
                    if (GameFragment.this.beingPlayedWords == null) {
                        GameFragment.this.showToast(R.string.error_tiles_mispositioned);
                    } else {
                        CheckWordEvent event = new CheckWordEvent();
                        event.setResult("invalid");
                        if (result instanceof WordValidator.CacheWordsValidationDTO) {
                            event.setType("local");
                        } else {
                            event.setType("api");
                        }
                        GameFragment.this.mAnalyticsLogger.tagEvent(event);
                        String errorMessage;
                        if (result.getWrong().size() == 1) {
                            String lastWord = (String) result.getWrong().get(0);
                            errorMessage = String.format(GameFragment.this.getString(R.string.error_wrong_word),
                                    "'" + lastWord + "'");
                        } else {
                            int size = result.getWrong().size() - 1;
                            String lastWord = (String) result.getWrong().get(size);
                            // This changes the result list itself. Three wrong words A, B, C give
                            // "'A', 'B'" and "'C'" as the two format arguments.
                            result.getWrong().remove(lastWord);
                            String wrongWords = "'" + TextUtils.join("', '", result.getWrong()) + "'";
                            errorMessage = String.format(GameFragment.this.getString(R.string.error_wrong_words),
                                    wrongWords, "'" + lastWord + "'");
                        }
                        Toast.makeText(currentHost.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    Media.getSoundPlayer().playError();
                }
                // The play flag is cleared on every outcome, and on exceptions below, so a failed
                // check never blocks the next play.
                GameFragment.this.processingPlayOrder = false;
                super.onPostExecute(currentHost, result);
            }

            @Override
            protected void onException(GameFragment currentHost, Exception exception) {
                GameFragment.this.processingPlayOrder = false;
                super.onException(currentHost, exception);
            }
        }.execute(this);
    }

    private void showLoadingDialog() {
        // Looking the dialog up by tag reuses one the fragment manager already holds, so at most
        // one is shown.
        LoadingDialogFragment dialog = (LoadingDialogFragment) getChildFragmentManager().findFragmentByTag("loading_dialog");
        if (dialog == null) {
            dialog = LoadingDialogFragment.newFragment(getString(R.string.loading));
        }
        loadingDialog = dialog;
        try {
            if (!loadingDialog.isAdded()) {
                loadingDialog.show(getChildFragmentManager(), "loading_dialog");
            }
        } catch (Exception ex) {
            Logger.e("GameActivity", ex.getMessage(), ex );
        }
    }

    private void dismissLoadingDialog() {
        // The tagged instance is preferred because the field may hold a dialog that was never
        // added.
        LoadingDialogFragment dialog = (LoadingDialogFragment) getChildFragmentManager().findFragmentByTag("loading_dialog");
        if (dialog == null) {
            dialog = loadingDialog;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                Logger.e("GameActivity", ex.getMessage(), ex);
            }
        }
    }

    private boolean testLanguage = false;

	@Bean
	protected DrabenexGamesPreferences mPreferences;
	
	@ViewById(resName = "root")
	protected ViewGroup rootView;

    @ViewById(resName = "badge")
    protected BadgeLayout badgeView;

    @ViewById(resName = "board")
    protected BoardTilesLayout boardView;

    @ViewById(resName = "rack")
    protected BoardTilesLayout rackView;

    @ViewById(resName = "translate")
    protected ViewGroup translateView;

	private WordValidator wordValidator;
	private boolean fireAfterPlayTask;
    private boolean processingPlayOrder;
    private BadgeLayout.LayoutParams beingPlayedLayoutParams;
	private View beingPlayedRedBadge;
	private Tile[] beingPlayedTiles;
	private Word[] beingPlayedWords;
	private int tileSize;
	private boolean tilesOnBoard;
	private int beingPlayedPoints;
	private boolean placingWildcard;
	private Game game;
	private List<Tile> saveMoveTiles;
	private View tutorialTryExtras;

    private TileView wildCard;
    private LoadingDialogFragment loadingDialog;

    @Bean
    protected AnalyticsLogger mAnalyticsLogger;

	/**
	 * Only badges tagged with the Integer 1 are hidden; tags of any other type or value stay
	 * visible.
	 */
	private void hideBadgeViews() {
		for(int i  = 0; i < badgeView.getChildCount(); i++) {
			View child = badgeView.getChildAt(i);
			if ( child != null && child.getTag() != null && child.getTag().equals(1)) {
				child.setVisibility(View.GONE);
			}
		}
	}

    private Animation.AnimationListener badgesHidingListener;


    private void showMultiplicationBadge(int tag, int row, int col, int shaderStartColor, int shaderEndColor, String text) {
		View badgeView = new View(getActivity());
		badgeView.setTag(tag);
		badgeView.setPadding(0, 0, 0, 0);
		BadgeLayout.LayoutParams layoutParams = new BadgeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.row = row;
		layoutParams.col = col;
		ShapeDrawable starShape = new ShapeDrawable(new StarShape(5));
		starShape.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, 20, shaderStartColor, shaderEndColor, Shader.TileMode.CLAMP));
		starShape.getPaint().setShadowLayer(1f, 1f, 1f, 0xCC000000);
		starShape.getPaint().setStyle(Paint.Style.FILL);
		starShape.getPaint().setAntiAlias(true);
		
		ShapeDrawable textShape = new ShapeDrawable(new TextShape(text, 2.75f));
		textShape.getPaint().setTextAlign(Paint.Align.CENTER);
		textShape.getPaint().setTypeface(Media.getDefaultBoldTypeface());
		textShape.getPaint().setColor(0xFFFFFFFF);
		textShape.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		textShape.getPaint().setAntiAlias(true);
		
		LayerDrawable badgeDrawable = new LayerDrawable(new Drawable[] { starShape, textShape });
		
		badgeView.setBackgroundDrawable(badgeDrawable);
		

		AnimationSet as = new AnimationSet(true);

		// The new view has no layout yet, so getLeft and getTop are 0 and this is a plain 100 px
		// rise.
		Animation ta = new TranslateAnimation(badgeView.getLeft(), badgeView.getLeft(), badgeView.getTop(), badgeView.getTop() - 100);

		// Tag 1 badges fade out and report to badgesHidingListener; all others fade in.
		if  (tag == 1) {
			Animation aa =  new AlphaAnimation(1f, 0f);
			as.addAnimation(aa);
			as.setAnimationListener(this.badgesHidingListener);
		} else {
			Animation aa =  new AlphaAnimation(0f, 1f);
			as.addAnimation(aa);
		}
		as.addAnimation(ta);
		Animation sa = new ScaleAnimation(1.5f, 2.0f, 1.5f, 2.0f, 0, 0);
		sa.setStartOffset(0);
		as.addAnimation(sa);
		as.setDuration(3000);

		badgeView.setAnimation(as);
		this.badgeView.addView(badgeView, layoutParams);
	}

	
	/**
	 * gaps is the word length: the badge slides along gaps - 1 tiles to the anchor square, e.g. 5
	 * letters with 40 px tiles start 160 px before it.
	 */
	private View showPointsBadge(int tag, int duration, int startOffset,
			boolean fixed, boolean vertical, int gaps, int row, int col,
			int shaderStartColor, int shaderEndColor, int points, boolean addToLayer) {
		View badgeView = new View(getActivity());
        badgeView.setTag(tag);
        badgeView.setPadding(0, 0, 0, 0);
        // Every call replaces this shared field, and ShowBeforePlayTask attaches the red badge
        // with whatever params the most recent call left here.
        beingPlayedLayoutParams = new BadgeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        beingPlayedLayoutParams.row = row;
        beingPlayedLayoutParams.col = col;
		


		AnimationSet as = new AnimationSet(true);
		Animation ta;
		
		if (vertical) {
			int gap = (boardView.getTileHeight() * (gaps - 1));
			int left = badgeView.getLeft();
			int top = badgeView.getTop();
			ta = new TranslateAnimation(left, left, top - gap, top);
		} else {
			int gap =  (boardView.getTileWidth() * (gaps - 1));
			int left = badgeView.getLeft();
			int top = badgeView.getTop();
			ta = new TranslateAnimation(left - gap, left, top, top);
		}
		
		as.addAnimation(ta);
		
		// Fixed badges stay after the animation through setFillAfter; the others pulse, fade in
		// over 375 ms, then fade and rise 100 ms after duration.
		if (fixed) {
			StarViewHelper.setStarShapeAsBitmap(badgeView, shaderStartColor, shaderEndColor, points,
					this.boardView.getTileHeight());
            if  (tag == 1) {
                Animation aa =  new AlphaAnimation(1f, 0f);
                as.addAnimation(aa);
                as.setAnimationListener(this.badgesHidingListener);
            } else {
                Animation aa =  new AlphaAnimation(0f, 1f);
                as.addAnimation(aa);
            }
			as.setFillAfter(true);
			as.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override public void onAnimationEnd(Animation animation) {
					if (!GameFragment.this.tilesOnBoard) {
                        Media.getSoundPlayer().playCountingPoints();
                    } else {
                        // With tiles still on the board, the badges are cleared one second after
                        // the count ends.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                GameFragment.this.badgeView.removeAllViews();
                            }
                        }, 1000);
                    }
					if (GameFragment.this.fireAfterPlayTask) {
						new Handler().postDelayed(new Runnable() {
	                        public void run() {
	                            showAfterPlayLayer();
	                        }
	                    }, 1500);
						// The flag is reset so the after-play layer is scheduled only once.
						GameFragment.this.fireAfterPlayTask = false;
					}
				}
			});
		} else {
			StarViewHelper.setStarShapeAsCompound(badgeView, shaderStartColor, shaderEndColor, points,
					this.boardView.getTileHeight());

			Animation sa = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f, 0, 0);
			sa.setStartOffset(375);
			as.addAnimation(sa);

			Animation aafi = new AlphaAnimation(0f, 1f);
			aafi.setDuration(375);
			aafi.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!GameFragment.this.tilesOnBoard) {
                        SoundPlayer sp = Media.getSoundPlayer();
                        if (sp != null) {
                            sp.playPartialWord();
                        }
                    }
				}
			});
			as.addAnimation(aafi);

			Animation da = new TranslateAnimation(badgeView.getLeft(), badgeView.getLeft(), badgeView.getTop(), badgeView.getTop() - 100);

			Animation aafo = new AlphaAnimation(1f, 0f);
			aafo.setStartOffset(duration + 100);
			as.addAnimation(aafo);
			as.setAnimationListener(this.badgesHidingListener);

			da.setStartOffset(duration + 100);

			as.addAnimation(da);
		}

		as.setStartOffset(startOffset);
		as.setDuration(duration);

		badgeView.setAnimation(as);
		if (addToLayer) {
            this.badgeView.addView(badgeView, beingPlayedLayoutParams);
        }

		return badgeView;
	}

    private void translateTile(
            TileView traveler, BoardTilesLayout origin, BoardTilesLayout destination, int position) {

        int[] locO = new int[2];
        int[] locD = new int[2];
        int[] locR = new int[2];

        // The start point must be read before removeView below, while the traveler is still laid
        // out in its origin container.
        traveler.getLocationInWindow(locO);

        int dcol = position % destination.getColumns();
        int drow = position / destination.getColumns();

        destination.getLocationInWindow(locD);
        locD[0] = locD[0] + (destination.getTileWidth() * dcol);
        locD[1] = locD[1] + (destination.getTileHeight() * drow);

        translateView.getLocationInWindow(locR);

        // A view has only one parent, so it leaves the origin before dropTile places it in the
        // destination.
        origin.removeView(traveler);

        traveler.setVisibility(View.INVISIBLE);

        destination.dropTile(traveler, drow, dcol);

        // The decoy is what the user sees moving; the real tile sits hidden at its destination
        // until OnTranslateAnimationListener swaps them.
        final TileView decoy = new TileView(getActivity());
        decoy.setTile(traveler.getTile());
        final float percentSize = 1.12f;
        // The decoy is 12% larger than a tile, e.g. tileSize 50 gives 56 px.
        translateView.addView(decoy, new ViewGroup.LayoutParams((int) (tileSize * percentSize), (int) (tileSize * percentSize)));

        Animation sa = new ScaleAnimation(1f, tileSize / destination.getTileWidth(), 1f,
                tileSize / destination.getTileHeight());

        // All points are made relative to translateView, because the decoy is animated inside it.
        Animation ta = new TranslateAnimation(locO[0] - locR[0], locD[0] - locR[0], locO[1] - locR[1], locD[1] - locR[1]);

        final AnimationSet as = new AnimationSet(true);
        as.addAnimation(sa);
        as.addAnimation(ta);

        as.setDuration(400);
        // Tiles start one after another: position 3 starts 180 ms in, position 4 at 240 ms.
        as.setStartOffset(position * 60);
        as.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);
        as.setAnimationListener(new OnTranslateAnimationListener(traveler, decoy));
        decoy.setAnimation(as);
    }

	private void fireShuffle() {
        final SoundPlayer soundPlayer = Media.getSoundPlayer();
        soundPlayer.playShuffle();
		rackView.shuffleTiles();
	}

    private void recallTiles(final BoardTilesLayout container) {
        List<TileView> tileViews = new ArrayList<TileView>();

        int count = container.getChildCount();

        // Tiles are collected first and moved in a second loop, because translateTile removes
        // children and would shift the indexes of this loop.
        for (int i = 0; i < count; i++) {
            TileView tv = (TileView) container.getChildAt(i);

            Tile t = tv.getTile();
            if (t.isMoveable()) {
                if (t.isWildcard) {
                    t.setLetter(null);
                    wildCard = null;
                    hideWildcardSelector();
                    placingWildcard = false;
                }
                if (saveMoveTiles.contains(tv.getTile())) {
                    saveMoveTiles.remove(tv.getTile());
                    // A board position of -1 marks the tile as back off the board.
                    tv.getTile().setBoardPosition(-1);
                }
                tileViews.add(tv);

            }
        }

        int i = 0;
        // One free rack square is needed for each recalled tile, as squares[i++] reads exactly
        // that many.
        int[] squares = this.rackView.getFreeSquarePositions(tileViews.size());

        // Clears decoys left over from earlier moves; they were only made invisible when their
        // animations ended.
        this.translateView.removeAllViews();
        for (TileView tileView : tileViews) {
            translateTile(tileView, container, this.rackView, squares[i++]);
        }
        tilesOnBoard = false;
        updateInterface();
    }


    private View currentLayer;
    private boolean showsOverlay = false;

    private void addLayer(View overlay) {
        // Adding the current overlay again does nothing, and nothing is added before the root view
        // is bound.
        if ((this.currentLayer != null && this.currentLayer.equals(overlay)) || this.rootView == null) {
            return;
        }
        this.removeLayer();
        this.currentLayer = overlay;
        this.rootView.addView(this.currentLayer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeLayer() {
        if (this.currentLayer != null) {
            this.rootView.removeView(this.currentLayer);
            this.currentLayer = null;
            showsOverlay = false;
        }
    }

    public boolean showsLayer() {
        return showsOverlay;
    }

    private void showTutorialLayer() {
        tagTutorial("tutorial_show");
        removeToolTip();
        hideExtrasNotAvailable(this.game.getGameDTO().getExtras());
        showsOverlay = true;
        addLayer(tutorialTryExtras);
        // The tutorial is shown once; the preference stays false from now on.
        mPreferences.putBoolean(SHOW_TRY_EXTRAS_TUTORIAL, false);
    }

    private void hideExtrasNotAvailable(List<ExtraInfoDTO> extras) {
        if (ExtraInfoDTO.getExtraByKey("STOCK_PILE", extras).isDisabled()) {
            this.tutorialTryExtras.findViewById(R.id.ll_stockpile).setVisibility(View.GONE);
        }
        if (ExtraInfoDTO.getExtraByKey("VALIDATOR", extras).isDisabled()) {
            this.tutorialTryExtras.findViewById(R.id.ll_validate).setVisibility(View.GONE);
        }
        if (ExtraInfoDTO.getExtraByKey("WORD_DEFINITION", extras).isDisabled()) {
            this.tutorialTryExtras.findViewById(R.id.ll_dictionary).setVisibility(View.GONE);
        }
    }
}
