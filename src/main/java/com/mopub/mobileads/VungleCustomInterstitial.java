/*
 * Connects Vungle video ads to MoPub's custom interstitial interface. Loading builds an AdConfig,
 * registers this object for Vungle events, initializes the SDK and polls each second until an ad
 * is playable, then reports it as loaded. Vungle callbacks reach the MoPub listener through
 * mainHandler, and at ad end a reward is paid if the last video view was complete. onInvalidate
 * detaches the listeners and stops the poll.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.drabenex.R;
import com.drabenex.adsinterface.IncentivizedListener;
import com.drabenex.log.Logger;
import com.drabenex.mopubads.custom.BaseCustomEventInterstitial;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VungleCustomInterstitial extends BaseCustomEventInterstitial implements EventListener {

	/**
	 * Set by each onVideoView call and read in onAdEnd to decide whether the reward is paid.
	 */
	private boolean completedView;
	private IncentivizedListener incentivizedListener;
    private boolean pollingStarted;
    private AdConfig adConfig;
    /**
     * Bound to the looper of the thread that creates this object; every posted listener call runs
     * there.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Runs the poll task. shutdownNow, called both after a playable ad is found and in
     * onInvalidate, stops any further runs.
     */
    private final ScheduledThreadPoolExecutor pollExecutor = new ScheduledThreadPoolExecutor(10);
    private final VunglePub vunglePub = VunglePub.getInstance();
    private CustomEventInterstitial.CustomEventInterstitialListener listener;

    @Override
    protected void loadCustomInterstitialAd(Context context, CustomEventInterstitial.CustomEventInterstitialListener listener, Map<String, Object> customParams, JSONObject jsonObject) {

        Logger.debug("mopub ads", "VungleIncentivizedInterstitial - loadCustomInterstitialAd");

        this.listener = listener;

    	try{
	        // Devices below Honeycomb fail with UNSPECIFIED, and a null context fails with
	        // NETWORK_INVALID_STATE, without touching the SDK.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	            listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
	        } else if (context == null) {
	            listener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
	        } else {

	            final String appId;
	            // For example, {"appId": "abc"} uses "abc"; without that key the app's package
	            // name is used.
	            if (hasAppId(jsonObject)) {
	                appId = jsonObject.getString("appId");
	            } else {
	                appId = context.getPackageName();
	            }

	            adConfig = new AdConfig();

	            // The ad is made incentivized only if the incentivized entry is an
	            // IncentivizedListener and a userId entry exists. The userId is turned into a
	            // string by concatenation, so 42 becomes "42". Without a userId the listener is
	            // still kept for onAdEnd.
	            if (customParams.containsKey("incentivized")) {
	            	Object incentivizedListenerObject = customParams.get("incentivized");
	            	if (incentivizedListenerObject instanceof IncentivizedListener) {
	            		
	            		incentivizedListener = (IncentivizedListener) incentivizedListenerObject;
	    	    		if (customParams.containsKey("userId")) {
	    		    		adConfig.setIncentivized(true);
	    		    		adConfig.setIncentivizedUserId(customParams.get("userId") + "");
	    		    		adConfig.setIncentivizedCancelDialogBodyText(context.getString(R.string.confirm_close_video));
	    	                adConfig.setIncentivizedCancelDialogCloseButtonText(context.getString(R.string.yes));
	    	                adConfig.setIncentivizedCancelDialogKeepWatchingButtonText(context.getString(R.string.no));
	    	                adConfig.setIncentivizedCancelDialogTitle("");
	    		    	}
	            	}
	    		}

	            vunglePub.setEventListeners(VungleCustomInterstitial.this);
	            vunglePub.init(context, appId);
	            startPolling();
	        }
	    } catch (Exception e) {
	    	// Any exception here, including a JSON read error, is reported as INTERNAL_ERROR.
	    	Logger.error("mopub ads", "error instanciando Vungle", e);
	    	listener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
	    }
    }

    @Override
    protected void showInterstitial() {

        Logger.debug("mopub ads", "VungleIncentivizedInterstitial - showInterstitial");

        // When no ad is playable the call is only logged and the MoPub listener is not told.
        if (vunglePub.isAdPlayable()) {
            vunglePub.playAd(adConfig);
        } else {
            Logger.debug("mopub ads", "Tried to show a Vungle interstitial ad before it finished loading. Please try again.");
        }
    }

    @Override
    protected void onInvalidate() {

        Logger.debug("mopub ads", "VungleIncentivizedInterstitial - onInvalidate");

        // Clears the listeners, stops the poll and drops the reward listener, so no later onAdEnd
        // pays a reward.
        vunglePub.clearEventListeners();
        pollExecutor.shutdownNow();
        pollingStarted = false;
        incentivizedListener = null;
    }


    private boolean hasAppId(JSONObject jsonObject) {
        return jsonObject.has("appId");
    }

    private void startPolling() {

        // checks every second whether an ad is ready to play
        final Runnable pollTask = new Runnable() {
            @Override
            public void run() {
                if (vunglePub.isAdPlayable()) {
                    Logger.debug("mopub ads", "Vungle interstitial ad successfully loaded.");
                    pollExecutor.shutdownNow();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInterstitialLoaded();
                            vunglePub.setEventListeners(VungleCustomInterstitial.this);
                        }
                    });
                    pollingStarted = false;
                }
            }
        };

        if (!pollingStarted) {
            // The first check runs one second after scheduling, then one runs every second.
            pollExecutor.scheduleAtFixedRate(pollTask, 1, 1, TimeUnit.SECONDS);
            pollingStarted = true;
        }
    }


    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        // For example, 15000 of 30000 ms logs "50.0% of Vungle video watched."
        Logger.debug("mopub ads", String.format("%.1f%% of Vungle video watched.", (double)watchedMillis / videoDurationMillis * 100.0));
        Logger.debug("mopub ads", "VungleIncentivizedInterstitial - onVideoView - isCompletedView = " + isCompletedView + " - mIncentivizedListener = " + incentivizedListener);
        this.completedView = isCompletedView;
    }
    
    @Override
    public void onAdStart() {
    	Logger.debug("mopub ads", "VungleIncentivizedInterstitial - onAdStart");
    	
		// Posted so the MoPub listener is called on the handler's thread.
		mainHandler.post(new Runnable() {
            @Override
            public void run() {
		        Logger.debug("mopub ads", "Showing Vungle interstitial ad.");
		        listener.onInterstitialShown();
            }
        });
    }
    
    @Override
    public void onAdEnd(final boolean wasCallToActionClicked) {

        Logger.debug("mopub ads", "VungleIncentivizedInterstitial - onAdEnd");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("mopub ads", "Vungle interstitial ad dismissed.");
                listener.onInterstitialDismissed();
                if (wasCallToActionClicked) {
                    listener.onInterstitialClicked();
                }
            }
        });

        // Posted after the dismissal task on the same handler, so the reward runs after the
        // dismissed and clicked calls. It needs both a reward listener and a completed view.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
		        if (incentivizedListener != null && completedView) {
		        	incentivizedListener.onRewardEarned();
		        }
            }
        });
    }
    
    @Override
    public void onAdUnavailable(String reason) {
        Logger.debug("mopub ads", "VungleIncentivizedInterstitial - onAdUnavailable (" + reason + ")");
    	// Called directly rather than through the handler, and reported to MoPub as no fill.
    	listener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

	@Override public void onAdPlayableChanged(boolean isAdPlayable) {
		Logger.debug("mopub ads", "VungleIncentivizedInterstitial - onAdPlayableChanged - playable = " + isAdPlayable);
	}

}
