/*
 * Sends the game's analytics events and user attributes through UserInfoAnalytics. initialize
 * registers an Amplitude tracker with a fixed list of keys and an AppsFlyer tracker with none.
 * Each on* method builds one event object and passes it to trackEvent, which logs it and forwards
 * it with the context field. That field, like mAmplitudeTracker, must be set before any tracking
 * call. Skin events use double dispatch: an Action remembers a skin code and calls the matching
 * method of a TestPeriod, and the period stamps the event with "NA", "started" or "finished".
 */
package com.drabenex.apalabrados.analytics;

import android.app.Application;
import android.content.Context;

import com.drabenex.apalabrados.analytics.event.BaseEvent;
import com.drabenex.apalabrados.analytics.event.GameplayCreateGame;
import com.drabenex.apalabrados.analytics.event.GameplayGameFinished;
import com.drabenex.apalabrados.analytics.event.GameplayGameReject;
import com.drabenex.apalabrados.analytics.event.GameplayNotEnoughCoins;
import com.drabenex.apalabrados.analytics.event.GameplayPuUsed;
import com.drabenex.apalabrados.analytics.event.GameplayTurnPassed;
import com.drabenex.apalabrados.analytics.event.GameplayTurnPlayed;
import com.drabenex.apalabrados.analytics.event.GameplayTurnSwapped;
import com.drabenex.apalabrados.analytics.event.GameplayUseValidatorByCoins;
import com.drabenex.apalabrados.analytics.event.GameplayUseValidatorByVideoAd;
import com.drabenex.apalabrados.analytics.event.MonetizationBuyProduct;
import com.drabenex.apalabrados.analytics.event.NavigationCloseValidatorPopup;
import com.drabenex.apalabrados.analytics.event.NavigationShowValidationPopup;
import com.drabenex.apalabrados.analytics.event.NavigationViewDashboard;
import com.drabenex.apalabrados.analytics.event.NavigationViewFriends;
import com.drabenex.apalabrados.analytics.event.NavigationViewHamburgerTab;
import com.drabenex.apalabrados.analytics.event.NavigationViewShop;
import com.drabenex.apalabrados.analytics.event.SkinsAttempToBuySkin;
import com.drabenex.apalabrados.analytics.event.SkinsAttempToBuySkinAfterTest;
import com.drabenex.apalabrados.analytics.event.SkinsBuySkin;
import com.drabenex.apalabrados.analytics.event.SkinsBuySkinAfterTest;
import com.drabenex.apalabrados.analytics.event.SkinsClickSkinsButton;
import com.drabenex.apalabrados.analytics.event.SkinsFinishTestingTimeUsingClassicSkin;
import com.drabenex.apalabrados.analytics.event.SkinsNotBuySkinAfterTest;
import com.drabenex.apalabrados.analytics.event.SkinsTestSkin;
import com.drabenex.apalabrados.analytics.event.SkinsUseSkin;
import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.chat.log.CLogger;
import com.drabenex.gamescommon.analytics.CommonUserInfoKeys;
import com.drabenex.useranalytics.UserInfoAnalytics;
import com.drabenex.useranalytics.UserInfoKey;
import com.drabenex.useranalytics.amplitude.AmplitudeTracker;
import com.drabenex.useranalytics.appsflyer.AppsFlyerTracker;
import com.drabenex.useranalytics.tracker.Tracker;

import java.util.Locale;

public class ApalabradosAnalyticsManager {

    /**
     * Used only as the log tag in trackEvent.
     */
    private static final String TAG = ApalabradosAnalyticsManager.class.getSimpleName();
    /**
     * Package-private and not assigned anywhere in this class. It is read by trackEvent,
     * onGameRejected, the three tag setters and onLogin, so it must be set before any of them
     * runs.
     */
    Context context;

    /**
     * Kept so onLogin can reach the same Amplitude tracker registered in initialize. It is null
     * until initialize runs, so onLogin must come after it.
     */
    private Tracker mAmplitudeTracker;

