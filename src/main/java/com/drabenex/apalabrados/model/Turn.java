package com.drabenex.apalabrados.model;

/**
 * One move in a game. Type values 0–2, 6 and 7 describe what was played; 3–5 are outcomes.
 */
public class Turn
{
    /** Place tile in the board */
    public static final int TURN_PLACE_TILE = 0;
    /** Order to pass the turn */
    public static final int TURN_PASS = 1;
    /** Order to resign the game */
    public static final int TURN_RESIGN = 2;
    /** Turn accepted */
    public static final int TURN_OK = 3;
    /** No tiles */
    public static final int TURN_NO_TILES = 4;
    /** A tile is badly positioned */
    public static final int TURN_TILE_MISPOSITIONED = 5;
    /** Exchange tiles from the bag */
    public static final int TURN_SWAP = 6;
    /** Reject the game */
    public static final int TURN_REJECT = 7;

    /** Turn playing datetime */
    private String playDate;
    /** Turn played tiles */
    private Tile[] playedTiles;
    /** Turn played words */
    private Word[] playedWords;
    /** Turn type */
    private int type;
    /** Points from turn */
    private int points;

    /**
     * Empty turn.
     */
    public Turn()
    {
        // type and points keep their Java defaults of 0, so an empty turn reads as TURN_PLACE_TILE
        // with 0 points.
        playedTiles = null;
        playedWords = null;
    }

    public Turn(int type, Word[] words, Tile[] tiles, int points)
    {
        this.type = type;
        playedWords = words;
        playedTiles = tiles;
        this.points = points;
    }

    /** Returns the play date of current turn */
    public String getPlayDate()
    {
        return playDate;
    }

    /** Returns the tiles played in current turn */
    public Tile[] getPlayedTiles()
    {
        return playedTiles;
    }

    /** Returns the words played in current turn */
    public Word[] getPlayedWords()
    {
        return playedWords;
    }

    /** Returns the points of current turn */
    public int getPoints()
    {
        return points;
    }

    /** Returns the type of current turn */
    public int getType()
    {
        return type;
    }

    /** Sets the date of playing current turn */
    public void setPlayDate(String playDate)
    {
        this.playDate = playDate;
    }

    /** Populates the tiles played in this turn */
    public void setPlayedTiles(String playedTiles)
    {
        // A null or empty string leaves the previous tiles unchanged.
        if (playedTiles != null && playedTiles.length() > 0)
        {
            // Entries are comma-separated "tile|position". An entry without '|' uses its own text
            // as the position, e.g. "12" becomes Tile("12") at 12. A non-numeric position throws
            // NumberFormatException.
            String[] stiles = playedTiles.split(",");
            int len = stiles.length;
            this.playedTiles = new Tile[len];
            for (int i = 0; i < len; i++)
            {
                String[] stile = stiles[i].split("\\|");
                this.playedTiles[i] = new Tile(stile[0]);
                if (stile.length > 1)
                {
                    this.playedTiles[i].setBoardPosition(Integer.valueOf(stile[1]));
                }
                else
                {
                    this.playedTiles[i].setBoardPosition(Integer.valueOf(stile[0]));
                }
            }
        }
    }

    /** Populates the tiles played in this turn */
    public void setPlayedTiles(Tile[] tiles)
    {
        playedTiles = tiles;
    }

    /** Populates the words played in this turn */
    public void setPlayedWords(String words)
    {
        if (words != null)
        {
            // Words are separated by '-'. null leaves the previous words, and "" yields one Word
            // built from "".
            String[] swords = words.split("-");
            int len = swords.length;
            playedWords = new Word[len];
            for (int i = 0; i < len; i++)
            {
                playedWords[i] = new Word(swords[i]);
            }
        }
    }

    /** Populates the words played in this turn */
    public void setPlayedWords(Word[] words)
    {
        playedWords = words;
    }

    /** Sets the type of current turn */
    public void setTurnType(int type)
    {
        this.type = type;
    }

    /** Sets the type of current turn */
    public void setTurnType(String type)
    {
        // Matching is case-sensitive. Any non-null value other than the four names becomes
        // TURN_OK, and null leaves the type unchanged.
        if (type != null)
        {
            if (type.equals("SWAP"))
            {
                this.type = TURN_SWAP;
            }
            else if (type.equals("RESIGN"))
            {
                this.type = TURN_RESIGN;
            }
            else if (type.equals("REJECT"))
            {
                this.type = TURN_REJECT;
            }
            else if (type.equals("PASS"))
            {
                this.type = TURN_PASS;
            }
            else
            {
                this.type = TURN_OK;
            }
        }
    }

    /**
     * Types not listed, including TURN_PLACE_TILE and TURN_OK, give "OK".
     */
    public static String getTypeString(int type)
    {
        String result;
        switch (type)
        {
            case TURN_PASS:
                result = "PASS";
                break;
            case TURN_RESIGN:
                result = "RESIGN";
                break;
            case TURN_SWAP:
                result = "SWAP";
                break;
            case TURN_REJECT:
                result = "REJECT";
                break;
            default:
                result = "OK";
                break;
        }
        return result;
    }
}
