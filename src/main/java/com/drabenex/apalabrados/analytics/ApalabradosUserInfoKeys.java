/*
 * Declares the analytics keys as shared constants. Each event class returns one of these constants
 * from getEventName. The names fall into conversion, gameplay, navigation, monetization and skins
 * groups, plus a skins_tag user attribute. Events are recorded under the string inside each key,
 * not the constant's name. Renaming a constant therefore changes nothing in the data. Editing a
 * string changes the name later events are recorded under.
 */
package com.drabenex.apalabrados.analytics;

import com.drabenex.useranalytics.UserInfoKey;

/**
 * The app's analytics keys. The string passed in is the recorded name.
 */
public class ApalabradosUserInfoKeys extends UserInfoKey {

    /**
     * Conversion keys: landing shown, button clicked, registration succeeded.
     */
    public static final ApalabradosUserInfoKeys CONVERSION_SHOW_LANDING = new ApalabradosUserInfoKeys("Conversion - Show Landing");
    public static final ApalabradosUserInfoKeys CONVERSION_CLICK_BUTTON = new ApalabradosUserInfoKeys("Conversion - Click button");
    public static final ApalabradosUserInfoKeys CONVERSION_REGISTER_OK = new ApalabradosUserInfoKeys("Conversion - Register OK");

    /**
     * Gameplay keys for game and turn actions. GameplayTurnChanged and its subclasses report under
     * the change-turn key.
     */
    public static final ApalabradosUserInfoKeys GAMEPLAY_CHANGE_TURN = new ApalabradosUserInfoKeys("Gameplay - Change turn");
    public static final ApalabradosUserInfoKeys GAMEPLAY_GAME_REJECT = new ApalabradosUserInfoKeys("Gameplay - Game reject");
    public static final ApalabradosUserInfoKeys GAMEPLAY_GAME_FINISH = new ApalabradosUserInfoKeys("Gameplay - Game finish");
    public static final ApalabradosUserInfoKeys GAMEPLAY_USE_GAME_PU = new ApalabradosUserInfoKeys("Gameplay - Use game PU");
    public static final ApalabradosUserInfoKeys GAMEPLAY_CREATE_GAME = new ApalabradosUserInfoKeys("Gameplay - Create game");
    public static final ApalabradosUserInfoKeys GAMEPLAY_CHANGE_LETTERS = new ApalabradosUserInfoKeys("Gameplay - Change letters");
    public static final ApalabradosUserInfoKeys GAMEPLAY_NOT_ENOUGH_COINS = new ApalabradosUserInfoKeys("Gameplay - Not enough coins");
    /**
     * Separate keys record a validator use paid for with a video ad and one paid for with coins.
     */
    public static final ApalabradosUserInfoKeys GAMEPLAY_USE_VALIDATOR_BY_VIDEO_AD = new ApalabradosUserInfoKeys("Gameplay - Use validator by video ad");
    public static final ApalabradosUserInfoKeys GAMEPLAY_USE_VALIDATOR_BY_COINS = new ApalabradosUserInfoKeys("Gameplay - Use validator by coins");

    /**
     * Navigation keys for viewed screens and for the change-letters and validator popups being
     * shown or closed.
     */
    public static final ApalabradosUserInfoKeys NAVIGATION_VIEW_DASHBOARD = new ApalabradosUserInfoKeys("Navigation - View dashboard");
    public static final ApalabradosUserInfoKeys NAVIGATION_VIEW_FRIENDS = new ApalabradosUserInfoKeys("Navigation - View friends");
    public static final ApalabradosUserInfoKeys NAVIGATION_VIEW_HAMBURGER_TAB = new ApalabradosUserInfoKeys("Navigation - View hamburger tab");
    public static final ApalabradosUserInfoKeys NAVIGATION_VIEW_SHOP = new ApalabradosUserInfoKeys("Navigation - View shop");
    public static final ApalabradosUserInfoKeys NAVIGATION_SHOW_CHANGE_LETTERS_POPUP = new ApalabradosUserInfoKeys("Navigation - Show change letters popup");
    public static final ApalabradosUserInfoKeys NAVIGATION_SHOW_VALIDATOR_POPUP = new ApalabradosUserInfoKeys("Navigation - Show validator popup");
    public static final ApalabradosUserInfoKeys NAVIGATION_CLOSE_VALIDATOR_POPUP = new ApalabradosUserInfoKeys("Navigation - Close validator popup");
    public static final ApalabradosUserInfoKeys NAVIGATION_SHOW_RENEWAL_VALIDATOR_POPUP = new ApalabradosUserInfoKeys("Navigation - Show renewal validator popup");

    /**
     * The one monetization key, for a product purchase.
     */
    public static final ApalabradosUserInfoKeys MONETIZATION_BUY_PRODUCT = new ApalabradosUserInfoKeys("Monetization - Buy product");

    /**
     * Skins keys. Several come in pairs, a plain one and an after-test one, such as buy versus buy
     * after test.
     */
    public static final ApalabradosUserInfoKeys SKINS_BUY_SKIN = new ApalabradosUserInfoKeys("Skins - Buy skin");
    public static final ApalabradosUserInfoKeys SKINS_TEST_SKIN = new ApalabradosUserInfoKeys("Skins - Test skin");
    public static final ApalabradosUserInfoKeys SKINS_BUY_SKIN_AFTER_TEST = new ApalabradosUserInfoKeys("Skins - Buy skin after test");
    public static final ApalabradosUserInfoKeys SKINS_NOT_BUY_SKIN_AFTER_TEST = new ApalabradosUserInfoKeys("Skins - Not buy skin after test");
    public static final ApalabradosUserInfoKeys SKINS_USE_SKIN = new ApalabradosUserInfoKeys("Skins - Use skin");
    /**
     * The constant is spelled ATTEMP but the recorded string says "Attempt"; the event classes
     * refer to the constant, so the two must be kept apart when searching.
     */
    public static final ApalabradosUserInfoKeys SKINS_ATTEMP_TO_BUY_SKIN = new ApalabradosUserInfoKeys("Skins - Attempt to buy skin");
    public static final ApalabradosUserInfoKeys SKINS_ATTEMP_TO_BUY_SKIN_AFTER_TEST = new ApalabradosUserInfoKeys("Skins - Attempt to buy skin after test");
    public static final ApalabradosUserInfoKeys SKINS_CLICK_SKINS_BUTTON = new ApalabradosUserInfoKeys("Skins - Click skins button");
    public static final ApalabradosUserInfoKeys SKINS_FINISH_TESTING_TIME_USING_CLASSIC_SKIN = new ApalabradosUserInfoKeys("Skins - Finish testing time using classic skin");
    /**
     * User attribute holding the skins test group.
     */
    public static final ApalabradosUserInfoKeys SKINS_TAG = new ApalabradosUserInfoKeys("skins_tag");

    /**
     * Public, so code outside this class can also create keys.
     */
    public ApalabradosUserInfoKeys(String key) {
        super(key);
    }
}
