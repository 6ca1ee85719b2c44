/*
 * Wires up SkinBuyedDialogFragment. onCreate registers this instance as a view listener and reads
 * mSkin from the arguments. onCreateView keeps the root view, inflating skin_buyed_dialog if the
 * parent supplies none. onViewCreated then fires onViewChanged, which finds the three views and
 * calls init. onDestroyView clears every view reference.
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

public final class SkinBuyedDialogFragment_
    extends SkinBuyedDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects the listeners registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that registerOnViewChangedListener inside init_
        // attaches to it, then restores the previous notifier so fragments created later are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent class takes precedence over the default layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment machinery adds the returned view itself.
            contentView_ = inflater.inflate(R.layout.skin_buyed_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view tree be garbage collected while the
        // fragment itself lives on.
        contentView_ = null;
        button = null;
        skinThumb = null;
        descriptionText = null;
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

    public static SkinBuyedDialogFragment_.FragmentBuilder_ builder() {
        return new SkinBuyedDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This id comes from a different package's R class than the other two.
        button = hasViews.internalFindViewById(com.facebook.R.id.button);
        skinThumb = (ImageView) hasViews.internalFindViewById(R.id.skin_thumb);
        descriptionText = (TextView) hasViews.internalFindViewById(R.id.description_text);
        // init runs only after all three lookups; an id absent from the layout leaves its field
        // null.
        init();
    }

    private void injectFragmentArguments_() {
        // With no arguments or no "mSkin" key, mSkin keeps its current value.
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey("mSkin")) {
                mSkin = ((SkinDTO) args.getSerializable("mSkin"));
            }
        }
    }

    /**
     * Collects arguments into the args Bundle it inherits, and build hands that Bundle to a new
     * fragment instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SkinBuyedDialogFragment_.FragmentBuilder_, SkinBuyedDialogFragment>
    {


        @Override
        public SkinBuyedDialogFragment build() {
            SkinBuyedDialogFragment_ fragment_ = new SkinBuyedDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SkinBuyedDialogFragment_.FragmentBuilder_ mSkin(SkinDTO mSkin) {
            args.putSerializable("mSkin", mSkin);
            return this;
        }

    }

}
