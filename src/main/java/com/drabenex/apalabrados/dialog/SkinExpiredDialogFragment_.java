/*
 * Wires up SkinExpiredDialogFragment. onCreate registers this instance as a view listener and
 * reads callbacks and mSkin from the arguments. onCreateView keeps the root view, inflating
 * skin_expired_dialog if the parent supplies none. onViewCreated fires onViewChanged, which finds
 * the five views and calls init. onDestroyView clears every view reference.
 */
package com.drabenex.apalabrados.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.lite.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkinExpiredDialogFragment_
    extends SkinExpiredDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that receives the listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this instance's notifier in around init_ and super.onCreate so the registration
        // lands on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no root view is held, that is before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment machinery attaches the returned view.
            contentView_ = inflater.inflate(R.layout.skin_expired_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and all five views lets the destroyed view tree be collected while the
        // fragment survives.
        contentView_ = null;
        buyButton = null;
        noThanksButton = null;
        skinThumb = null;
        descriptionText = null;
        priceText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SkinExpiredDialogFragment_.FragmentBuilder_ builder() {
        return new SkinExpiredDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All five views are looked up before init runs, because init sets listeners and text on
        // them.
        buyButton = hasViews.internalFindViewById(R.id.buy_button);
        noThanksButton = hasViews.internalFindViewById(R.id.no_thanks_button);
        skinThumb = (ImageView) hasViews.internalFindViewById(R.id.skin_thumb);
        descriptionText = (TextView) hasViews.internalFindViewById(R.id.description_text);
        priceText = (TextView) hasViews.internalFindViewById(R.id.price_text);
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args != null) {
            // Read only when a caller has put this key; the builder below writes only "mSkin".
            if (args.containsKey("callbacks")) {
                callbacks = ((Callbacks) args.getSerializable("callbacks"));
            }
            if (args.containsKey("mSkin")) {
                // A missing key leaves mSkin as it was, and init then skips the skin-specific
                // content.
                mSkin = ((SkinDTO) args.getSerializable("mSkin"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SkinExpiredDialogFragment_.FragmentBuilder_, SkinExpiredDialogFragment>
    {


        @Override
        public SkinExpiredDialogFragment build() {
            // Each build creates a new fragment that carries the builder's args Bundle as its
            // arguments.
            SkinExpiredDialogFragment_ fragment_ = new SkinExpiredDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the skin under "mSkin", the key that injectFragmentArguments_ reads back in
         * onCreate.
         */
        public SkinExpiredDialogFragment_.FragmentBuilder_ mSkin(SkinDTO mSkin) {
            args.putSerializable("mSkin", mSkin);
            return this;
        }

    }

}