    /**
     * Both trackers get identical flag arguments. Only Amplitude is given the key list, and
     * AppsFlyer is registered with an empty key array.
     */
    public void initialize(Application application){
        mAmplitudeTracker = new AmplitudeTracker();
        UserInfoKey[] amplitudeInfoKeys = getAmplitudeInfoKeys();
        UserInfoAnalytics.registerTrackerForEvents(application, mAmplitudeTracker, amplitudeInfoKeys, true, false, false);
        UserInfoAnalytics.registerTrackerForEvents(application, new AppsFlyerTracker(), new UserInfoKey[]{}, true, false, false);
    }

    /**
     * Builds a new array on each call, mixing this game's keys with chat and common GDPR keys. A
     * key missing from this array is not part of the Amplitude registration.
     */
    private UserInfoKey[] getAmplitudeInfoKeys() {
        return new UserInfoKey[]{

            ApalabradosUserInfoKeys.CONVERSION_SHOW_LANDING,
            ApalabradosUserInfoKeys.CONVERSION_REGISTER_OK,
            ApalabradosUserInfoKeys.CONVERSION_CLICK_BUTTON,
            ApalabradosUserInfoKeys.GAMEPLAY_CHANGE_TURN,
            ApalabradosUserInfoKeys.GAMEPLAY_GAME_REJECT,
            ApalabradosUserInfoKeys.GAMEPLAY_GAME_FINISH,
            ApalabradosUserInfoKeys.GAMEPLAY_USE_GAME_PU,
            ApalabradosUserInfoKeys.GAMEPLAY_CREATE_GAME,
            ApalabradosUserInfoKeys.GAMEPLAY_CHANGE_LETTERS,
            ApalabradosUserInfoKeys.NAVIGATION_VIEW_DASHBOARD,
            ApalabradosUserInfoKeys.NAVIGATION_VIEW_FRIENDS,
            ApalabradosUserInfoKeys.NAVIGATION_VIEW_HAMBURGER_TAB,
            ApalabradosUserInfoKeys.NAVIGATION_VIEW_SHOP,
            ApalabradosUserInfoKeys.NAVIGATION_SHOW_CHANGE_LETTERS_POPUP,
            ApalabradosUserInfoKeys.NAVIGATION_SHOW_VALIDATOR_POPUP,
            ApalabradosUserInfoKeys.GAMEPLAY_USE_VALIDATOR_BY_VIDEO_AD,
            ApalabradosUserInfoKeys.GAMEPLAY_USE_VALIDATOR_BY_COINS,
            ApalabradosUserInfoKeys.NAVIGATION_CLOSE_VALIDATOR_POPUP,
            ApalabradosUserInfoKeys.NAVIGATION_SHOW_RENEWAL_VALIDATOR_POPUP,
            ApalabradosUserInfoKeys.MONETIZATION_BUY_PRODUCT,

            ApalabradosUserInfoKeys.SKINS_BUY_SKIN,
            ApalabradosUserInfoKeys.SKINS_TEST_SKIN,
            ApalabradosUserInfoKeys.SKINS_BUY_SKIN_AFTER_TEST,
            ApalabradosUserInfoKeys.SKINS_NOT_BUY_SKIN_AFTER_TEST,
            ApalabradosUserInfoKeys.SKINS_USE_SKIN,
            ApalabradosUserInfoKeys.SKINS_ATTEMP_TO_BUY_SKIN,
            ApalabradosUserInfoKeys.SKINS_ATTEMP_TO_BUY_SKIN_AFTER_TEST,
            ApalabradosUserInfoKeys.SKINS_CLICK_SKINS_BUTTON,
            ApalabradosUserInfoKeys.SKINS_FINISH_TESTING_TIME_USING_CLASSIC_SKIN,
            ApalabradosUserInfoKeys.SKINS_TAG,

            ChatUserInfoKeys.NAVIGATION_VIEW_CHAT_WINDOW,
            ChatUserInfoKeys.NAVIGATION_VIEW_CHATS,
            ChatUserInfoKeys.NAVIGATION_VIEW_NEW_CHAT,
            ChatUserInfoKeys.NAVIGATION_VIEW_NEW_GROUP,
            ChatUserInfoKeys.SOCIAL_CLICK_CAMERA,
            ChatUserInfoKeys.SOCIAL_CLICK_GALLERY,
            ChatUserInfoKeys.SOCIAL_CLICK_LOAD_PREVIOUS_MESSAGES,
            ChatUserInfoKeys.SOCIAL_COPY_MESSAGE,
            ChatUserInfoKeys.NAVIGATION_VIEW_CHAT_WINDOW,
            ChatUserInfoKeys.SOCIAL_CREATE_GROUP_CHAT,
            ChatUserInfoKeys.SOCIAL_DELETE_MESSAGE,
            ChatUserInfoKeys.SOCIAL_FORWARD_MESSAGE,
            ChatUserInfoKeys.SOCIAL_SEND_MESSAGE,
            ChatUserInfoKeys.SOCIAL_SINGLE_CHAT_OPTIONS,

            CommonUserInfoKeys.GDPR_ACCEPT_TERMS,
            CommonUserInfoKeys.GDPR_CLICK_TERMS,
            CommonUserInfoKeys.GDPR_SHOW_POPUP
        };
    }

