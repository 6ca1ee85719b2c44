/*
 * Parses a Graph API user object into a plain bean through fromJson. Fields missing from the JSON
 * stay null rather than becoming empty strings, and the nested cover goes through
 * FacebookCover.fromJson.
 */
package com.drabenex.tools.social.facebook.graph;

import org.json.JSONObject;

/**
 * A Facebook user as the Graph API returns it (/me, friends, a user's cover).
 */
public class FacebookUser {

    private String id;
    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String gender;
    private String birthday;
    /**
     * Boolean rather than boolean, so that null can mean the response had no "installed" field.
     */
    private Boolean installed;
    private FacebookCover cover;

    /**
     * Null for a null object or one without an id.
     */
    public static FacebookUser fromJson(JSONObject json) {
        // The id is the only required field. Without one, there is no user at all rather than a
        // partly filled one.
        if (json == null || json.optString("id", null) == null) {
            return null;
        }
        FacebookUser user = new FacebookUser();
        // No fallback is needed here because the check above has already confirmed the id is
        // present.
        user.id = json.optString("id");
        user.name = json.optString("name", null);
        user.firstName = json.optString("first_name", null);
        user.lastName = json.optString("last_name", null);
        user.email = json.optString("email", null);
        user.gender = json.optString("gender", null);
        user.birthday = json.optString("birthday", null);
        // When the field is present, optBoolean accepts a boolean or the strings "true"/"false";
        // any other value gives false.
        user.installed = json.has("installed") ? json.optBoolean("installed") : null;
        // This is null when "cover" is absent or is not a JSON object, because optJSONObject then
        // returns null and fromJson passes it through.
        user.cover = FacebookCover.fromJson(json.optJSONObject("cover"));
        return user;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public Boolean getInstalled() {
        return installed;
    }

    public FacebookCover getCover() {
        return cover;
    }
}
