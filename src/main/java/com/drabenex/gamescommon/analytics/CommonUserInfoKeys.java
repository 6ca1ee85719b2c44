/*
 * Shared analytics keys, each a constant instance that wraps the text given to UserInfoKey.
 * Conversion, banner, navigation and social keys use an "Area - Action" label. GDPR popup keys use
 * lowercase with underscores. The constructor is public, so other code can define further keys.
 */
package com.drabenex.gamescommon.analytics;

import com.drabenex.useranalytics.UserInfoKey;

public class CommonUserInfoKeys extends UserInfoKey {

    /**
     * The literal text is the key's value, so editing it renames the key rather than relabelling
     * it.
     */
    public static final CommonUserInfoKeys CONVERSION_SHOW_LANDING  = new CommonUserInfoKeys("Conversion - Show Landing");
    public static final CommonUserInfoKeys CONVERSION_CLICK_BUTTON = new CommonUserInfoKeys("Conversion - Click button");
    public static final CommonUserInfoKeys CONVERSION_REGISTER_OK = new CommonUserInfoKeys("Conversion - Register OK");
    public static final CommonUserInfoKeys CONVERSION_REGISTER_FAIL = new CommonUserInfoKeys("Conversion - Register Fail");
    public static final CommonUserInfoKeys CONVERSION_COUNTRY_CONFIRM = new CommonUserInfoKeys("Conversion - Country Confirm");
    public static final CommonUserInfoKeys CONVERSION_LOGIN_ASK_PASSWORD = new CommonUserInfoKeys("Conversion - Login ask password");
    public static final CommonUserInfoKeys BANNER_LOCO_CLOSE = new CommonUserInfoKeys("Banner Loco - Close");
    public static final CommonUserInfoKeys BANNER_LOCO_TAP = new CommonUserInfoKeys("Banner Loco - Tap");
    public static final CommonUserInfoKeys NAVIGATION_VIEW_PROFILE_SETTINGS = new CommonUserInfoKeys("Navigation - View Profile Settings");
    public static final CommonUserInfoKeys NAVIGATION_VIEW_PROFILE_ACCOUNT = new CommonUserInfoKeys("Navigation - View Profile Account");
    public static final CommonUserInfoKeys SOCIAL_FOLLOW_PLAYER   = new CommonUserInfoKeys("Social - Follow player");
    public static final CommonUserInfoKeys SOCIAL_SEND_EXTRA_LIVE   = new CommonUserInfoKeys("Social - Send extra live");

    /**
     * These use a different naming style from the keys above; keep their exact spelling when
     * adding related keys.
     */
    public static final CommonUserInfoKeys GDPR_SHOW_POPUP = new CommonUserInfoKeys("gdpr_popup_show");
    public static final CommonUserInfoKeys GDPR_ACCEPT_TERMS = new CommonUserInfoKeys("gdpr_popup_accept");
    public static final CommonUserInfoKeys GDPR_CLICK_TERMS = new CommonUserInfoKeys("gdpr_popup_terms");

    /**
     * Public, so keys beyond these constants can be created elsewhere.
     */
    public CommonUserInfoKeys(String key) {
        super(key);
    }
}