    /**
     * The event name is an enum, because name() is called on it. getAttributes must not return
     * null, since toString is called on it for the log line before the event is forwarded.
     */
    private void trackEvent(BaseEvent event) {
        CLogger.d(TAG, "Tracking event : " + event.getEventName().name() + " Attr: " + event.getAttributes().toString());
        UserInfoAnalytics.trackCustomEvent(context, event.getEventName(), event.getAttributes());
    }

    /**
     * The four arguments become the attributes of a single create-game event.
     */
    public void onGameCreated(boolean isInstant, String type, String language, boolean isSmartLetters) {
        trackEvent(new GameplayCreateGame(isInstant, type, language, isSmartLetters));
    }

    public void onNavigationShowValidatorPopup(String gameType) {
        trackEvent(new NavigationShowValidationPopup(gameType));
    }

    public void onGameplayUseValidatorByVideoAd(String gameType) {
        trackEvent(new GameplayUseValidatorByVideoAd(gameType));
    }

    public void onGameplayUseValidatorByCoins(String gameType, boolean coinsLabelShown) {
        trackEvent(new GameplayUseValidatorByCoins(gameType, coinsLabelShown));
    }

    public void onNavigationCloseValidatorPopup(boolean accept) {
        trackEvent(new NavigationCloseValidatorPopup(accept));
    }

    /**
     * userData must not be null. Only its type and its count of turns played are sent, together
     * with the opponent id.
     */
    public void onGameFinished(String opponentId, GameDTO userData) {
        trackEvent(new GameplayGameFinished(opponentId, userData.getType(), userData.getTurnsPlayed()));
    }

    /**
     * Compares the device locale's language with the game's language, ignoring case. For example,
     * device "es" and game "ES" give true. A null locale leaves the flag false.
     */
    public void onGameRejected(String language) {
        Locale locale = context.getResources().getConfiguration().locale;
        boolean sameLanguage = false;
        if (locale != null){
            sameLanguage = locale.getLanguage().equalsIgnoreCase(language);
        }

        trackEvent(new GameplayGameReject(sameLanguage));
    }

    /**
     * The three power-up methods share one event class and differ only in the fixed name string
     * they pass.
     */
    public void onGamePuDictionatyUsed() {
        trackEvent(new GameplayPuUsed("dictionary"));
    }

    public void onGamePuValidatorUsed() {
        trackEvent(new GameplayPuUsed("validator"));
    }

    public void onGamePuLetterBagUsed() {
        trackEvent(new GameplayPuUsed("letter_bag"));
    }

    public void onGamePuButNoCoins() {
        trackEvent(new GameplayNotEnoughCoins());
    }

    /**
     * Any value other than 1 or 6, including 0 or a negative number, is counted as a played turn.
     * For example, 6 leads to onGameTurnSwapped and 3 leads to onGameTurnPlayed.
     */
    public void onGameTurnChanged(int lastMoveType) {
        // 1 is a passed turn, 6 a swap of letters, anything else a played turn
        if (1 == lastMoveType) {
            onGameTurnPassed();
        } else if (6 == lastMoveType) {
            onGameTurnSwapped();
        } else {
            onGameTurnPlayed();
        }
    }

