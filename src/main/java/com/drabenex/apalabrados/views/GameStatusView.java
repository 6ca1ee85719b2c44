/*
 * Builds a status message for a game and shows it in this text view; some messages span two lines.
 * setGame stores the game and immediately calls init. init first works out an opponent display
 * name, then picks a message by game.getStatus() and, for some statuses, by the type of the last
 * turn. getActiveStatus handles games in progress: it describes the last pass, swap or played
 * words, and for non-fast games adds how long ago the turn happened, measured against server time.
 * The game must be set before the private methods run, since they use it without a null check.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.TimeUtils;
import com.drabenex.apalabrados.User;
import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.tools.utils.ServerUtils;

import java.util.Locale;

public class GameStatusView extends TextView {

	private Game game;

	public GameStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call replaces the game and rebuilds the whole text, so the view holds no state from a
	 * previous game other than the field itself.
	 */
	public void setGame(Game game, boolean isGameNet) {
		this.game = game;
		init(isGameNet);
	}

	private void init(boolean isGameNet) {
		Context context = getContext();
		String text = null;

		// The name starts as the localized "you" string and is replaced only on the player's turn.
		// The opponent wording below is likewise used only under isPlayersTurn, and the "you"
		// wording otherwise.
		String opponentName = context.getString(R.string.you);
		setTypeface(Media.getDefaultTypeface());

		if (game.isPlayersTurn()) {

			// Reset to empty so that a missing opponent yields an empty name rather than "you".
			opponentName = "";
			PlayerDTO opponent = game.getOpponent();
			if (opponent != null) {
				String playerFacebookName = opponent.getFacebookName();

				// A non-empty Facebook name takes precedence over the username and is passed
				// through User.shortenSurname.
				if (playerFacebookName != null && !playerFacebookName.equals("")) {
					opponentName = User.shortenSurname(playerFacebookName);
				} else {
					opponentName = opponent.getUsername(getContext());
				}
			}
		}

		// Capitalizes only the first character using US locale rules, e.g. "maria" becomes
		// "Maria". The length check keeps substring from running on an empty name.
		if (opponentName.length() > 0) {
			opponentName = opponentName.substring(0, 1).toUpperCase(Locale.US) + opponentName.substring(1);
		}

		// A status with no matching case leaves text null, and null is what setText then receives.
		switch (game.getStatus()) {
		case 0: // waiting for a move
			text = getActiveStatus(opponentName, isGameNet);
			break;

		case 3: // waiting for the opponent's approval
			text = context.getString(R.string.pending_approval_opponent);
			break;

		case 1: // finished

			text = context.getString(R.string.game_over) + "\n";

			// A finished game's reason comes from its last turn: a resignation, split into expiry,
			// the opponent or the player; a rejection; or otherwise a plain win or loss line.
			switch (game.getLastTurn().getType()) {
			case 2: // resign
				if (game.hasExpired()) {
					text += context.getString(R.string.the_game_has_expired);
				} else {
					if (game.isPlayersTurn()) {
						text += String.format(context.getString(R.string.resigned_opponent), opponentName);
					} else {
						text += context.getString(R.string.resigned_you);
					}
				}

				break;
			case 7: // reject
				if (game.isPlayersTurn()) {
					text += String.format(context.getString(R.string.rejected_opponent), opponentName);
				} else {
					text += context.getString(R.string.rejected_you);
				}

				break;
			default:
				if (game.isPlayerWin()) {
					text += context.getString(R.string.you_won_the_game);
				} else {
					text += context.getString(R.string.you_lost_the_game);
				}
				break;
			}

			break;

		case 2: // new game
			String startText = "";
			if (!game.isFastGame()) {
				startText = context.getString(R.string.just_started) + "\n";
			}
			if (game.isPlayersTurn()) {
				startText += context.getString(R.string.make_the_first_move);
			} else {
				startText += context.getString(R.string.pending_move_friend);
			}
			text = startText;
			break;
		case 5: // awaiting the opponent
			text = context.getString(R.string.status_awaiting);
			break;
		case 4: // pending the player's approval
			// For networked games this status is shown like an active game. Otherwise it prompts
			// the player to start, leaving out the approval line for fast games.
			if (isGameNet) {
				text = getActiveStatus(opponentName, isGameNet);
			} else {
				text = "";
				if (!game.isFastGame()) {
					text += context.getString(R.string.pending_approval_you) + "\n";
				}
				text += context.getString(R.string.start_playing);
			}
			break;
		}

		this.setText(text);
	}

	/**
	 * Returns the in-progress text chosen by the last turn's type; opponentName is only used when
	 * it is the player's turn.
	 */
	private String getActiveStatus(String opponentName, boolean isGameNet) {
		String text;
		Context context = getContext();
		final int type = game.getLastTurn().getType();
		switch (type) {
		case 1: // pass

			if (game.isPlayersTurn()) {
				text = String.format(context.getString(R.string.passed_opponent), opponentName);
			} else {
				text = context.getString(R.string.passed_you);
			}

			break;
		case 6: // swap

			if (game.isPlayersTurn()) {
				text = String.format(context.getString(R.string.swapped_opponent), opponentName);
			} else {
				text = context.getString(R.string.swapped_you);
			}

			break;
		default:
			String lastTurnResult = "";

			// Words are joined with "', '" and upper-cased, so ["cat","dog"] becomes CAT', 'DOG. A
			// null word list leaves the result empty.
			if (game.getLastTurn().getPlayedWords() != null) {
				lastTurnResult = TextUtils.join("', '", game.getLastTurn().getPlayedWords()).toUpperCase(Locale.US);
			}

			// Elapsed time runs from the last turn's play date to the server's current time, not
			// the device clock. It is computed even for fast games, where it goes unused.
			String timeAgo = TimeUtils.toElapsedTime(getResources(), TimeUtils.parseDate(game.getLastTurn().getPlayDate()).getTime(), ServerUtils.getServerTimeNow(getContext()).getTime());

			if (game.isPlayersTurn()) {
				text = String.format(context.getString(R.string.played_opponent), opponentName, lastTurnResult);
			} else {
				text = String.format(context.getString(R.string.played_you), lastTurnResult);
			}

			if (!game.isFastGame()) {

				text += "\n";

				String time = String.format(context.getString(com.drabenex.chatxmpp.R.string.time_ago), timeAgo);
				text += time;
			}

			break;
		}
		return text;
	}

}
