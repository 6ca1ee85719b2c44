/*
 * Subclass of VideoViewFragment that copies the "path" argument into the inherited path field
 * during creation. It inflates fragment_videoview when the superclass returns no view, and tells
 * view listeners once the view is ready. Instances come from builder(), which stores the path in
 * the argument bundle; onCreate reads it back before the superclass code runs. contentView_ is
 * held from onCreateView until onDestroyView, and view lookups return null outside that window.
 */
package com.drabenex.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chatxmpp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoViewFragment_
    extends VideoViewFragment
    implements HasViews
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is the current one while init_ and super.onCreate run, and the
        // previous one is restored afterwards, so listeners registered during creation attach to
        // this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because the cached root is
        // cleared then.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_videoview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, so listeners see the fully set-up view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VideoViewFragment_ .FragmentBuilder_ builder() {
        return new VideoViewFragment_ .FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A fragment created without the builder may have no arguments; path then keeps its
        // inherited value.
        if (args!= null) {
            if (args.containsKey("path")) {
                path = args.getString("path");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VideoViewFragment_ .FragmentBuilder_, VideoViewFragment>
    {


        @Override
        public VideoViewFragment build() {
            // Arguments are set before the fragment is attached, so injectFragmentArguments_ finds
            // "path" in onCreate.
            VideoViewFragment_ fragment_ = new VideoViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public VideoViewFragment_ .FragmentBuilder_ path(String path) {
            args.putString("path", path);
            return this;
        }

    }

}