    public void onGameTurnPlayed() {
        trackEvent(new GameplayTurnPlayed());
    }

    public void onGameTurnPassed() {
        trackEvent(new GameplayTurnPassed());
    }

    public void onGameTurnSwapped() {
        trackEvent(new GameplayTurnSwapped());
    }

    public void onNavigationViewDashboard() {
        trackEvent(new NavigationViewDashboard());
    }

    /**
     * The origin is sent as the event attribute. The three wrappers below fix it to "coins",
     * "out_of_coins" or "store".
     */
    public void onNavigationViewShop(String origin) {
        trackEvent(new NavigationViewShop(origin));
    }

    public void onNavigationViewShopFromCoins() {
        onNavigationViewShop("coins");
    }

    public void onNavigationViewShopFromOutOfCoins() {
        onNavigationViewShop("out_of_coins");
    }

    public void onNavigationViewShopFromStore() {
        onNavigationViewShop("store");
    }

    public void onNavigationViewFriends() {
        trackEvent(new NavigationViewFriends());
    }

    public void onNavigationViewHamburguerTab() {
        trackEvent(new NavigationViewHamburgerTab());
    }

    /**
     * All three tag setters write the same SKINS_TAG user attribute, each with its own fixed
     * value, instead of sending an event.
     */
    public void setTagUserPropertyBuyOnly() {
        UserInfoAnalytics.trackCustomUserAttribute(context, ApalabradosUserInfoKeys.SKINS_TAG, "ABSKINS-BUY");
    }

    public void setTagUserPropertyFreeTrial() {
        UserInfoAnalytics.trackCustomUserAttribute(context, ApalabradosUserInfoKeys.SKINS_TAG, "ABSKINS-FREETRIAL");
    }

    public void setTagUserPropertyControlGroup() {
        UserInfoAnalytics.trackCustomUserAttribute(context, ApalabradosUserInfoKeys.SKINS_TAG, "ABSKINS-CONTROL");
    }

    /**
     * The SKU and whether the purchase succeeded are both sent, so failed purchases are tracked
     * too.
     */
    public void onProductBought(String skuId, boolean success) {
        trackEvent(new MonetizationBuyProduct(skuId, success));
    }

    /**
     * Bypasses UserInfoAnalytics and calls the Amplitude tracker directly. The numeric id is
     * turned into its decimal string, so 42 becomes "42".
     */
    public void onLogin(long userId, String userName) {
        mAmplitudeTracker.onLogin(context, String.valueOf(userId), userName);
    }

    public void onSkinsAttempToBuySkinAfterTest(String skinCode){
        trackEvent(new SkinsAttempToBuySkinAfterTest(skinCode));
    }

    public void onSkinsBuySkinAfterTest(String skinCode){
        trackEvent(new SkinsBuySkinAfterTest(skinCode));
    }

    public void onSkinsClickSkinsButton(){
        trackEvent(new SkinsClickSkinsButton());
    }

    public void onSkinsFinishTestingTimeUsingClassicSkin(){
        trackEvent(new SkinsFinishTestingTimeUsingClassicSkin());
    }

    /**
     * didShowPopup is passed along with the skin code as part of the not-bought event.
     */
    public void onSkinsNotBuySkinAfterTest(String skinCode, boolean didShowPopup){
        trackEvent(new SkinsNotBuySkinAfterTest(skinCode, didShowPopup));
    }

    public void onSkinsTestSkin(String skinCode){
        trackEvent(new SkinsTestSkin(skinCode));
    }

    /**
     * These factories supply the first half of a skin event. The second half comes from
     * createTestPeriodNA, createTestPeriodStarted or createTestPeriodFinished. For example,
     * createBuyAction("gold").doAction(createTestPeriodStarted()) tracks SkinsBuySkin("gold",
     * "started").
     */
    public BuyAction createBuyAction(String skinCode){
        return new BuyAction(skinCode);
    }

    public UseAction createUseAction(String skinCode){
        return new UseAction(skinCode);
    }

    public AttempToBuyAction createAttempToBuyAction(String skinCode){
        return new AttempToBuyAction(skinCode);
    }


