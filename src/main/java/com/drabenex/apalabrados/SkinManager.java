/*
 * Keeps the player's selected board skin, a built-in classic skin and the state of a timed
 * free-trial experiment whose group comes from the server. Trial and first-time flags live in a
 * SharedPreferences file keyed by the user id, so each account on the device has its own trial
 * state. setAvailableSkins must run before the trial or support queries, because those read the
 * stored skin list. It picks the group, reports it to analytics and either closes an overdue trial
 * or restarts the countdown, which reports each second to an optional Callback.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.AvailableSkinsDTO;
import com.drabenex.apalabrados.datasource.dto.LetterDTO;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.views.SkinListItemView;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {

    private SkinDTO classicSkin;
    /**
     * May differ from classicSkin; getCurrentSkin falls back to the classic skin when this is
     * null.
     */
    private SkinDTO currentSkin;
    protected ApalabradosDataSource apalabradosDataSource;
    protected CredentialsManager credentialsManager;
    ApalabradosAnalyticsManager apalabradosAnalyticsManager;
    protected Context context;
    private GROUP_TYPE groupType;
    private SharedPreferences sharedPreferences;
    private ApalabradosAnalyticsManager.TestPeriod testPeriod;
    private AvailableSkinsDTO availableSkins;
    private Callback callback;

    public enum GROUP_TYPE {
        BUY_ONLY_GROUP,
        FREE_TRIAL_GROUP,
        CONTROL_GROUP
    }

    public interface Callback {
        void onSecondElapsed(int seconds);
        void onTrialFinished();
    }

    /**
     * Drops the callback and skin list, then init reopens the preferences for the user id now held
     * by credentialsManager and builds a fresh classic skin as current; groupType and testPeriod
     * keep their previous values.
     */
    public void clearData() {
        callback = null;
        availableSkins = null;
        currentSkin = classicSkin;
        init();
    }

    /**
     * Needs context and credentialsManager to be set already; the generated subclass assigns both
     * before calling this. A new views list replaces any earlier one.
     */
    void init()  {
        sharedPreferences = context.getSharedPreferences(String.valueOf("skins_" + credentialsManager.getUserId()), Context.MODE_PRIVATE);
        createClassicSkin();
        currentSkin = classicSkin;
        views = new ArrayList<>();
    }
    public ApalabradosAnalyticsManager.TestPeriod getTestPeriod() {
        return testPeriod;
    }
    public GROUP_TYPE getGroupType() {
        return groupType != null ? groupType : GROUP_TYPE.CONTROL_GROUP;
    }

    public SkinDTO getClassicSkin() {
        return classicSkin;
    }

    public SkinDTO getCurrentSkin() {
        return currentSkin != null ? currentSkin : classicSkin;
    }

    public void setCurrentSkin(SkinDTO currentSkin) {
        if (currentSkin !=null) this.currentSkin = currentSkin;
    }

    public void setDefaultCurrentSkin() {
        currentSkin.setSelected(false);
        currentSkin = classicSkin;
    }


    public void startTrial() {
        sharedPreferences.edit().putBoolean("trial_started",true).apply();
        startCountdown();
    }
    public void finishTrial() {
        sharedPreferences.edit().putBoolean("trial_finished",true).apply();
        testPeriod = apalabradosAnalyticsManager.createTestPeriodFinished();
        if (getCurrentSkin() == classicSkin) {
            apalabradosAnalyticsManager.onSkinsFinishTestingTimeUsingClassicSkin();
        }

    }

    public boolean isTrialStarted() {
        return sharedPreferences.getBoolean("trial_started", false);
    }

    public boolean isTrialFinished() {
        return sharedPreferences.getBoolean("trial_finished", false);
    }


    /**
     * The length is the first skin's trial timeout in seconds, so availableSkins must hold at
     * least one skin. Ticks every 1000 ms report whole seconds left by integer division, e.g. 4500
     * ms remaining reports 4. Each call starts a new timer of the full length.
     */
    public void startCountdown() {
        testPeriod = apalabradosAnalyticsManager.createTestPeriodStarted();
        new CountDownTimer(availableSkins.skins.get(0).getSkinTrialTimeout() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) callback.onSecondElapsed((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                if (callback != null) callback.onTrialFinished();
                finishTrial();
            }
        }.start();
    }

    public void setCallbacks(Callback callback) {
        this.callback = callback;
    }
    public void setAvailableSkins(AvailableSkinsDTO availableSkins) {
        this.availableSkins = availableSkins;
        testPeriod = apalabradosAnalyticsManager.createTestPeriodNA();
        // Any group string other than the two named ones, including an unknown value, maps to
        // CONTROL_GROUP.
        switch (availableSkins.group_type) {
            case "BUY_ONLY_GROUP":
                groupType = GROUP_TYPE.BUY_ONLY_GROUP;
                apalabradosAnalyticsManager.setTagUserPropertyBuyOnly();
                break;
            case "FREE_TRIAL_GROUP":
                groupType = GROUP_TYPE.FREE_TRIAL_GROUP;
                apalabradosAnalyticsManager.setTagUserPropertyFreeTrial();
                // While the first skin still has a positive timeout, a previously stored finished
                // flag is cleared so the trial can be offered again.
                if (!trialTimeElapsed()) sharedPreferences.edit().putBoolean("trial_finished", false).apply();
                    break;
            default:
                groupType = GROUP_TYPE.CONTROL_GROUP;
                apalabradosAnalyticsManager.setTagUserPropertyControlGroup();
        }
        // Runs for every group: with an empty skin list or a non-positive timeout the trial is
        // closed at once; otherwise a trial started earlier gets a fresh full countdown.
        if (!isTrialFinished() && trialTimeElapsed()) {
            finishTrial();
            testPeriod = apalabradosAnalyticsManager.createTestPeriodFinished();
        } else if (isTrialStarted()) {
            startCountdown();
        }
    }

    public boolean trialTimeElapsed () {
        // A missing or empty skin list counts as elapsed; otherwise elapsed means the first skin's
        // timeout is zero or negative, e.g. 0 gives true and 30 gives false.
        return availableSkins.skins != null && availableSkins.skins.size() > 0 ? availableSkins.skins.get(0).getSkinTrialTimeout()<=0 : true ;
    }
    public ArrayList<SkinDTO> getAvailableSkins() {
        return availableSkins == null ? null : availableSkins.skins;
    }

    public ArrayList<SkinListItemView> views;

    /**
     * Colours become "#" plus the hex of the ARGB int, so opaque white becomes "#ffffffff".
     */
    public void createClassicSkin() {
        classicSkin = new SkinDTO();
        classicSkin.setSkinId("0");
        classicSkin.setAlphaTile(100);
        classicSkin.setBought(true);
        classicSkin.setSkinCode("classic");
        classicSkin.setHexaTileColor("#" + Integer.toHexString(ContextCompat.getColor(context, com.drabenex.chatxmpp.R.color.white)));
        // The alpha ends at 255, replacing the 100 set above.
        classicSkin.setAlphaTile(255);

        List<LetterDTO> letters = new ArrayList<>();
        LetterDTO rackLetter = new LetterDTO();
        rackLetter.setHexaColor("#" + Integer.toHexString(ContextCompat.getColor(context, com.drabenex.chatxmpp.R.color.grayMedium)));
        rackLetter.type = LetterDTO.LETTER_TYPE.RACK;
        letters.add(rackLetter);
        LetterDTO lastPlayedLetter = new LetterDTO();
        lastPlayedLetter.setHexaColor("#" + Integer.toHexString(ContextCompat.getColor(context, com.drabenex.chatxmpp.R.color.white)));
        lastPlayedLetter.type = LetterDTO.LETTER_TYPE.LAST_PLAYED;
        letters.add(lastPlayedLetter);
        LetterDTO playedLetter = new LetterDTO();
        playedLetter.type = LetterDTO.LETTER_TYPE.PLAYED;
        playedLetter.setHexaColor("#" + Integer.toHexString(ContextCompat.getColor(context, com.drabenex.chatxmpp.R.color.grayMedium)));
        letters.add(playedLetter);
        classicSkin.setLetters(letters);
    }

    public boolean isSkinsSupported() {
        // Skins are offered only to a non-control group with at least one skin; availableSkins
        // must already be set.
        return (getGroupType() != null  && getGroupType() != GROUP_TYPE.CONTROL_GROUP && availableSkins.skins != null && availableSkins.skins.size() >0 );
    }
    public boolean isFirstTime() {
        return sharedPreferences.getBoolean("first_time", true);
    }

    public void setNotFirstTime() {
        sharedPreferences.edit().putBoolean("first_time",false).apply();
    }

    public boolean isClassicSkin(SkinDTO selectedSkin) {
        return getClassicSkin().equals(selectedSkin);
    }
}
