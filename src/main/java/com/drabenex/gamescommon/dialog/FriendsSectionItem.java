package com.drabenex.gamescommon.dialog;

import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;
import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemSection;

/**
 * Section header row of the friends lists; shown like the friends panel's section header.
 */
public class FriendsSectionItem extends FriendsPanelItemSection {

    public FriendsSectionItem(FriendsPanelSection section) {
        super(section);
    }
}
