/*
 * Subclass that the factories actually instantiate: it reads the fragment arguments, looks up the
 * shared helper instances, inflates the layout and binds each view field by id before calling
 * init. onCreate installs this fragment's notifier so that the listener registration in init_
 * attaches to it, then restores the previous notifier. onViewCreated fires the notifier, which
 * triggers onViewChanged. onDestroyView clears every bound view field so that no view outlives its
 * hierarchy.
 */
package com.drabenex.apalabrados.ui.game.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabenex.apalabrados.APIHelper_;
import com.drabenex.apalabrados.InterstitialHelper_;
import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.shop.ShopManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoValidateExtraDialog_
    extends VideoValidateExtraDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier globally makes registerOnViewChangedListener in init_ land on this
        // fragment's notifier; the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so lookups return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it builds one; otherwise it inflates the dialog layout without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.extras_video_validator_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old views be collected while the fragment instance
        // lives on; onViewChanged binds them again if a new view is created.
        contentView_ = null;
        buttonCancel = null;
        buttonBuy = null;
        buttonSubscribe = null;
        buttonWatchVideo = null;
        textviewDontAskAgain = null;
        textviewPrice = null;
        layoutBuy = null;
        layoutWatch = null;
        textviewWatchVideo = null;
        textviewSubtitile = null;
        imageWatchVideo = null;
        progress = null;
        subscriptionLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Runs during onCreate, when getActivity is already set; each helper comes from its
        // getInstance_ lookup for that activity.
        mShopManager = ShopManager_.getInstance_(getActivity());
        apiHelper = APIHelper_.getInstance_(getActivity());
        analyticsManager = ApalabradosAnalyticsManager_.getInstance_(getActivity());
        interstitialHelper = InterstitialHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so onViewChanged can find the views and run init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the layout; in this method only buttonSubscribe
        // is null-checked before use.
        buttonCancel = ((View) hasViews.internalFindViewById(com.facebook.R.id.cancel_button));
        buttonBuy = ((View) hasViews.internalFindViewById(R.id.button_buy));
        buttonSubscribe = ((Button) hasViews.internalFindViewById(R.id.button_subscribe));
        buttonWatchVideo = ((View) hasViews.internalFindViewById(R.id.button_watch_video));
        textviewDontAskAgain = ((TextView) hasViews.internalFindViewById(R.id.textview_dont_ask_again));
        textviewPrice = ((TextView) hasViews.internalFindViewById(R.id.textview_price));
        layoutBuy = ((View) hasViews.internalFindViewById(R.id.layout_buy));
        layoutWatch = ((View) hasViews.internalFindViewById(R.id.layout_watch_video));
        textviewWatchVideo = ((TextView) hasViews.internalFindViewById(R.id.textview_watch_video));
        textviewSubtitile = ((TextView) hasViews.internalFindViewById(R.id.subtitle_text_view));
        imageWatchVideo = ((View) hasViews.internalFindViewById(R.id.image_watch_video));
        progress = ((View) hasViews.internalFindViewById(R.id.progress));
        subscriptionLayout = ((View) hasViews.internalFindViewById(R.id.subscription));
        // Implements the @Click handler by routing taps to buttonSubscribeClicked; the other
        // buttons get the parent's onClick listener in init.
        if (buttonSubscribe!= null) {
            buttonSubscribe.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    VideoValidateExtraDialog_.this.buttonSubscribeClicked();

                }

            }
            );
        }
        // init runs last, after every field is bound, and runs again for each newly created view.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments, cost and mode stay null, so the dialog must be created through the
        // builder.
        if (args!= null) {
            if (args.containsKey("cost")) {
                cost = ((Integer) args.getSerializable("cost"));
            }
            if (args.containsKey("mode")) {
                mode = ((MODES) args.getSerializable("mode"));
            }
        }
    }

    /**
     * Collects cost and mode into the args bundle; build creates this subclass and attaches that
     * bundle, which injectFragmentArguments_ later reads back.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VideoValidateExtraDialog>
    {


        public VideoValidateExtraDialog build() {
            VideoValidateExtraDialog_ fragment_ = new VideoValidateExtraDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ cost(Integer cost) {
            // Stored as a Serializable under "cost", the key that injectFragmentArguments_ reads.
            args.putSerializable("cost", cost);
            return this;
        }

        public FragmentBuilder_ mode(VideoValidateExtraDialog.MODES mode) {
            args.putSerializable("mode", mode);
            return this;
        }

    }

}
