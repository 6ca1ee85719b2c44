/*
 * Drives three kinds of full-screen ads: a rewarded video, regular interstitials that alternate
 * between two slots, and a sponsored campaign interstitial that is shown as soon as it loads.
 * afterInject must run first, because it builds the shared listener objects and picks the
 * mediation config for each ad unit type. SDK events reach the private listener classes, which
 * update the loadNewInterstitial and interstitialLoaded flags. They then forward through four
 * handler methods to the VideoListener or InterstitialListener the caller gave last. Regular
 * interstitials are skipped in the pro version, and stop destroys every ad manager.
 */
package com.drabenex.apalabrados;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.drabenex.adsinterface.IAdIncentivizedListener;
import com.drabenex.adsinterface.IAdsInterstitialManager;
import com.drabenex.adsinterface.dummy.AdDummyInterstitialView;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.mediation.MediationManager;
import com.drabenex.tools.utils.AppUtils;
import com.drabenex.utils.Utils;

public class InterstitialHelper {


    /**
     * Video outcomes: onLoaded after a load; onFailed when loading fails, the user leaves the app
     * or showing fails; onSucceded when the ad reports completion.
     */
    public interface VideoListener {
        void onFailed();
        void onLoaded();
        void onSucceded();
    }

    /**
     * Called for regular and campaign interstitials on a failed load, a failed show, leaving the
     * app, or dismissal.
     */
    public interface InterstitialListener {
        void onDismissed();
    }

    public interface OnCampaignInterstitialFail {

    }

    private VideoListener videoListener;
    private InterstitialListener interstitialListener;
    private MediationManager.AdMediationConfig mMediationVideo;
    private MediationManager.AdMediationConfig mMediationCampaignConfig;

    /**
     * Counts preloads and is reset to the shown slot on each show; -1 means none yet.
     */
    private int currentInterstitial = -1;
    /**
     * Slot index 0 or 1 chosen by the last preload; -1 before the first preload and after stop.
     */
    private int nextInterstitial = -1;
    /**
     * Cleared when a preload starts. It is set again on show, failure, leaving the app,
     * dismissal or stop, so only one regular load is started per turn.
     */
    private boolean loadNewInterstitial = true;
    /**
     * Whether the slot in nextInterstitial holds an ad; isNewInterstitialAvailable requires it.
     */
    private boolean interstitialLoaded = false;

    private IAdsInterstitialManager videoView;
    private IAdsInterstitialManager campaignInterstitial;
    /**
     * Two slots used in turn; each manager is created on first use and kept until stop.
     */
    private IAdsInterstitialManager[] interstitials = new IAdsInterstitialManager[2];

    private IAdsInterstitialManager.IInterstitialLoadListener videoLoadListener = null;
    private IAdsInterstitialManager.IInterstitialShowListener videoShowListener = null;
    private IAdsInterstitialManager.IInterstitialLoadListener interstitialLoadListener = null;
    private IAdsInterstitialManager.IInterstitialShowListener interstitialShowListener = null;

    private MediationManager.AdMediationConfig mMediationConfig;

    protected Context context;

    protected MediationManager mMediationManager;

    protected AppUtils mAppUtils;

    protected CredentialsManager credentialsManager;

    protected DtoPersistanceManager mDtoPersistanceManager;

    /**
     * Must run before any load. The application context must be an ApalabradosApplication that
     * implements IApplicationMediation, or the casts throw. When the application asks for default
     * mediation only, each of the three ad unit types is looked up with that default mediation.
     */
    public void afterInject() {
        videoLoadListener = new VideoLoadListener();
        videoShowListener = new VideoShowListener();
        interstitialLoadListener = new InterstitialLoadListener();
        interstitialShowListener = new InterstitialShowListener();
        if (((ApalabradosApplication)context.getApplicationContext()).isDefaultMediationOnly()) {
            mMediationConfig = mMediationManager.getMediationForAdUnitType("interstitial", true, ((MediationManager.IApplicationMediation)context.getApplicationContext()).getDefaultMediation());
            mMediationVideo = mMediationManager.getMediationForAdUnitType("interstitial_incentivized",true, ((MediationManager.IApplicationMediation)context.getApplicationContext()).getDefaultMediation());
            mMediationCampaignConfig = mMediationManager.getMediationForAdUnitType("interstitial_sponsored",true,((MediationManager.IApplicationMediation)context.getApplicationContext()).getDefaultMediation());
        }else{
            mMediationConfig = mMediationManager.getMediationForAdUnitType("interstitial");
            mMediationVideo = mMediationManager.getMediationForAdUnitType("interstitial_incentivized");
            mMediationCampaignConfig = mMediationManager.getMediationForAdUnitType("interstitial_sponsored");
        }

    }

