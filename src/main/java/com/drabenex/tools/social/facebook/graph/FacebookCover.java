package com.drabenex.tools.social.facebook.graph;

import org.json.JSONObject;

/**
 * The cover picture of a Facebook profile, as the Graph API's "cover" field gives it.
 */
public class FacebookCover {

    private String id;
    private String source;
    private int offsetY;

    /**
     * Null for a null object.
     */
    public static FacebookCover fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FacebookCover cover = new FacebookCover();
        cover.id = json.optString("id", null);
        cover.source = json.optString("source", null);
        cover.offsetY = json.optInt("offset_y", 0);
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
