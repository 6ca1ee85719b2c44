package com.drabenex.useranalytics;

/**
 * Name of an event or user attribute that trackers subscribe to. Subclasses declare the keys as
 * constants; name() is the string that is recorded.
 */
public class UserInfoKey {

    private final String mKey;

    public UserInfoKey(String key) {
        mKey = key;
    }

    public String name() {
        return mKey;
    }
}