    public TestPeriodNA createTestPeriodNA(){
        return new TestPeriodNA();
    }

    /**
     * A non-static inner class, so each instance is tied to the manager that created it. The skin
     * code is fixed at construction. doAction chooses which of the period's three methods receives
     * it, which sets the event type.
     */
    public abstract class Action{
        String skinCode;
        public Action(String skinCode){
            this.skinCode = skinCode;
        }

        public abstract void doAction(TestPeriod testPeriod);
    }

    /**
     * Sends the skin code to the period's buy handler.
     */
    private class BuyAction extends Action {

        public BuyAction(String skinCode) {
            super(skinCode);
        }

        @Override
        public void doAction(TestPeriod testPeriod) {
            testPeriod.buyAction(skinCode);
        }
    }

    /**
     * Sends the skin code to the period's use handler.
     */
    private class UseAction extends Action {

        public UseAction(String skinCode) {
            super(skinCode);
        }

        @Override
        public void doAction(TestPeriod testPeriod) {
            testPeriod.useAction(skinCode);
        }
    }

    /**
     * Sends the skin code to the period's attempt-to-buy handler.
     */
    private class AttempToBuyAction extends Action {

        public AttempToBuyAction(String skinCode) {
            super(skinCode);
        }

        @Override
        public void doAction(TestPeriod testPeriod) {
            testPeriod.attempToBuyAction(skinCode);
        }
    }

    /**
     * Stamps every skin event with the period label "NA".
     */
    private class TestPeriodNA extends TestPeriod {
        @Override
        public void buyAction(String skinCode) {
            SkinsBuySkin event = new SkinsBuySkin(skinCode, "NA");
            trackEvent(event);
        }

        @Override
        public void useAction(String skinCode) {
            SkinsUseSkin event = new SkinsUseSkin(skinCode, "NA");
            trackEvent(event);

        }

        @Override
        public void attempToBuyAction(String skinCode) {
            SkinsAttempToBuySkin event = new SkinsAttempToBuySkin(skinCode, "NA");
            trackEvent(event);
        }
    }

    /**
     * Same three events as TestPeriodNA, stamped "started".
     */
    private class TestPeriodStarted extends TestPeriod {
        @Override
        public void buyAction(String skinCode) {
            SkinsBuySkin event = new SkinsBuySkin(skinCode, "started");
            trackEvent(event);
        }

        @Override
        public void useAction(String skinCode) {
            SkinsUseSkin event = new SkinsUseSkin(skinCode, "started");
            trackEvent(event);

        }

        @Override
        public void attempToBuyAction(String skinCode) {
            SkinsAttempToBuySkin event = new SkinsAttempToBuySkin(skinCode, "started");
            trackEvent(event);
        }
    }

    /**
     * Same three events as TestPeriodNA, stamped "finished".
     */
    private class TestPeriodFinished extends TestPeriod {
        @Override
        public void buyAction(String skinCode) {
            SkinsBuySkin event = new SkinsBuySkin(skinCode, "finished");
            trackEvent(event);
        }

        @Override
        public void useAction(String skinCode) {
            SkinsUseSkin event = new SkinsUseSkin(skinCode, "finished");
            trackEvent(event);

        }

        @Override
        public void attempToBuyAction(String skinCode) {
            SkinsAttempToBuySkin event = new SkinsAttempToBuySkin(skinCode, "finished");
            trackEvent(event);
        }
    }

    /**
     * Static, but all three implementations are inner classes that track through this manager, so
     * callers get them from the create methods. Each implementation maps the three actions to
     * SkinsBuySkin, SkinsUseSkin and SkinsAttempToBuySkin, adding its own label.
     */
    public abstract static class TestPeriod {
        public abstract void buyAction(String skinCode);
        public abstract void useAction(String skinCode);
        public abstract void attempToBuyAction(String skinCode);
    }

    /**
     * Returns a new instance on each call. The instance holds no state beyond its link to this
     * manager.
     */
    public TestPeriodStarted createTestPeriodStarted(){
        return new TestPeriodStarted();
    }

    public TestPeriodFinished createTestPeriodFinished(){
        return new TestPeriodFinished();
    }

}
