/*
 * Binds one dashboard row to a game and manages its inline option buttons and fast-game countdown.
 * loadWithGame wraps the GameDTO in a Game and inflates the row layout. It then fills the opponent
 * name, status line and info text, and shows either a running countdown or the "user - opponent"
 * score. A long press on a non-tournament row opens a GameOptionsView whose buttons depend on
 * status and turn. Each option callback tags an analytics event, forwards to IGameOptionListener
 * and mostly closes the options. The view owns its CountDownTimer, cancelling it on rebind and on
 * detach; expiry closes the options, drops the long-press handler and notifies the expiration
 * listener.
 */
package com.drabenex.apalabrados.views;

import static com.drabenex.gamescommon.view.GameOptionsView.GameOptions.CHAT;
import static com.drabenex.gamescommon.view.GameOptionsView.GameOptions.POKE;
import static com.drabenex.gamescommon.view.GameOptionsView.GameOptions.PROFILE;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.TimeUtils;
import com.drabenex.apalabrados.User;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.gamescommon.analyticsevent.DashboardActionEvent;
import com.drabenex.gamescommon.language.LanguageResourceMapper;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.view.AvatarView;
import com.drabenex.gamescommon.view.GameOptionsView;
import com.drabenex.gamescommon.view.GameOptionsView.GameOptions;
import com.drabenex.gamescommon.view.GameOptionsView.GameOptionsListener;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.utils.ServerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GameItemView extends RelativeLayout implements GameOptionsListener {

    private AvatarView userIcon;
    private IGameOptionListener gameOptionListener;
    private Game game;
    private TextView txtGameWith;
    private View containerScore;
    private TextView txtStatus;
    private TextView txtGameInfo;
    private TextView timeRemainingTextView;
    private CountDownTimer fastExpirationTimer;
    /**
     * Whole seconds left in a fast game, set at bind and on every tick; it is not updated after
     * the timer finishes.
     */
    private int fastGameRemainingTime;
    /**
     * Status cached at bind time; toggleContextOption reads this copy, not the game.
     */
    private int status;
    private View icoFlag;
    /**
     * Shared option sets; createGameOptions picks one by status and turn, and the button order
     * follows array order.
     */
    private static GameOptions[] pendingMyApprovalOptions = {PROFILE, CHAT, GameOptions.REJECT};
    private static GameOptions[] myTurnOptions = {PROFILE, CHAT, GameOptions.RESIGN};
    private static GameOptions[] theirTurnOptions = {PROFILE, CHAT, POKE, GameOptions.RESIGN};
    private static GameOptions[] gameOverOptions = {PROFILE, CHAT, GameOptions.DELETE, GameOptions.REMATCH};
    private LinearLayout gameOptionsViewContainer;
    private int gameOptionsBackground;
    private GameItemViewFastExpirationListener expirationListener;
    private View.OnClickListener onShow;
    private View.OnClickListener onHide;
    private View divider;
    /**
     * Time of the last accepted long press, 0 until the first, so the first press always passes
     * inIdleInterval.
     */
    private long timestamp;
    /**
     * Milliseconds during which further long presses are ignored after one is accepted.
     */
    private static final long IDLE_TIME = 1000;
    private AnalyticsLogger mAnalyticsLogger;

    public GameItemView(Context context) {
        super(context);
    }

    /**
     * Same as the one-argument constructor followed by loadWithGame, so the row is ready on
     * return.
     */
    public GameItemView(Context context, GameDTO gameDto, int statusColor) throws ParseException {
        super(context);
        loadWithGame(gameDto, statusColor);
    }

    /**
     * Stops the countdown so ticks no longer write into a detached row and onFinish cannot fire
     * expiry for it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fastExpirationTimer != null) {
            fastExpirationTimer.cancel();
        }
    }

    /**
     * Can run again on the same view to rebind it, so every step resets state left by an earlier
     * game. statusColor is applied to the status text as the last step.
     */
    public void loadWithGame(GameDTO gameDto, int statusColor) {
        this.game = new Game(gameDto);

        if (!game.belongsToTournament()) {
	        setLongClickable(true);
	        setOnLongClickListener(new OnLongClickListener() {
		        @Override
		        public boolean onLongClick(View v) {
			        toggleContextOption();
			        return true;
		        }
	        });
        } else {
	        // Clears a handler left by an earlier binding, since tournament rows must not open
	        // options.
	        setOnLongClickListener(null);
	        setLongClickable(false);
        }

        status = game.getStatus();
        // Without this, rebinding would inflate a second copy and findViewById would return the
        // old, first-found children.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        LayoutInflater.from(getContext()).inflate(R.layout.dashboard_game_item, this, true);
        containerScore = findViewById(com.drabenex.chatxmpp.R.id.dashboard_game_info_score);
        txtGameWith = (TextView) findViewById(com.drabenex.chatxmpp.R.id.opponent_text_view);
        txtStatus = (TextView) findViewById(com.drabenex.chatxmpp.R.id.dashboard_item_text1);
        txtGameInfo = (TextView) findViewById(com.drabenex.chatxmpp.R.id.dashboard_item_text2);
        icoFlag = findViewById(com.drabenex.chatxmpp.R.id.dashboard_item_flag_image);
        gameOptionsViewContainer = (LinearLayout) findViewById(R.id.game_option_buttons);
        timeRemainingTextView = (TextView) findViewById(com.drabenex.chatxmpp.R.id.right_info_text);
        userIcon = (AvatarView) findViewById(com.drabenex.chatxmpp.R.id.tile_left_view);
        divider = findViewById(com.drabenex.chatxmpp.R.id.divider);

	    // The avatar opens the profile only for a real opponent; ids 0 and absent opponents get no
	    // listener here.
	    if(game.getOpponent() != null && game.getOpponent().getId() != 0) {

		    OnClickListener listener = new OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    gameOptionListener.onProfileSelected(game.getOpponent());
			    }
		    };
		    userIcon.setOnClickListener(listener);

	    }

        // status 5: still waiting for an opponent
        if(status == 5) {
            txtGameWith.setText(R.string.awaiting_opponent);
        } else if (game.getOpponent().getId() == -1) {
            txtGameWith.setText(R.string.deleted_user_name);
	    } else {
	        // With id 0 the text depends on turn: the random-opponent label on the player's turn,
	        // otherwise the awaiting text.
	        if (game.getOpponent().getId() == 0) {
	            if (game.isPlayersTurn()) {
		            txtGameWith.setText(com.drabenex.chatxmpp.R.string.button_random_opponent);
	            } else {
		            txtGameWith.setText(R.string.awaiting_opponent);
	            }
	        } else {
		        String opponentName = game.getOpponent().getFacebookName();
		        // Prefers the Facebook name; a null or empty one falls back to the visible
		        // username.
		        if (opponentName == null || opponentName.equals("")) {
					opponentName = game.getOpponent().getVisibleUsername();
		        }

		        txtGameWith.setText(opponentName);
	        }
        }

        String secondText;
        if (game.belongsToTournament()) {
            // Tournament rows show time from server now until expiration, formatted into the
            // expiry string.
            secondText = String.format(getContext().getString(R.string.game_expired_time), toRemainingTime(game.getExpirationDate()));
        } else {
            secondText = String.format(getContext().getString(com.drabenex.chatxmpp.R.string.time_ago), toElapsedTime(game.getDateCreated()));

            // Status 1 only upper-cases the first character in US locale; other statuses get the
            // created prefix plus a space.
            if(game.isStatus(1)) {
                secondText = secondText.substring(0, 1).toUpperCase(Locale.US) + secondText.substring(1);
            } else {
                secondText = getContext().getString(R.string.created) + " " + secondText;
            }
        }

        String thirdText;

        // The count both picks the plural form and fills its format argument, so 1 and 7 tiles
        // choose different wordings.
        thirdText = getResources().getQuantityString(R.plurals.tiles_remaining, game.getRemainingTiles(), game.getRemainingTiles());


        userIcon.displayIconImage(game.getOpponent());
        initStatus(false, game);
        // Flag drawable and accessibility description both come from the same language mapping, so
        // they stay in step.
        icoFlag.setBackgroundResource(LanguageResourceMapper.getByString(game.getLanguage()).getFlagResource());
        icoFlag.setContentDescription(getContext().getString(LanguageResourceMapper.getByString(game.getLanguage()).getNameResource()));
        
        // The countdown appears only for unfinished fast games where it is the player's turn or an
        // opponent is assigned. All other rows show "user - opponent" points instead.
        // Rebinding must cancel the old timer, or two timers would write to the same text
        // view and both would fire expiry.
        if (fastExpirationTimer != null) {
            fastExpirationTimer.cancel();
        }
        if (game.isFastGame()
                && !game.isStatus(1)
                && (game.isPlayersTurn() || game.getOpponent().getId() != 0)) {

            timeRemainingTextView.setVisibility(View.VISIBLE);

            thirdText = getResources().getQuantityString(R.plurals.tiles_remaining, game.getRemainingTiles(), game.getRemainingTiles());

            // Red lightning icon marks the player's own turn; the plain one marks the opponent's.
            if (game.isPlayersTurn()) {
                Drawable d = getResources().getDrawable(R.drawable.icon_dash_ray_red);
                // setCompoundDrawables draws with the drawable's own bounds, so without setBounds
                // it would have zero size and not appear.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                timeRemainingTextView.setCompoundDrawables(d, null, null, null);
            } else {
                Drawable d = getResources().getDrawable(R.drawable.icon_dash_ray);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                timeRemainingTextView.setCompoundDrawables(d, null, null, null);
            }

            int remainingTime = game.getFastGameRemainingTime();
	        fastGameRemainingTime = game.getFastGameRemainingTime();

            // Zero or negative time runs expiry handling at once and starts no timer.
            if (remainingTime <= 0) {
                afterFastExpiration();
            } else {
                // Counts down remainingTime seconds in one-second ticks; each tick refreshes the
                // text and colour.
                fastExpirationTimer = new CountDownTimer(remainingTime * 1000, 1000) {
                    private SimpleDateFormat dateFormat = new SimpleDateFormat("m:ss", Locale.US);
                    {
                        // The Date here holds a duration, so UTC keeps any local offset out of it:
                        // 125000 ms formats as "2:05".
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
	                    // Integer division truncates, so 59999 ms left stores 59 seconds.
	                    fastGameRemainingTime = (int) (millisUntilFinished / 1000);
                        timeRemainingTextView.setText(dateFormat.format(new Date(millisUntilFinished)));

                        if (game.isPlayersTurn()) {
                            // On the player's turn the text turns red under 60 s and stays black
                            // at or above it; on the opponent's turn it is always gray.
                            if (millisUntilFinished < 60 * 1000) {
                                timeRemainingTextView.setTextColor(Color.RED);
                            } else {
                                timeRemainingTextView.setTextColor(Color.BLACK);
                            }
                        } else {
                            timeRemainingTextView.setTextColor(Color.GRAY);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Forces the final display to "0:00", since the last onTick may have shown
                        // a nonzero value.
                        timeRemainingTextView.setText(dateFormat.format(new Date(0)));

                        afterFastExpiration();
                    }
                };
                fastExpirationTimer.start();
            }
        } else {
            // Rows without a countdown reuse the same text view for the score, e.g. "120 - 95".
            timeRemainingTextView.setText(game.getUserPoints() + " - " + game.getOpponentPoints());
        }

        String infoDetail;
        // Only status 0 on the player's turn shows tiles remaining; every other row shows the time
        // text.
        if (game.isStatus(0) && game.isPlayersTurn()) {
            infoDetail = thirdText;
        } else {
            infoDetail = secondText;
        }
        txtGameInfo.setText(infoDetail);
        txtStatus.setTextColor(statusColor);
    }

    public int getFastGameRemainingTime() {
        return fastGameRemainingTime;
    }

    /**
     * Closes any open options and removes the long-press handler so they cannot be reopened. It
     * then passes this view to the listener, if one is set.
     */
    private void afterFastExpiration() {
        if (isShowingGameOptions()) {
            hideGameOptions();
        }
        setOnLongClickListener(null);

        if (expirationListener != null) {
            expirationListener.onGameItemViewExpired(this);
        }
    }

    /**
     * Selection order: status 1 takes the game-over set before turn is checked, and status 4 only
     * matters on the player's turn. With no opponent the view is returned with no options set.
     * Opponent id 0 also disables profile, chat, poke, reject and publish. POKE is disabled when
     * nudging is not allowed. PUBLISH is disabled when at most two turns were played and the last
     * turn type is 2 or 7.
     */
    private GameOptionsView createGameOptions(Game game) {
        GameOptionsView gameOptionsView = new GameOptionsView(getContext());

        GameOptions[] visibleOptions;
        if (game.isStatus(1)) {
            visibleOptions = gameOverOptions;
        } else if (game.isPlayersTurn()) { // my turn
            if (game.isStatus(4)) {
                visibleOptions = pendingMyApprovalOptions;
            } else {
                visibleOptions = myTurnOptions;
            }
        } else {
            visibleOptions = theirTurnOptions;
        }

        if (game.getOpponent() != null) {
            gameOptionsView.setGameOptions(this, visibleOptions);

            if (game.getOpponent().getId() != 0) {
                if (!game.canNudge()) {
                    gameOptionsView.disableGameOptions(POKE);
                }

            } else {
                gameOptionsView.disableGameOptions(PROFILE, CHAT, POKE, GameOptions.REJECT, GameOptions.PUBLISH);
            }

            int lastTurnType = game.getLastTurn().getType();
            boolean gameEnded = lastTurnType == 2 || lastTurnType == 7;

            if (game.getTurnsPlayed() <= 2 && gameEnded) {
                gameOptionsView.disableGameOptions(GameOptions.PUBLISH);
            }
        }

        return gameOptionsView;
    }

    /**
     * Applied when options are next shown, so it must be set before the first long press to take
     * effect.
     */
    public void setGameOptionsBackground(int gameOptionsBackground) {
        this.gameOptionsBackground = gameOptionsBackground;
    }

    private String toRemainingTime(String expirationDateStr) {
        Date searchDate = TimeUtils.parseDate(expirationDateStr);
        // Arguments run from server now to expiration, the reverse of toElapsedTime, which
        // measures from creation to now.
        return TimeUtils.toElapsedTime(getResources(),  ServerUtils.getServerTimeNow(getContext()).getTime(), searchDate.getTime());
    }

    private String toElapsedTime(String creationDateStr) {
        Date searchDate = TimeUtils.parseDate(creationDateStr);
        return TimeUtils.toElapsedTime(getResources(), searchDate.getTime(), ServerUtils.getServerTimeNow(getContext()).getTime());
    }

	private void stampTime() {
		timestamp = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * True for under 1000 ms after the last stamp: a stamp at t blocks a press at t+400 and
	 * accepts one at t+1000.
	 */
	private boolean inIdleInterval() {
		Calendar calendar = Calendar.getInstance();
		long timeSince = calendar.getTimeInMillis() - timestamp;

		return timeSince < IDLE_TIME;
	}

    /**
     * Only ever shows options, never hides them. Ignored presses and opponent id 0 return without
     * stamping; status 5 stamps but shows nothing.
     */
    private void toggleContextOption() {
        if (!inIdleInterval()) {
	        long opponentId = game.getOpponent().getId();
	        if (opponentId == 0) {
		        return;
	        }

	        stampTime();

            if (status != 5) {
                showGameOptions();
            }
        }
    }

    /**
     * The container's visibility is the only open/closed state; no separate flag is kept.
     */
    public boolean isShowingGameOptions() {
        return gameOptionsViewContainer.getVisibility() == View.VISIBLE;
    }

    public void hideGameOptions() {
        // Removing the children makes the next show rebuild options from the current game, e.g.
        // with POKE disabled after a nudge.
        gameOptionsViewContainer.removeAllViews();
        gameOptionsViewContainer.setVisibility(View.GONE);
        // onHide fires on every call, even when the options were already hidden.
        if (onHide != null) {
            onHide.onClick(GameItemView.this);
        }
    }

    private void showGameOptions() {
        // Builds only into an empty container, so repeated shows never add a second set; onShow
        // still fires each time.
        if (gameOptionsViewContainer.getChildCount() <= 0) {
            gameOptionsViewContainer.addView(createGameOptions(game));
            gameOptionsViewContainer.setBackgroundResource(gameOptionsBackground);
            gameOptionsViewContainer.setVisibility(View.VISIBLE);
        }

        if (onShow != null) {
            onShow.onClick(GameItemView.this);
        }
    }

    /**
     * Both must be set before any option or avatar click, since those paths call them directly.
     */
    public void setGameOptionListener(IGameOptionListener gameOptionListener, AnalyticsLogger analyticsLogger) {
        this.gameOptionListener = gameOptionListener;
        this.mAnalyticsLogger = analyticsLogger;
    }

    public void setGameItemViewFastExpirationListener(GameItemViewFastExpirationListener listener) {
        this.expirationListener = listener;
    }

    public void removeGameItemViewFastExpirationListener() {
        this.expirationListener = null;
    }

    public void setOnShowListener(View.OnClickListener listener) {
        this.onShow = listener;
    }

    public void setOnHideListener(View.OnClickListener listener) {
        this.onHide = listener;
    }

    public interface GameItemViewFastExpirationListener {
        void onGameItemViewExpired(GameItemView gameItemView);
    }

    /**
     * Checks run in order, so a status 1 game on the player's turn is logged as ended, not as your
     * turn.
     */
    private void tagDashboardEvent(String action) {
        DashboardActionEvent dashboardActionEvent = new DashboardActionEvent(DashboardActionEvent.GAME_OPTIONS_CLICK);

        if (game.isStatus(3)) {
            dashboardActionEvent.setList(DashboardActionEvent.AWAITING_APPROVAL);
        } else if (game.isStatus(1)) {
            dashboardActionEvent.setList(DashboardActionEvent.ENDED);
        } else if (game.isStatus(4) || game.isPlayersTurn()) {
            dashboardActionEvent.setList(DashboardActionEvent.YOUR_TURN);
        } else {
            dashboardActionEvent.setList(DashboardActionEvent.THEIR_TURN);
        }

        dashboardActionEvent.setAction(action);

        mAnalyticsLogger.tagEvent(dashboardActionEvent);
    }

    public Game getGame() {
        return game;
    }

	@Override
	public void onChatSelected() {
        tagDashboardEvent(DashboardActionEvent.CHAT);

        if (game.getOpponent() != null) {
			String opponentName = game.getOpponent().getFacebookName();
			if (opponentName == null || opponentName.equals("")) {
                opponentName = game.getOpponent().getUsername(getContext());
            }
            gameOptionListener.openChat(game.getOpponent(), opponentName);
        }
	}

	@Override
	public void onDeleteSelected() {
        tagDashboardEvent(DashboardActionEvent.DELETE);

        gameOptionListener.deleteGame(game.getId());
		hideGameOptions();
	}

	@Override
	public void onPokeSelected() {
        tagDashboardEvent(DashboardActionEvent.POKE);

        // Cleared before the request so the next options build disables POKE for this game.
        game.setCanNudge(false);
		gameOptionListener.nudgeGame(game.getId());
		hideGameOptions();
	}

	@Override
	public void onProfileSelected() {
        tagDashboardEvent(DashboardActionEvent.PROFILE);

        gameOptionListener.onProfileSelected(game.getOpponent());
		hideGameOptions();
	}

	@Override
	public void onPublishSelected() {
        tagDashboardEvent(DashboardActionEvent.SHARE);

        gameOptionListener.shareGame(game.getId());
		hideGameOptions();
	}

	@Override
	public void onRematchSelected() {
        tagDashboardEvent(DashboardActionEvent.REMATCH);

        // Rematch needs an opponent, but the options close either way.
        if (game.getOpponent() != null) {
            gameOptionListener.rematch(game.getOpponent());
        }
		hideGameOptions();
	}

	@Override
	public void onResignSelected() {
        tagDashboardEvent(DashboardActionEvent.RESIGN);

        gameOptionListener.resignGame(game.getGameDTO());
		hideGameOptions();
	}

	@Override
	public void onRejectSelected() {
        tagDashboardEvent(DashboardActionEvent.REJECT);

        gameOptionListener.rejectGame(game.getGameDTO());
		hideGameOptions();
	}



    /**
     * Builds the status line and decides score visibility, which starts visible and is hidden only
     * for status 2 on the player's turn and for status 4 when opponentPlayedLast is false. A
     * status outside 0 to 5 leaves statusResult null, so the text is cleared.
     */
    private void initStatus(boolean opponentPlayedLast, Game game) {
        Context context = getContext();
        String opponentNameFormatted = context.getString(R.string.you);

        txtStatus.setTypeface(Media.getDefaultTypeface());
        containerScore.setVisibility(View.VISIBLE);

        // On the player's turn the name is the opponent's shortened Facebook name or username, or
        // empty with no opponent; otherwise it stays the "you" string.
        if (game.isPlayersTurn()) {
            /* it's my turn */
        	opponentNameFormatted = "";

            PlayerDTO opponent = game.getOpponent();
            if (opponent != null) {
                String opponentName = opponent.getFacebookName();
                if (opponentName != null && !opponentName.equals("")) {
                    opponentName = User.shortenSurname(opponentName);
                } else {
                   opponentName = opponent.getUsername(getContext());
                }
                opponentNameFormatted = opponentName;
            }



        }
        // Capitalizes only the first character, e.g. "maria" becomes "Maria"; an empty name is
        // left alone.
        if(opponentNameFormatted.length()>0) {
            opponentNameFormatted = opponentNameFormatted.substring(0, 1).toUpperCase(Locale.US) + opponentNameFormatted.substring(1);
        }
        String statusResult = null;
        switch (game.getStatus()) {
            case 0:
                statusResult = getActiveStatus(opponentNameFormatted, opponentPlayedLast);
                break;
            case 1: // game over
                // For status 1 the message depends on the last turn type. Type 2 reports expiry or
                // a win/resign by turn, type 7 a rejection by turn, and any other type win or
                // loss.
                int lastMoveType = game.getLastTurn().getType();
                switch (lastMoveType) {
                    case 2:
                        if (game.hasExpired()) {
                            statusResult = context.getString(R.string.the_game_has_expired);
                        } else {
                            statusResult = game.isPlayersTurn() ?
                                    String.format(context.getString(com.drabenex.chatxmpp.R.string.you_won)) : context.getString(R.string.resigned_you);
                        }
                        break;
                    case 7:
                        statusResult = game.isPlayersTurn() ?
                                String.format(context.getString(R.string.rejected_game)) : context.getString(R.string.rejected_you);
                        break;
                    default:
                        statusResult = game.isPlayerWin() ?
                                context.getString(com.drabenex.chatxmpp.R.string.you_won) : context.getString(com.drabenex.chatxmpp.R.string.you_lost);
                        break;
                }
                break;
            case 2:
                if (game.isPlayersTurn()) {
                    statusResult = context.getString(R.string.make_the_first_move);
                    containerScore.setVisibility(View.GONE);
                } else {
                    statusResult = context.getString(R.string.pending_move_friend);
                }
                break;
            case 3:
                statusResult = context.getString(com.drabenex.chatxmpp.R.string.pending_approval);
                break;
            case 4:
                if (opponentPlayedLast) {
                    statusResult = getActiveStatus(opponentNameFormatted, opponentPlayedLast);
                } else {
                    statusResult = context.getString(R.string.pending_approval_you);
                    containerScore.setVisibility(View.GONE);
                }
                break;
            case 5: // awaiting opponent
                statusResult = context.getString(R.string.status_awaiting);
                break;
        }
        txtStatus.setText(statusResult);
    }

    /**
     * Message for the last turn. Pass and swap name the player on the player's turn. Any other
     * type lists the played words upper-cased and joined with "', '", e.g. ["casa","sol"] gives
     * "CASA', 'SOL". Non-fast games add a second line with how long ago it was played.
     */
    private String getActiveStatus(String name, boolean opponentPlayedLast) {
        final Context context = getContext();

        String status = "";

        int type = game.getLastTurn().getType();
        switch (type) {
            case 1: { // pass
                status = game.isPlayersTurn() ?
                        String.format(context.getString(R.string.passed), name) : context.getString(R.string.passed_you);
                break;
            }
            case 6: // swap
                status = game.isPlayersTurn() ?
                        String.format(context.getString(R.string.swapped_tiles), name) : context.getString(R.string.swapped_you);
                break;
            default:
                String sWords;
                // Null words become an empty string so the format still succeeds.
                if (game.getLastTurn().getPlayedWords() == null) {
                    sWords = "";
                } else {
                    sWords = TextUtils.join("', '", game.getLastTurn().getPlayedWords()).toUpperCase(Locale.US);
                }
                String elapsedTimeAgoStr = toElapsedTime(game.getLastTurn().getPlayDate());
                status = game.isPlayersTurn() ?
                        String.format(context.getString(R.string.played_word), sWords) : String.format(context.getString(R.string.played_you), sWords);

                if (!game.isFastGame()) {
                    status += "\n" + String.format(context.getString(com.drabenex.chatxmpp.R.string.time_ago), elapsedTimeAgoStr);
                }
                break;
        }

        return status;
    }

	public void hideDivider() {
		divider.setVisibility(View.GONE);
	}


	/**
	 * Actions the row forwards; game actions receive the game id or its DTO, and profile, chat and
	 * rematch receive the opponent.
	 */
	public interface IGameOptionListener {

	    void onProfileSelected(UserDTO opponent);

		void openChat(UserDTO opponent, String opponentName);

		void deleteGame(long gameId);

		void nudgeGame(long gameId);

		void rematch(PlayerDTO opponent);

		void resignGame(GameDTO gameDTO);

        void rejectGame(GameDTO gameDTO);

		void shareGame(long gameId);

	}

}
