/*
 * Builds analytics event objects for in-game actions and hands each one to the shared
 * AnalyticsLogger, and end-of-game tagging also notifies the ApalabradosAnalyticsManager. Each
 * method creates a fresh event, fills it from its arguments and the Game, and tags it in one call.
 * The methods keep no state between calls besides the two injected collaborators. Several events
 * label the game mode "fast" or "normal" from Game.isFastGame().
 */
package com.drabenex.apalabrados.ui.game.eventstag;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.analyticsevent.BuyPowerUpEvent;
import com.drabenex.apalabrados.analyticsevent.ConfirmBuyExtraEvent;
import com.drabenex.apalabrados.analyticsevent.MoveActionEvent;
import com.drabenex.apalabrados.analyticsevent.ShareEvent;
import com.drabenex.apalabrados.analyticsevent.SimpleEvent;
import com.drabenex.apalabrados.analyticsevent.SimpleFromEvent;
import com.drabenex.apalabrados.analyticsevent.TurnPlayedEvent;
import com.drabenex.apalabrados.analyticsevent.UserEndedGameEvent;
import com.drabenex.apalabrados.analyticsevent.WonCoinsEvent;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.ui.game.enums.ShareType;
import com.drabenex.apalabrados.ui.game.enums.SharingFrom;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.utils.DateUtils;

import java.util.Locale;

public class AnalyticsTagger
{
	public AnalyticsLogger logger;
	public ApalabradosAnalyticsManager manager;

	public AnalyticsTagger(AnalyticsLogger logger,
			ApalabradosAnalyticsManager manager)
	{
		this.logger = logger;
		this.manager = manager;
	}

	public void tagRecall()
	{
		MoveActionEvent moveActionEvent = new MoveActionEvent();
		moveActionEvent.setAction("call");
		logger.tagEvent(moveActionEvent);
	}

	public void tagShuffle()
	{
		MoveActionEvent moveActionEvent = new MoveActionEvent();
		moveActionEvent.setAction("shuffle");
		logger.tagEvent(moveActionEvent);
	}

	/**
	 * The amount is sent as its decimal string, so 25 becomes "25".
	 */
	public void tagRewards(String type, int amount)
	{
		WonCoinsEvent wonCoinsEvent = new WonCoinsEvent();
		wonCoinsEvent.setType(type);
		wonCoinsEvent.setAmount(Integer.toString(amount));
		logger.tagEvent(wonCoinsEvent);
	}

	public void tagTutorial(String screen)
	{
		SimpleEvent tutorialEvent = new SimpleEvent(screen);
		logger.tagEvent(tutorialEvent);
	}

	public void tagTutorial(String screen, String from)
	{
		SimpleFromEvent tutorialEvent = new SimpleFromEvent(screen);
		tutorialEvent.setFrom(from);
		logger.tagEvent(tutorialEvent);
	}

	public void tagExtraClicked(String type, String powerUpType,
			Game game)
	{
		BuyPowerUpEvent buyPowerUpEvent = new BuyPowerUpEvent(type);
		buyPowerUpEvent.setPowerUpType(powerUpType);
		buyPowerUpEvent.setGame(game.isFastGame() ? "fast" : "normal");
		logger.tagEvent(buyPowerUpEvent);
	}

	public void tagConfirmExtraBuy(String powerUpType, String type,
			Game game)
	{
		ConfirmBuyExtraEvent extraEvent = new ConfirmBuyExtraEvent();
		extraEvent.setPowerUpType(powerUpType);
		extraEvent.setType(type);
		extraEvent.setGame(game.isFastGame() ? "fast" : "normal");
		logger.tagEvent(extraEvent);
	}

	/**
	 * Passes -1 as the length, which the overload below treats as no tile count.
	 */
	public void tagTurnPlayed(String from, Game game)
	{
		tagTurnPlayed(from, -1, game);
	}

	public void tagTurnPlayed(String from, int length, Game game)
	{
		// Fast games use the "event_id_fast" id and all others "turn_played"; the from value goes
		// into the event type.
		TurnPlayedEvent playedEvent = new TurnPlayedEvent(game.isFastGame() ? "event_id_fast"
				: "turn_played");
		playedEvent.setType(from);
		// Only a positive length is recorded, so 0 or -1 leaves the tile amount unset.
		if (length > 0)
		{
			playedEvent.setTileAmount(length);
		}
		logger.tagEvent(playedEvent);
	}

	/**
	 * Does nothing unless both the DTO and the Game are given; otherwise it logs one event and
	 * then reports to the manager.
	 */
	public void tagEndGame(String type, GameDTO dto, Game game)
	{
		if (dto != null && game != null)
		{
			// The event id comes from the Game's own DTO type, compared with "FAST" in exact case,
			// not from the dto argument.
			final String eventId = game.getGameDTO().getType().equals("FAST")?UserEndedGameEvent.EVENT_ID_FAST: UserEndedGameEvent.EVENT_ID;
			UserEndedGameEvent event = new UserEndedGameEvent(eventId);
			event.setReason(type);
			event.setTurnsPlayed(dto.getTurnsPlayed());
			event.setTimeElapsed(DateUtils.toDate(game.getDateCreated(), Locale.US));
			logger.tagEvent(event);

			// A rejected game is reported with its language only; every other reason, resign
			// included, goes to onGameFinished with the full DTO.
			if (UserEndedGameEvent.REASON_REJECTED.equals(type))
			{
				manager.onGameRejected(dto.getLanguage());
			}
			else
			{
				manager.onGameFinished(type, dto);
			}
		}
	}

	public void tagShare(String type, ShareType shareType,
			SharingFrom from)
	{
		String shareEventId ;
		// Only ShareType.GAME gives "share_game"; any other value, null included, gives
		// "share_play".
		if (ShareType.GAME.equals(shareType))
			shareEventId = "share_game";
		else
			shareEventId = "share_play";
		ShareEvent event = new ShareEvent(shareEventId);
		event.setNetwork(type);
		// from must be non-null, since its share event name is read here.
		event.setFrom(from.getShareEvent());
		logger.tagEvent(event);
	}

}