    /**
     * Each call replaces videoView with a new manager inflated from the rewarded layout, ties the
     * reward to the user id and starts loading. Completion reaches videoListener through
     * onInterstitialCompleted.
     */
    public void loadVideo(Activity activity, VideoListener listener) {
        videoListener = listener;
        videoView = (IAdsInterstitialManager) LayoutInflater.from(context).inflate(R.layout.ad_place_interstitial_ironsource, null);
        videoView.setIncentivized(credentialsManager.getUserId(), new IAdIncentivizedListener() {
            @Override
            public void onAdCompleted() {
                onInterstitialCompleted();
            }
        });
        videoView.loadInterstitial(activity, videoLoadListener, mMediationVideo.getId());
    }

    /**
     * Only drops the listener: the load goes on, but its events reach no one.
     */
    public void cancelVideoLoad() {
        videoListener = null;
    }

    /**
     * Returns false without showing when no video has loaded; the placement passed is empty.
     */
    public boolean showVideo() {
        if (!isVideoLoaded())
            return false;
        videoView.showRewardedVideo(videoShowListener, "");
        return true;
    }

    public boolean isVideoLoaded() {
        return videoView != null && videoView.isInterstitialLoaded();
    }

    /**
     * Moves to the other slot and loads into it, only once per turn until loadNewInterstitial is
     * set again. Trace: the first call takes currentInterstitial from -1 to 0 and uses slot 0. A
     * show then sets currentInterstitial to 0, so the next call takes it to 1 and uses slot 1. The
     * call after that gets 2 % 2 = 0 and uses slot 0 again.
     */
    public void preloadNewInterstitial(Activity activity) {

        if (!mAppUtils.isAppProVersion() && loadNewInterstitial) {
            currentInterstitial++;
            nextInterstitial = currentInterstitial % 2;
            if (interstitials[nextInterstitial] == null) {
                interstitials[nextInterstitial] = getInterstitialManagerForMediator(activity, mMediationConfig.getMediator());
            }
            loadNewInterstitial = false;

            if (interstitials[nextInterstitial] != null) {
                // Read before loading, so a slot that already holds an ad counts as available at
                // once.
                interstitialLoaded = interstitials[nextInterstitial].isInterstitialLoaded();
                interstitials[nextInterstitial].setPlacement(Utils.isTablet(activity) ?  "tablet_interstitial_game" : "phone_interstitial_game");
                interstitials[nextInterstitial].loadInterstitial(activity, interstitialLoadListener, mMediationConfig.getId());
            }
        }
    }

    /**
     * Keeps the listener even when nothing is shown. Returns true when the chosen slot has a
     * loaded ad; a dummy manager is not asked to show but still counts as shown. Showing lets the
     * next preload run and pick the other slot.
     */
    public boolean showNextInterstitial(InterstitialListener listener) {
        interstitialListener = listener;
        boolean showInterstitial = false;
        if (!mAppUtils.isAppProVersion() && isNewInterstitialAvailable()) {
            showInterstitial = true;
        }
        if (showInterstitial) {
            if (interstitials[nextInterstitial] != null && !(interstitials[nextInterstitial] instanceof AdDummyInterstitialView)) {
                interstitials[nextInterstitial].showInterstitial(interstitialShowListener);
            }
            currentInterstitial = nextInterstitial;
            loadNewInterstitial = true;
        }
        return showInterstitial;
    }


    private boolean isNewInterstitialAvailable() {
        return interstitialLoaded && nextInterstitial >= 0 && interstitials[nextInterstitial] != null;
    }

    /**
     * Inflates a manager view for each of the four mediator types in the switch; any other type
     * gives null.
     */
    private IAdsInterstitialManager getInterstitialManagerForMediator(Context context, MediationManager.AdMediatorType mediatorType) {
        switch (mediatorType) {
            case dfp:
                return (IAdsInterstitialManager) LayoutInflater.from(context).inflate(R.layout.ad_place_interstitial_dfp, null);
            case mopub:
                return (IAdsInterstitialManager) LayoutInflater.from(context).inflate(R.layout.ad_place_interstitial_mopub, null);
            case appodeal:
                return (IAdsInterstitialManager) LayoutInflater.from(context).inflate(R.layout.ad_place_interstitial_appodeal, null);
            case admob:
                return (IAdsInterstitialManager) LayoutInflater.from(context).inflate(R.layout.ad_place_interstitial_admob, null);
        }
        return null;
    }

