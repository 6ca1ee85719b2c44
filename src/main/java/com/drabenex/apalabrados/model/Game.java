/*
 * Wraps a server GameDTO with the client-side state needed to play: a Board, the player's
 * seven-slot rack, a letter-score distribution and a numeric status id. The DTO constructor runs
 * init, replaces its placeholder DTO and then calls setUp. setUp builds the distribution first,
 * because creating the tile set, board tiles and rack tiles all look up letter points through it.
 * Board and rack arrive as comma-separated strings and are parsed into Tiles, while board
 * evaluation is delegated to Board.getGeneratedWords. Most other members read or write the DTO
 * directly, and updateTurn copies a turn result's scores, status and outcome into it.
 */
package com.drabenex.apalabrados.model;

import com.drabenex.apalabrados.LanguageDistribution;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.datasource.dto.PlayerDTO;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;
import com.drabenex.apalabrados.datasource.dto.TurnStatusDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class Game implements Serializable {
	private LanguageDistribution	letterPoints;
	private GameDTO gameDTO;
	private Board board;
    private Tile[] userTilesInRack;
    private Tile[] allTiles;
    private int gameStatusId;
	
	public Game( ) {
	    gameDTO = new GameDTO();
        init();
    }
	
	/**
	 * Provides a fresh board and an empty seven-slot rack, and installs a new DTO with an empty
	 * opponent.
	 */
	private void init(){
	    gameDTO = new GameDTO();
        board = new Board();
        gameDTO.setOpponent(new PlayerDTO());
        userTilesInRack = new Tile[7];
	}

	public Game(GameDTO dto) {
		init();
		// Must be assigned before setUp, which reads everything from the DTO.
		gameDTO = dto;
		setUp();
	}

	public GameDTO getGameDTO() {
        return gameDTO;
    }

	public boolean isFastGame() {
        // Case-insensitive match on the type text, so "fast" also counts.
        return gameDTO.getType().compareToIgnoreCase("FAST") == 0;
    }

    public int getFastGameRemainingTime() {
        return gameDTO.getRemainingTime();
    }

	public boolean isPlayerWin() {
		return gameDTO.didWin();
	}

	public TurnDTO evaluateBoard() {
		// Both evaluations delegate to the board with this game's distribution and differ only in
		// the flag passed.
		return board.getGeneratedWords(getLetterDistribution(),true);
	}

	public TurnDTO evaluateLastTurn() {
		return board.getGeneratedWords(getLetterDistribution(), false);
	}

	public Tile[] generateAllTiles() {
		Set<String> keys = letterPoints.getLettersMap().keySet();
		// One tile per distinct letter in the distribution, in the key set's iteration order, each
		// scored through getPointsForLetter.
		Tile tiles[] = new Tile[keys.size()];
		int i = 0;
		for (String letter : keys) {
			tiles[i] = new Tile(letter);
			tiles[i].setPoints(getPointsForLetter(letter));
			i++;
		}
		return tiles;
	}

	public Board getBoard() {
		return board;
	}

	public String getDateCreated() {
		return gameDTO.getCreated();
	}

	public long getId() {
		return gameDTO.getId();
	}

	public String getLanguage() {
		return gameDTO.getLanguage();
	}

	public TurnDTO getLastTurn() {
		return gameDTO.getLastTurn();
	}

	public LanguageDistribution getLetterDistribution() {
		return letterPoints;
	}

	public PlayerDTO getOpponent() {
		return gameDTO.getOpponent();
	}

	public int getOpponentPoints() {
		return gameDTO.getOpponentScore();
	}

	public int getPointsForLetter(String letter) {
		Integer pts = this.letterPoints.getScoreFor(letter);
		// Letters missing from the distribution score 0 rather than failing on unboxing.
		return pts == null ? 0 : pts;
	}

	public int getRemainingTiles() {
		return gameDTO.getRemainingTiles();
	}

	public Word[] getBeingPlayedWords() {
		// Re-evaluates the board on every call; turn types 5 and 4 yield null instead of a word
		// array.
		TurnDTO wordsEvaluated = board.getGeneratedWords(getLetterDistribution(), true);
		if (wordsEvaluated.getType() == 5
				|| wordsEvaluated.getType() == 4) {
			return null;
		}
		return wordsEvaluated.getPlayedWords();
	}

	public Tile[] getBeingPlayedTiles() {
		// Also re-evaluates the whole board just to read the played tiles.
		return board.getGeneratedWords(getLetterDistribution(),true).getPlayedTiles();
	}

	public int getTurnsPlayed() {
		return gameDTO.getTurnsPlayed();
	}

	public int getTurnsPassed() {
		return gameDTO.getTurnsPassed();
	}

	public String getEndedReason() {
		return gameDTO.getEndedReason();
	}

	public boolean hasExpired() {
		// The null check comes first, so a game with no ending reason reports false.
		return gameDTO.getEndedReason()!=null && gameDTO.getEndedReason().equals("EXPIRED");
	}

	public int getUserPoints() {
		return gameDTO.getUserPoints();
	}

	public Tile[] getUserTilesInRack() {
		return userTilesInRack;
	}

	public boolean isPlayersTurn() {
		return gameDTO.isPlayersTurn();
	}

	public boolean canNudge() {
		return gameDTO.canNudge();
	}

	public void setCanNudge(boolean b) {
	    gameDTO.setNudge(b);
	}

	public TurnDTO play() {
		return evaluateBoard();
	}

	private void setBoardTiles(String rawBoardTiles) {
		ArrayList<Tile> posicionesTiles = new ArrayList<>();
		// Entries are comma-separated "letter|position" pairs with a leading dash for a wildcard,
		// so "-A|113" gives an A at 113 marked as wildcard; an empty string yields an empty tile
		// list.
		if (rawBoardTiles.length() > 0) {
			String[] tiles = rawBoardTiles.split(",");
			for (String t : tiles) {
				String[] letterAndPos = t.split("\\|");
				Tile letter = new Tile(letterAndPos[0].replace("-", ""), Integer.parseInt(letterAndPos[1]));
                // The dash is stripped before construction so the tile keeps its letter, and the
                // wildcard flag is then set from the raw text.
                letter.isWildcard = letterAndPos[0].charAt(0) == '-';
                letter.setPoints(getPointsForLetter(letter.getLetter()));
				posicionesTiles.add(letter);
			}
		}
		this.board.setBoardTiles(posicionesTiles);
	}

	public void setLanguage(String language) {
		gameDTO.setLanguage(language);
	}

	public void setLastTurn(TurnDTO lastTurn) {
		gameDTO.setLastTurn(lastTurn);
	}

	public void setMessageAlerts(int i) {
		gameDTO.setMyMessageAlerts(i);
	}

	public int getMessageAlerts() {
		return gameDTO.getMyMessageAlerts();
	}

	public void setOpponentPoints(int opponentPoints) {
		gameDTO.setOpponentScore(opponentPoints);
	}

	public void setPlayersTurn(boolean b) {
		gameDTO.setMyTurn(b);
	}
	
	public void setFastGameRemainingTime(int remainingTime) {
        gameDTO.setRemainingTime(remainingTime);
    }

	private void setRackTiles(String rawRackTiles) {
		Tile[] tiles = new Tile[7];
		int i = 0;
		// Letters are comma-separated and at most seven are used, so "A,B,C" fills slots 0 to 2
		// and leaves 3 to 6 null.
		if (rawRackTiles.length() > 0) {
			String[] rackLetters = rawRackTiles.split(",");
			int max = Math.min(rackLetters.length, 7);
			for (; i < max; i++) {
				String letter = rackLetters[i];
				Tile tile = new Tile(letter);
				tile.setPoints(getPointsForLetter(tile.getLetter()));
				tiles[i] = tile;
			}
		}
		for (; i < 7; i++) {
			tiles[i] = null;
		}
		setUserTilesInRack(tiles);
	}

    public void decrementTiles(int amount) {
        // Subtracts directly from the DTO's count, so 10 remaining minus 3 gives 7.
        gameDTO.setRemainingTiles(gameDTO.getRemainingTiles() - amount);
    }

	public int getStatus() {
		return gameStatusId;
	}

	public boolean isStatus(int i) {
		// Compares against the numeric id set by either setStatus overload, not the raw text.
		return gameStatusId == i;
	}

	public void setStatus(int gameStatusId) {
		this.gameStatusId = gameStatusId;
	}

	public void setStatus(String rawStatus) {
		// Stores the raw text in the DTO and maps it to an id: RANDOM 5, PENDING_MY_APPROVAL 4,
		// PENDING_FRIENDS_APPROVAL 3, PENDING_FIRST_MOVE 2, ENDED 1, anything else 0. The text
		// must be non-null, since equals is called on it.
		gameDTO.setGameStatus(rawStatus);
        if( rawStatus.equals("RANDOM")){
            gameStatusId = 5;
        } else if (rawStatus.equals("PENDING_MY_APPROVAL")) {
			gameStatusId = 4;
		} else if (rawStatus.equals("PENDING_FRIENDS_APPROVAL")) {
			gameStatusId = 3;
		} else if (rawStatus.equals("PENDING_FIRST_MOVE")) {
			gameStatusId = 2;
		} else if (rawStatus.equals("ENDED")) {
			gameStatusId = 1;
		} else {
            gameStatusId = 0;
		}
	}

	@Override
	public String toString() {
		return String.format("Game ID:%s", gameDTO.getId());
	}

	public void setUserPoints(int points) {
	    gameDTO.setMyScore(points);
	}

	public void setUserTilesInRack(Tile[] userTilesInRack) {
		this.userTilesInRack = userTilesInRack;
	}

	public boolean belongsToTournament() {
		return gameDTO.belongsToTournament();
	}

	public String getTag() {
		return gameDTO.getTag();
	}

	public String getExpirationDate() {
		return gameDTO.getExpirationDate();
	}

	public int getCoins() {
		return gameDTO.getCoins();
	}

    public void setCoins(int coins) {
        gameDTO.setCoins(coins);
    }

    public void setTurnsPlayed(int turnsPlayed) {
        gameDTO.setTurnsPlayed(turnsPlayed);
    }

	public Integer getScoreForBonus() {
		return gameDTO.getScoreForBonus();
	}


	public void setScoreForBonus(Integer scoreForBonus) {
		gameDTO.setScoreForBonus(scoreForBonus);
	}

	public Integer getPlayerBonusCoins() {
		return gameDTO.getPlayerBonusCoins();
	}

	public void setPlayerBonusCoins(Integer playerBonusCoins) {
		gameDTO.setPlayerBonusCoins(playerBonusCoins);
	}

	public Integer getPlayerWonCoins() {
		return gameDTO.getPlayerWonCoins();
	}

	public void setPlayerWonCoins(Integer playerWonCoins) {
		gameDTO.setPlayerWonCoins(playerWonCoins);
	}

    public void setUp(){
        setLanguage(gameDTO.getLanguage());
        // The distribution must exist before the tile set, board and rack are built, since each
        // tile's points are looked up in it.
        letterPoints = new LanguageDistribution(gameDTO.getLanguage(),gameDTO.getLanguageDistribution());
        allTiles = generateAllTiles();
        setStatus(gameDTO.getGameStatus());
        // Board and rack are parsed only when the DTO carries them; otherwise init's empty board
        // and rack remain.
        if(gameDTO.getBoardTiles() != null) {
            setBoardTiles(gameDTO.getBoardTiles());
        }
        if(gameDTO.getMyRackTiles() != null) {
            setRackTiles(gameDTO.getMyRackTiles());
        }
        TurnDTO lastTurn = gameDTO.getLastTurn();
        if( lastTurn != null){
            // Fills the last turn's structured fields from the string forms the DTO holds.
            lastTurn.setPlayedTiles(lastTurn.getPlayedTilesString());
            lastTurn.setPlayedWords(lastTurn.getWordsString());
            lastTurn.setTurnType(lastTurn.getTypeString());
        }
    }

    public void updateTurn(TurnStatusDTO turnStatusDTO) {
        // The String overload is used so the raw status and the numeric id change together.
        setStatus(turnStatusDTO.getGameStatus());
        setUserPoints(turnStatusDTO.getMyScore());
        setOpponentPoints(turnStatusDTO.getOpponentScore());
        setTurnsPlayed(turnStatusDTO.getTurnsPlayed());
        setScoreForBonus(turnStatusDTO.getScoreForBonus());
        setPlayerBonusCoins(turnStatusDTO.getPlayerBonusCoins());
        setPlayerWonCoins(turnStatusDTO.getPlayerWonCoins());
        gameDTO.setWin(turnStatusDTO.isPlayerWin());
        gameDTO.setEndedReason(turnStatusDTO.getEndedReason());
    }

}
