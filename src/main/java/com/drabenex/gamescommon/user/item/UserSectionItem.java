/*
 * Base entry of the friend list that pairs a UserSectionItemType with a friend section. The
 * constructor is package-private, so only classes in this package, such as the SECTION and ITEM
 * subclasses, can create entries.
 */
package com.drabenex.gamescommon.user.item;

import com.drabenex.gamescommon.newgame.findfriend.INewGameFriendSection;

public class UserSectionItem {

    UserSectionItemType type;
    INewGameFriendSection section;

    UserSectionItem(UserSectionItemType type, INewGameFriendSection section) {
        super();
        setType(type);
        setSection(section);
    }

    public UserSectionItemType getType() {
        return type;
    }

    public void setType(UserSectionItemType type) {
        this.type = type;
    }

    public INewGameFriendSection getSection() {
        return section;
    }

    public void setSection(INewGameFriendSection section) {
        this.section = section;
    }

}
