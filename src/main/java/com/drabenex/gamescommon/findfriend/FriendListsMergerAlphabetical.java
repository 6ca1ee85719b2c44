package com.drabenex.gamescommon.findfriend;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Merges the two friends lists into one sorted by name. A Facebook friend already in the
 * server's list (same Facebook id) is kept once, as the server's user.
 */
public class FriendListsMergerAlphabetical implements FriendListsMerger {

    @Override
    public List<UserDTO> merge(List<UserDTO> friends, List<UserDTO> facebookFriends) {
        List<UserDTO> merged = new ArrayList<UserDTO>();
        if (friends != null) {
            merged.addAll(friends);
        }
        if (facebookFriends != null) {
            for (UserDTO facebookFriend : facebookFriends) {
                if (!containsFacebookId(merged, facebookFriend.getFacebookId())) {
                    merged.add(facebookFriend);
                }
            }
        }
        Collections.sort(merged, new NameComparator(Collator.getInstance()));
        return merged;
    }

    private boolean containsFacebookId(List<UserDTO> users, String facebookId) {
        if (facebookId == null) {
            return false;
        }
        for (UserDTO user : users) {
            if (facebookId.equals(user.getFacebookId())) {
                return true;
            }
        }
        return false;
    }
}
