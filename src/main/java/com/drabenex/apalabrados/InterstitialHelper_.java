/*
 * Builds a new InterstitialHelper on each getInstance_ call. It fills in the app utils,
 * persistence, mediation and credentials instances and the context before afterInject runs. The
 * four handler methods are overridden to post the parent's handling to the UI thread with no
 * delay. As a result, VideoListener and InterstitialListener callbacks run there whatever thread
 * the ad events arrive on.
 */
package com.drabenex.apalabrados;

import android.content.Context;

import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.mediation.MediationManager_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.UiThreadExecutor;

public final class InterstitialHelper_
        extends InterstitialHelper {

    private Context context_;

    private InterstitialHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static InterstitialHelper_ getInstance_(Context context) {
        return new InterstitialHelper_(context);
    }

    /**
     * The fields are set before afterInject, because it reads context and mMediationManager.
     */
    private void init_() {
        mAppUtils = AppUtils_.getInstance_(context_);
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(context_);
        mMediationManager = MediationManager_.getInstance_(context_);
        credentialsManager = CredentialsManager_.getInstance_(context_);
        context = context_;
        afterInject();
    }

    @Override
    void onVideoRewardLoaded() {
        // The empty id and zero delay post the task to the UI thread at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InterstitialHelper_.super.onVideoRewardLoaded();
            }
        }, 0L);
    }

    @Override
    void onInterstitialCompleted() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InterstitialHelper_.super.onInterstitialCompleted();
            }
        }, 0L);
    }

    @Override
    void onInterstitialDismissed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InterstitialHelper_.super.onInterstitialDismissed();
            }
        }, 0L);
    }

    @Override
    void onVideoRewardFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InterstitialHelper_.super.onVideoRewardFailed();
            }
        }, 0L);
    }

}
