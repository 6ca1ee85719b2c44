/*
 * Shows a full-screen dialog offering three ways to get a word validator: paying the coin price,
 * watching a video, or subscribing. The factory methods store cost and mode as fragment arguments
 * and attach the caller's Callback. Once the views are bound, init picks the referral string,
 * hides sections according to the mode, starts a video load and asks the API for the subscription
 * state. Clicks, video results and billing results go to the Callback, and most of them also
 * dismiss the dialog. The watch button stays disabled, with a progress view, until a video is
 * reported loaded.
 */
package com.drabenex.apalabrados.ui.game.dialogs;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabenex.apalabrados.APIHelper;
import com.drabenex.apalabrados.InterstitialHelper;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.dialog.FullScreenBaseDialogFragment;
import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.IBillingListener;
import com.drabenex.gamescommon.helper.ProductBillingResult;
import com.drabenex.gamescommon.shop.ShopManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.extras_video_validator_dialog)
public class VideoValidateExtraDialog extends FullScreenBaseDialogFragment implements
        View.OnClickListener, InterstitialHelper.VideoListener, IBillingListener {

    /**
     * Selects which sections init hides and which referral string is sent to analytics and to the
     * callback.
     */
    protected enum MODES {
        NORMAL, RENEW, FROM_EXTRAS_BAR
    }

    @ViewById(com.facebook.R.id.cancel_button)
    protected View buttonCancel;
    @ViewById(R.id.button_buy)
    protected View buttonBuy;
    @ViewById(R.id.button_subscribe)
    protected Button buttonSubscribe;
    @ViewById(R.id.button_watch_video)
    protected View buttonWatchVideo;
    @ViewById(R.id.textview_dont_ask_again)
    protected TextView textviewDontAskAgain;
    @ViewById(R.id.textview_price)
    protected TextView textviewPrice;
    /**
     * Price shown in textview_price; it is read back from the "cost" argument, so it survives
     * recreation of the fragment.
     */
    @FragmentArg("cost")
    protected Integer cost;
    @ViewById(R.id.layout_buy)
    protected View layoutBuy;
    @ViewById(R.id.layout_watch_video)
    protected View layoutWatch;
    @ViewById(R.id.textview_watch_video)
    protected TextView textviewWatchVideo;
    @ViewById(R.id.subtitle_text_view)
    protected TextView textviewSubtitile;
    @FragmentArg("mode")
    protected MODES mode;
    @ViewById(R.id.image_watch_video)
    protected View imageWatchVideo;
    @ViewById(R.id.progress)
    protected View progress;
    @ViewById(R.id.subscription)
    protected View subscriptionLayout;

    @Bean
    protected ShopManager mShopManager;
    @Bean
    protected APIHelper apiHelper;
    @Bean
    protected ApalabradosAnalyticsManager analyticsManager;
    @Bean
    protected InterstitialHelper interstitialHelper;

    /**
     * Receives the user's choice; referral tells which mode opened the popup, and videoLoaded
     * reports whether a video was ready at click time.
     */
    public interface Callback {
        public void onVideoValidatorWatchVideo(String referral);

        public void onVideoValidatorBuy(String referral, boolean videoLoaded);

        public void onVideoValidatorDontAskAgain();

        public void onCloseValidatorPopup(boolean videoLoaded);

        public void onVideoSubscriptionSuccess();
    }

    /**
     * Starts as a no-op so the handlers can call it without null checks; only the factory methods
     * replace it. Because it is not kept in the arguments, a fragment recreated by the system
     * falls back to the no-op.
     */
    private Callback callback = getDummyCallback();
    private String referral;

    /**
     * Build through these factories rather than the constructor, since only they attach the
     * callback; NORMAL keeps the buy section, video and don't-ask-again link visible.
     */
    public static VideoValidateExtraDialog newNormalFragment(Callback normalCallback, int cost) {
        VideoValidateExtraDialog fragment = VideoValidateExtraDialog_.builder()
                .mode(MODES.NORMAL)
                .cost(cost)
                .build();
        fragment.callback = normalCallback;
        return fragment;
    }

    public static VideoValidateExtraDialog newRenewFragment(Callback renewCallback, int cost) {
        VideoValidateExtraDialog fragment = VideoValidateExtraDialog_.builder()
                .mode(MODES.RENEW)
                .cost(cost)
                .build();
        fragment.callback = renewCallback;
        return fragment;
    }

    /**
     * Hides the don't-ask-again link and the subtitle but keeps the buy section.
     */
    public static VideoValidateExtraDialog newFromExtrasFragment(Callback renewCallback, int cost) {
        VideoValidateExtraDialog fragment = VideoValidateExtraDialog_.builder()
                .mode(MODES.FROM_EXTRAS_BAR)
                .cost(cost)
                .build();
        fragment.callback = renewCallback;
        return fragment;
    }

    /**
     * Swaps the video icon for the progress indicator while no video is ready; onLoaded reverses
     * it.
     */
    private void disableWatchButton() {
        imageWatchVideo.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        buttonWatchVideo.setEnabled(false);
    }

    private void enableWatchButton() {
        imageWatchVideo.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        buttonWatchVideo.setEnabled(true);
    }

    /**
     * The load is started before the isVideoLoaded check, so a video that is already available
     * enables the button at once; otherwise onLoaded enables it later.
     */
    @AfterViews
    public void init() {

        // Stays hidden until the subscription-state response says the user can subscribe.
        subscriptionLayout.setVisibility(View.GONE);

        buttonCancel.setOnClickListener(this);
        buttonBuy.setOnClickListener(this);
        buttonWatchVideo.setOnClickListener(this);
        textviewDontAskAgain.setOnClickListener(this);
        // The OR keeps the existing paint flags and only adds underlining.
        textviewDontAskAgain.setPaintFlags(textviewDontAskAgain.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        textviewPrice.setText(String.valueOf(cost));

        interstitialHelper.loadVideo(getActivity(), this);

        if (interstitialHelper.isVideoLoaded()) {
            enableWatchButton();
        } else {
            disableWatchButton();
        }

        // mode must be set, because switching on a null enum throws NullPointerException.
        switch (mode) {
            case NORMAL:
                referral = "initial_validator_popup";
                textviewSubtitile.setVisibility(View.GONE);
                break;
            // RENEW hides the buy section, the don't-ask-again link and the watch caption, leaving
            // the video and the subscription as the choices.
            case RENEW:
                referral = "renewal_popup";
                layoutBuy.setVisibility(View.GONE);
                textviewDontAskAgain.setVisibility(View.GONE);
                textviewWatchVideo.setVisibility(View.GONE);
                break;
            case FROM_EXTRAS_BAR:
                referral = "validator_button";
                textviewDontAskAgain.setVisibility(View.GONE);
                textviewSubtitile.setVisibility(View.GONE);
                break;
        }

        // Logged after the switch so that referral is set for every mode.
        analyticsManager.onNavigationShowValidatorPopup(referral);

        apiHelper.getValidatorSubscriptionState(new APIHelper.ValidatorSubscriptionStateCallback() {
            @Override
            public void validatorSubscriptionStateResponse(ValidatorSubscription.STATE state, String price) {
                // The response may arrive after the dialog is gone; isAdded guards getString and
                // the view calls, which need an attached fragment.
                if (isAdded()) {
                    // The localized label is a format string, and price is inserted into it.
                    buttonSubscribe.setText(String.format(getString(R.string.extra_val_suscription_buy), price));

                    // SUBSCRIBED and DISABLED keep the offer hidden; NOT_SUBSCRIBED and
                    // UNSUBSCRIBED show it.
                    switch (state) {
                        case SUBSCRIBED:
                        case DISABLED:
                            subscriptionLayout.setVisibility(View.GONE);
                            break;
                        case NOT_SUBSCRIBED:
                        case UNSUBSCRIBED:
                            subscriptionLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });

    }

    /**
     * Stops the video load begun in init before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        interstitialHelper.cancelVideoLoad();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_buy) {
            // Video readiness is sampled at click time and passed on before the dialog is
            // dismissed.
            callback.onVideoValidatorBuy(referral, interstitialHelper.isVideoLoaded());
            dismiss();
        } else if (id == R.id.button_watch_video) {
            // Does not dismiss; the dialog closes in onSucceded when the helper reports that the
            // video succeeded.
            interstitialHelper.showVideo();
        } else if (id == com.facebook.R.id.cancel_button) {
            callback.onCloseValidatorPopup(interstitialHelper.isVideoLoaded());
            dismiss();
        } else if (id == R.id.textview_dont_ask_again) {
            callback.onVideoValidatorDontAskAgain();
            dismiss();
        }
    }

    /**
     * Reward path: reports the mode's referral, then closes.
     */
    @Override
    public void onSucceded() {
        callback.onVideoValidatorWatchVideo(referral);
        dismiss();
    }

    /**
     * A failed video leaves the dialog open so the user can pick another option.
     */
    @Override
    public void onFailed() {
    }

    /**
     * Called by the helper once a video is available, which enables watching.
     */
    @Override
    public void onLoaded() {
        enableWatchButton();
    }

    private Callback getDummyCallback() {
        return new Callback() {

            @Override
            public void onVideoValidatorWatchVideo(String referral) {
            }

            @Override
            public void onVideoValidatorBuy(String referral, boolean videoLoaded) {
            }

            @Override
            public void onVideoValidatorDontAskAgain() {
            }

            @Override
            public void onCloseValidatorPopup(boolean videoLoaded) {
            }

            @Override
            public void onVideoSubscriptionSuccess() {
            }
        };
    }

    /**
     * A successful subscription purchase dismisses the dialog and then reports through
     * onVideoSubscriptionSuccess.
     */
    @Override
    public void onPurchaseSucceded(String productId) {
        dismiss();
        callback.onVideoSubscriptionSuccess();
    }

    /**
     * Purchase errors, verification exceptions and unsupported billing are ignored, leaving the
     * dialog open.
     */
    @Override
    public void onPurchaseError(ProductBillingResult result) {
    }

    @Override
    public void onApiVerificationException(Exception e) {
    }

    @Override
    public void onBillingUnsupported() {
    }

    /**
     * Registers this dialog as the billing listener before starting the purchase, so the result
     * reaches onPurchaseSucceded or one of the error handlers.
     */
    @Click(R.id.button_subscribe)
    protected void buttonSubscribeClicked() {
        mShopManager.registerListener(this);
        mShopManager.purchaseProduct("com.drabenex.apalabrados.unlimitedvalidatorsubscription");
    }

}
