/*
 * Holds one player's profile and statistics, built either from a few values or from a JSON object
 * describing the player. The JSON constructor requires id and username and reads every other key
 * only when present, so absent data keeps the field defaults: -1 for counts, an empty string for
 * text, XX for languages. Per-language game counts are sorted to pick the two most played
 * languages. Getters return the stored values, except that getFacebookName returns an empty string
 * when fb_display_name is false; setters and toggles change only this object.
 */
package com.drabenex.apalabrados.model;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Player
{
    /**
     * This is a fake player, used for user data testing.
     */
    public static Player testPlayer()
    {
        // Returns a player with every field at its declared default, such as userId -1 and an
        // empty username.
        return new Player();
    }

    /** Username to display */
    private String username = "";
    /** User email */
    private String email = "";
    /** Registered ID */
    private long userId = -1;
    /** Player ID to connect with facebook */
    private String facebookId = "";
    /** Player full name registered in facebook */
    private String facebookName = "";
    /** Status message */
    private String statusMessage = "";
    /** Last play date */
    private String lastMove = "";
    /** Points of best move */
    private int topPlay = -1;
    /** Best move language */
    private String topPlayLanguage = "";
    /** Best game points */
    private int bestGamePoints = -1;
    /** Best game language */
    private String bestGameLanguage = "";
    /** Longest word played in a turn */
    private String longestWord = "";
    /** Longest word language */
    private String longestWordLanguage = "";
    /** Number of resigned games */
    private int gamesResigned = -1;
    /** Number of lost games */
    private int gamesLost = -1;
    /** Number of games played */
    private int gamesPlayed = -1;
    /** Number of games won */
    private int gamesWon = -1;
    /** Number of games played in the main language */
    private int primaryLanguageGames = -1;
    /** The main language */
    private String primaryLanguage = "XX";
    /** Number of games played in the second language */
    private int secondaryLanguageGames = -1;
    /** The second language */
    private String secondaryLanguage = "XX";
    /** Number of other languages played */
    private int moreLanguagesGames = -1;
    /** states if target was blacklisted by player */
    private boolean blacklisted = false;

    /**
     * Whether the player is marked favorite; set from is_favorite and flipped by toggleFavorite.
     */
    private boolean favorite = false;

    /**
     * Privacy flags, both true by default; fb_display_name gates getFacebookName, while
     * fb_display_picture is only stored and reported.
     */
    private boolean fb_display_name = true;
    private boolean fb_display_picture = true;

    /** If player is pro */
    private boolean pro = false;
    /** If the user has a campaign pass */
    private boolean pass = false;
    /** Alerts count */
    private int alertsCount = -1;
    /** Last time this user logged */
    private String lastLog = "";

    /**
     * Win counts read from my_wins and opponent_wins at the top level of the JSON, not from stats;
     * -1 when absent.
     */
    private int myWins = -1;
    private int opponentWins = -1;

    /**
     * Defaults to true, so a player whose JSON omits is_app_user counts as one.
     */
    private boolean isAppUser = true;

    /**
     * Read from words_played and total_words_played; -1 when absent.
     */
    private int campaignWordsPlayed = -1;
    private int campaignTotalWordsPlayed = -1;

    public Player(String username, String facebookId, long userId)
    {
        this.username = username;
        this.facebookId = facebookId;
        this.userId = userId;
    }

    public Player()
    {
    }

    /**
     * Throws JSONException when id or username is missing or of the wrong type, or when an
     * optional key is present with a value that cannot be converted; the id is read as an int and
     * widened to long.
     */
    public Player(JSONObject data) throws JSONException
    {
        userId = data.getInt("id");
        username = data.getString("username");

        // Optional top-level strings; an absent key keeps the empty default.
        if (data.has("email"))
            email = data.getString("email");
        if (data.has("facebook_id"))
            facebookId = data.getString("facebook_id");
        if (data.has("facebook_name"))
            facebookName = data.getString("facebook_name");

        if (data.has("fb_show_name"))
            fb_display_name = data.getBoolean("fb_show_name");
        if (data.has("fb_show_picture"))
            fb_display_picture = data.getBoolean("fb_show_picture");

        if (data.has("games_by_language"))
        {
            JSONArray jGamesByLanguage = data.getJSONArray("games_by_language");
            int jlen = jGamesByLanguage.length();
            // An empty array leaves all language fields at their defaults.
            if (jlen > 0)
            {
                GamesByLanguage[] container = new GamesByLanguage[jlen];
                for (int i = 0; i < jlen; i++)
                {
                    JSONObject item = jGamesByLanguage.getJSONObject(i);
                    // An entry whose item is null keeps language XX and count -1, and is sorted by
                    // that count.
                    container[i] = new GamesByLanguage();
                    if (item != null)
                    {
                        container[i].language = item.getString("language");
                        container[i].count = item.getInt("count");
                    }
                }

                // Sorts by count, highest first; Integer.compareTo avoids subtraction overflow,
                // and the stable object sort keeps input order on ties. Example: en 3, es 10, fr 1
                // becomes es 10, en 3, fr 1, giving primary es with 10, secondary en with 3, and
                // moreLanguagesGames 1.
                Arrays.sort(container, new Comparator<GamesByLanguage>()
                {
                    @Override
                    public int compare(GamesByLanguage game1, GamesByLanguage game2)
                    {
                        return Integer.valueOf(game2.count).compareTo(game1.count);
                    }
                });

                // container[0] exists because jlen is at least 1 here.
                primaryLanguage = container[0].language;
                primaryLanguageGames = container[0].count;

                // With a single entry the secondary language stays XX with count -1.
                if (jlen > 1)
                {
                    secondaryLanguage = container[1].language;
                    secondaryLanguageGames = container[1].count;
                }

                // moreLanguagesGames counts the languages beyond the top two, not games, and stays
                // -1 rather than 0 when there are two or fewer.
                if (jlen > 2)
                {
                    moreLanguagesGames = jlen-2;
                }
            }
        }
        // status and stats are nested objects; each inner key is read only if present.
        if (data.has("status"))
        {
            JSONObject jStatus = data.getJSONObject("status");
            if (jStatus.has("message"))
            {
                statusMessage = jStatus.getString("message");
            }
        }
        if (data.has("stats"))
        {
            JSONObject jStats = data.getJSONObject("stats");
            // last_move is itself an object whose play_date string becomes lastMove.
            if (jStats.has("last_move"))
            {
                JSONObject jLastMove = jStats.getJSONObject("last_move");
                if (jLastMove.has("play_date"))
                {
                    lastMove = jLastMove.getString("play_date");
                }
            }
            // Stat counts stay -1 when their keys are absent, which callers can tell apart from a
            // real 0.
            if (jStats.has("top_play"))
            {
                topPlay = jStats.getInt("top_play");
            }
            if (jStats.has("top_play_language"))
            {
                topPlayLanguage = jStats.getString("top_play_language");
            }
            if (jStats.has("best_game_points"))
            {
                bestGamePoints = jStats.getInt("best_game_points");
            }
            if (jStats.has("best_game_language"))
            {
                bestGameLanguage = jStats.getString("best_game_language");
            }
            if (jStats.has("longest_word"))
            {
                longestWord = jStats.getString("longest_word");
            }
            if (jStats.has("longest_word_language"))
            {
                longestWordLanguage = jStats.getString("longest_word_language");
            }
            if (jStats.has("games_resign"))
            {
                gamesResigned = jStats.getInt("games_resign");
            }
            if (jStats.has("games_lost"))
            {
                gamesLost = jStats.getInt("games_lost");
            }
            if (jStats.has("games_played"))
            {
                gamesPlayed = jStats.getInt("games_played");
            }
            if (jStats.has("games_won"))
            {
                gamesWon = jStats.getInt("games_won");
            }
        }
        if (data.has("my_wins"))
        {
            myWins = data.getInt("my_wins");
        }
        if (data.has("opponent_wins"))
        {
            opponentWins = data.getInt("opponent_wins");
        }
        // Flags absent from the JSON keep false, except is_app_user, which keeps true.
        if (data.has("is_blacklisted"))
        {
            blacklisted = data.getBoolean("is_blacklisted");
        }
        if (data.has("is_favorite"))
        {
            favorite = data.getBoolean("is_favorite");
        }
        if (data.has("is_pro"))
        {
            pro = data.getBoolean("is_pro");
        }
        if (data.has("has_pass"))
        {
            pass = data.getBoolean("has_pass");
        }
        if (data.has("alerts_count"))
        {
            alertsCount = data.getInt("alerts_count");
        }
        // last_log is stored as the raw string, not parsed as a date.
        if(data.has("last_log"))
        {
            lastLog = data.getString("last_log");
        }
        if(data.has("is_app_user"))
        {
            isAppUser = data.getBoolean("is_app_user");
        }
        if(data.has("words_played"))
        {
            campaignWordsPlayed = data.getInt("words_played");
        }
        if(data.has("total_words_played"))
        {
            campaignTotalWordsPlayed = data.getInt("total_words_played");
        }
    }

    /**
     * Non-static holder pairing a language with its game count, used only while ranking languages
     * in the JSON constructor.
     */
    private class GamesByLanguage
    {
        public String language = "XX";
        public int count = -1;
    }

    public String getUsername()
    {
        return username;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public long getUserId()
    {
        return userId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getFacebookId()
    {
        return facebookId;
    }

    public void setFacebookId(String facebookId)
    {
        this.facebookId = facebookId;
    }

    public String getFacebookName()
    {
        // Returns an empty string whenever fb_display_name is false, even if a name is stored.
        return fb_display_name ? facebookName : "";
    }

    public void setFacebookName(String facebookName)
    {
        this.facebookName = facebookName;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }

    public String getLastMove()
    {
        return lastMove;
    }

    public int getTopPlay()
    {
        return topPlay;
    }

    public String getTopPlayLanguage()
    {
        return topPlayLanguage;
    }

    public int getBestGamePoints()
    {
        return bestGamePoints;
    }

    public String getBestGameLanguage()
    {
        return bestGameLanguage;
    }

    public String getLongestWord()
    {
        return longestWord;
    }

    public String getLongestWordLanguage()
    {
        return longestWordLanguage;
    }

    public int getGamesResigned()
    {
        return gamesResigned;
    }

    public int getGamesLost()
    {
        return gamesLost;
    }

    public int getGamesPlayed()
    {
        return gamesPlayed;
    }

    public int getGamesWon()
    {
        return gamesWon;
    }

    public int getPrimaryLanguageGames()
    {
        return primaryLanguageGames;
    }

    public String getPrimaryLanguage()
    {
        return primaryLanguage;
    }

    public int getSecondaryLanguageGames()
    {
        return secondaryLanguageGames;
    }

    public String getSecondaryLanguage()
    {
        return secondaryLanguage;
    }

    public int moreLanguagesGames()
    {
        return moreLanguagesGames;
    }

    public int getMyWins()
    {
        return myWins;
    }

    public int getOpponentWins()
    {
        return opponentWins;
    }

    /**
     * Only flips the local flag.
     */
    public void toggleBlacklisted()
    {
        blacklisted = !blacklisted;
    }

    public void toggleFavorite()
    {
        favorite = !favorite;
    }

    public boolean isBlacklisted()
    {
        return blacklisted;
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public boolean isPro()
    {
        return pro;
    }

    public boolean hasPass()
    {
        return pass;
    }

    public int getAlertsCount()
    {
        return alertsCount;
    }

    public String getLastLog()
    {
        return lastLog;
    }

    public boolean isAppUser()
    {
        return isAppUser;
    }

    public boolean allowDisplayPicture()
    {
        return fb_display_picture;
    }

    public void setAllowDisplayPicture(boolean display)
    {
        fb_display_picture = display;
    }

    /**
     * Changes what getFacebookName returns without touching the stored name.
     */
    public void setAllowDisplayFacebookName(boolean display)
    {
        fb_display_name = display;
    }

    public int getCampaignWordsPlayed()
    {
        return campaignWordsPlayed;
    }

    public int getCampaignTotalWordsPlayed()
    {
        return campaignTotalWordsPlayed;
    }
}