    /**
     * Destroys any earlier campaign ad first. Its load listener shows the ad once it has loaded;
     * its other events update the same flags and dismiss listener as the alternating slots.
     */
    public void showCampaignInterstitial(Activity activity, OnCampaignInterstitialFail onCampaignInterstitialFail) {
        if (campaignInterstitial != null) {
            campaignInterstitial.destroy();
        }
        // Null for a mediator type with no manager; then nothing loads and no event follows.
        campaignInterstitial = getInterstitialManagerForMediator(activity, mMediationCampaignConfig.getMediator());
        if (campaignInterstitial != null) {
            campaignInterstitial.loadInterstitial(activity, new CampaignLoadListener(), mMediationCampaignConfig.getId());
        }
    }

    public void stop() {
        // Resetting the indexes makes isNewInterstitialAvailable false until the next preload,
        // which makes new slot managers in place of the destroyed ones; a destroyed manager no
        // longer reports, so preloading is let go again here.
        currentInterstitial = -1;
        nextInterstitial = -1;
        loadNewInterstitial = true;
        for (int i = 0; i < interstitials.length; i++) {
            if (interstitials[i] != null) {
                interstitials[i].destroy();
                interstitials[i] = null;
            }
        }
        if (campaignInterstitial != null) {
            campaignInterstitial.destroy();
        }
        if (videoView != null) {
            videoView.destroy();
        }
    }

    /**
     *
     * INTERSTITIAL EVENTS LISTENERS
     *
     */

    private class VideoShowListener implements IAdsInterstitialManager.IInterstitialShowListener {
        /**
         * A rewarded video that fails to show is reported as a video failure.
         */
        @Override
        public void onFailed() {
            onVideoRewardFailed();
        }
    }

    /**
     * Maps load events to the video handlers: leaving the app counts as a failure, and dismissal
     * sends nothing.
     */
    private class VideoLoadListener implements IAdsInterstitialManager.IInterstitialLoadListener {
        @Override
        public void onSuccess() {
            onVideoRewardLoaded();
        }

        @Override
        public void onFailed() {
            onVideoRewardFailed();
        }

        @Override
        public void onLeaveApplication() {
            onVideoRewardFailed();
        }

        @Override
        public void onDismiss() {

        }
    }

    /**
     * A failed load, leaving the app and dismissal each let the next preload run and report a
     * dismissal, so the caller moves on in every case. Only a successful load marks the slot
     * ready.
     */
    private class InterstitialLoadListener implements IAdsInterstitialManager.IInterstitialLoadListener {
        @Override
        public void onSuccess() {
            interstitialLoaded = true;
        }

        @Override
        public void onFailed() {
            loadNewInterstitial = true;
            onInterstitialDismissed();
        }

        @Override
        public void onLeaveApplication() {
            loadNewInterstitial = true;
            onInterstitialDismissed();
        }

        @Override
        public void onDismiss() {
            loadNewInterstitial = true;
            onInterstitialDismissed();
        }
    }

    /**
     * Success does not set interstitialLoaded, so a campaign load never makes a regular slot look
     * ready.
     */
    private class CampaignLoadListener extends InterstitialLoadListener {
        @Override
        public void onSuccess() {
            campaignInterstitial.showInterstitial(interstitialShowListener);
        }
    }

    /**
     * A failed show is reported as a dismissal but, unlike the load listener, does not let a new
     * preload run.
     */
    private class InterstitialShowListener implements IAdsInterstitialManager.IInterstitialShowListener {
        @Override
        public void onFailed() {
            onInterstitialDismissed();
        }
    }

    /**
     *
     * HANDLER EVENTS
     *
     */

    void onVideoRewardLoaded(){
        // Null after cancelVideoLoad or before loadVideo; then the event is dropped.
        if (videoListener != null) {
            videoListener.onLoaded();
        }
    }

    void onInterstitialCompleted(){
        if (videoListener != null) {
            videoListener.onSucceded();
        }
    }

    void onInterstitialDismissed(){
        // This is the listener from the last showNextInterstitial call and is kept across calls,
        // so campaign ad events go to it too.
        if (interstitialListener != null) {
            interstitialListener.onDismissed();
        }
    }

    void onVideoRewardFailed(){
        if (videoListener != null) {
            videoListener.onFailed();
        }
    }

}
