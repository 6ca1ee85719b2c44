/*
 * Header entry of the friend list. It is always typed SECTION, carries a flag for showing an
 * invite-all control, and maps its section to the string resource used as the header title.
 */
package com.drabenex.gamescommon.user.item;

import com.drabenex.R;
import com.drabenex.gamescommon.newgame.findfriend.INewGameFriendSection;

public class UserSectionItemSection extends UserSectionItem {

    boolean showInviteAll;

    public UserSectionItemSection(INewGameFriendSection section, boolean showInviteAll) {
        super(UserSectionItemType.SECTION, section);
        setShowInviteAll(showInviteAll);
    }

    public boolean isShowInviteAll() {
        return showInviteAll;
    }

    public void setShowInviteAll(boolean showInviteAll) {
        this.showInviteAll = showInviteAll;
    }


    /**
     * Returns 0 when the section has no case here, so callers get no title for it. INVITE_TO_PLAY
     * and FACEBOOK_INVITE_TO_PLAY share one title. Switching on a null section throws
     * NullPointerException.
     */
    public int getSectionTitle() {
        int sectionTitle = 0;
        switch (getSection()) {
            case FACEBOOK_FRIENDS_PLAYING:
                sectionTitle = R.string.friends_who_play;
                break;
            case INVITE_TO_PLAY:
                sectionTitle = R.string.invite_to_play_app;
                break;
            case FACEBOOK_INVITE_TO_PLAY:
                sectionTitle = R.string.invite_to_play_app;
                break;
            case RECENT_FRIENDS:
                sectionTitle = R.string.recent_opponent_plural;
                break;

            case SUGGESTED_FRIENDS:
                sectionTitle = R.string.suggested_opponent_plural;
                break;
        }
        return sectionTitle;
    }
}
