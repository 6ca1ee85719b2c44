package com.drabenex.gamescommon.analytics.attribute;

import com.drabenex.useranalytics.UserInfoAttributes;

/**
 * Where a player was followed from, sent with the follow event.
 */
public class SocialFollowPlayerAttributes {

    private String source;

    public SocialFollowPlayerAttributes(String source) {
        this.source = source;
    }

    public UserInfoAttributes getAttributes() {
        UserInfoAttributes attributes = new UserInfoAttributes();
        attributes.add("source", source);
        return attributes;
    }
}
