/*
 * Extends the shared user record with game-specific profile data, head-to-head results and stats,
 * and exposes blocked and friend flags through IUserState. Blocked maps onto is_blacklisted here,
 * while friend maps onto the parent's favorite flag. The numeric fields start at -1, marking
 * values not yet received.
 */
package com.drabenex.apalabrados.datasource.dto;

import android.content.Context;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.ui.IUserState;

public class PlayerDTO extends UserDTO implements IUserState {

    private static final long serialVersionUID = 1L;
    String message = "";
    String last_move = "";
    long primaryLanguageGames = -1;
    String primaryLanguage = "";
    long secondaryLanguageGames = -1;
    String secondaryLanguage = "";
    int moreLanguagesGames = -1;
    boolean is_blacklisted = false;
    boolean is_pro = false;
    int alerts_count = -1;
    int friends_count;
    String last_log = "";
    int my_wins = -1;
    int opponent_wins = -1;
    int words_played = -1;
    int total_words_played = -1;
    StatsDTO stats;

    boolean empty = false;

    /**
     * Parent fields are filled first, so a bare instance has id -1, empty strings and its Facebook
     * flags set to true. stats starts as a new StatsDTO rather than null.
     */
    public PlayerDTO() {
        initParentFields();
        stats = new StatsDTO();
    }

    public int getMyWins() {
        return my_wins;
    }

    public int getOpponentWins() {
        return opponent_wins;
    }

    public boolean isBlacklisted() {
        return is_blacklisted;
    }

    public int getFriendsCount() {
        return friends_count;
    }

    public StatsDTO getStats() {
        return stats;
    }


    @Override
    public long getConsultedUserId() {
        return getId();
    }

    @Override
    public boolean isBlocked() {
        return isBlacklisted();
    }

    @Override
    public boolean isFriend() {
        return isFavorite();
    }

    @Override
    public void setBlocked(boolean b) {
        this.is_blacklisted = b;
    }

    @Override
    public void setFriend(boolean b) {
        // This writes the parent's favorite flag, the same value isFriend reads.
        setIsFavorite(b);
    }

    /**
     * Because id becomes -1, an instance never given a real id gets the deleted-user string from
     * getUsername.
     */
    private void initParentFields() {
        super.setEmail("");
        super.setId(-1L);
        super.setUsername("");

        super.setHas_pass(false);
        super.setFacebook_id("");
        super.setFacebook_name("");
        super.setFb_show_picture(true);
        super.setFb_show_name(true);
        super.setIs_app_user(true);
    }

    /**
     * Id -1 gives the deleted-user string and id 0 gives the random-opponent string from
     * com.drabenex.chatxmpp resources. Any other id uses the visible username.
     */
    public String getUsername(Context context) {
        if (super.getId() == -1) {
            return context.getString(R.string.deleted_user_name);
        }

        if (super.getId() == 0) {
            return context.getString(com.drabenex.chatxmpp.R.string.button_random_opponent);
        }

        return super.getVisibleUsername();
    }

    @Override
    public String getFacebookId() {
        return super.getFacebook_id();
    }

    public String getFacebookName() {
        // This returns the Facebook name only when fb_show_name is true and an empty string
        // otherwise; the stored name itself is not changed.
        return super.getFb_show_name() ? super.getFacebook_name() : "";
    }

    @Override
    public boolean isAppUser() {
        return getIs_app_user();
    }
}
