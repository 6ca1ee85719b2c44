/*
 * Wires SkinsPageFragment. init_ runs before the base onCreate: it copies pageNumber from the
 * fragment arguments and fetches the SkinManager instance. onCreateView inflates skin_page when
 * the base gives no view. builder().pageNumber(n).build() stores the number in the arguments,
 * which are kept when the page is recreated, so a restored page still knows its slice.
 */
package com.drabenex.apalabrados.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.SkinManager_;
import com.drabenex.apalabrados.lite.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkinsPageFragment_
    extends SkinsPageFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is active only during init_ and the base onCreate; the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the skin_page layout only when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.skin_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Arguments are read first, so pageNumber is set before any lifecycle step that uses it.
        injectFragmentArguments_();
        skinManager = SkinManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init_ registers no listener on this notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SkinsPageFragment_ .FragmentBuilder_ builder() {
        return new SkinsPageFragment_ .FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no "pageNumber" key, the field stays 0 and the page shows the first
        // slice.
        if (args_!= null) {
            if (args_.containsKey("pageNumber")) {
                pageNumber = args_.getInt("pageNumber");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SkinsPageFragment>
    {


        @Override
        public SkinsPageFragment build() {
            SkinsPageFragment_ fragment_ = new SkinsPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ pageNumber(int pageNumber) {
            // The key matches the one injectFragmentArguments_ reads back.
            args.putInt("pageNumber", pageNumber);
            return this;
        }

    }

}
