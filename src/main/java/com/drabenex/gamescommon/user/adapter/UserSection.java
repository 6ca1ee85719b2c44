/*
 * Holds one section of a friends list: the FriendsPanelSection it belongs to, its users and a
 * showInviteAll flag. filterSection searches the users and builds a narrower copy that carries the
 * same section and flag but only the matching users.
 */
package com.drabenex.gamescommon.user.adapter;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.menu.friends.FriendsPanelSection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserSection {

    FriendsPanelSection section;
    List<? extends UserDTO> users;
    boolean showInviteAll;

    public UserSection() {
    }

    public FriendsPanelSection getSection() {
        return section;
    }

    public void setSection(FriendsPanelSection section) {
        this.section = section;
    }

    public List<? extends UserDTO> getUsers() {
        return users;
    }

    public void setUsers(List<? extends UserDTO> users) {
        this.users = users;
    }

    public boolean isShowInviteAll() {
        return showInviteAll;
    }

    public void setShowInviteAll(boolean showInviteAll) {
        this.showInviteAll = showInviteAll;
    }

    /**
     * Returns a new UserSection with this section and flag and only the matching users, or null
     * when nothing matches, so callers must handle null rather than an empty section. users and
     * constraint must be non-null or a NullPointerException is thrown. The original users list is
     * left unchanged.
     */
    public UserSection filterSection(CharSequence constraint) {

        List<UserDTO> filterUser = new ArrayList<UserDTO>();


        for (final UserDTO user : users) {

            // The text searched is the username, with the Facebook name appended only when
            // fb_show_name is true. For example, "ana" and "Ana Ruiz" give "anaAna Ruiz", so a
            // search can also match across the join.
            String name = user.getUsername() + (user.getFb_show_name() ? user.getFacebook_name() : "");

            // The search text is matched literally, ignoring case
            final Matcher m = Pattern.compile(Pattern.quote(constraint.toString()), Pattern.CASE_INSENSITIVE).matcher(name);

            if (m.find()) {
                filterUser.add(user);
            }
        }

        if (!filterUser.isEmpty()) {
            UserSection filterSection = new UserSection();
            filterSection.setSection(this.section);
            filterSection.setShowInviteAll(this.showInviteAll);
            filterSection.setUsers(filterUser);
            return filterSection;
        }

        return null;
    }
}
