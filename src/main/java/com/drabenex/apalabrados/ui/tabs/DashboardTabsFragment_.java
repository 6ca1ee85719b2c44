/*
 * Subclass of the dashboard tabs fragment that pulls the badge and chat managers from the host
 * activity in onCreate and keeps the root view so views can be looked up by id. Its own view
 * notifier is installed during creation and fired once the view has been created. builder() is how
 * instances get made, with any builder arguments attached.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.ChatManager_;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardTabsFragment_
    extends DashboardTabsFragment
    implements HasViews
{

    /**
     * Root view returned by the parent; it is non-null only between onCreateView and
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Returns null rather than failing when no view exists, before creation or after
        // destruction.
        return (T)((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only after super.onDestroyView, so the parent's teardown, which unregisters the
        // chat badge, runs while the view is still held.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // onCreate runs while attached, so getActivity supplies the context for both shared
        // instances.
        mBadgeNotificationManager = NotificationBadgeManager_.getInstance_(getActivity());
        mChatManager = ChatManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners fire after the parent has handled the new view, so lookups through
        // internalFindViewById already work.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DashboardTabsFragment_.FragmentBuilder_ builder() {
        return new DashboardTabsFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DashboardTabsFragment_.FragmentBuilder_, DashboardTabsFragment>
    {


        @Override
        public DashboardTabsFragment build() {
            DashboardTabsFragment_ fragment_ = new DashboardTabsFragment_();
            // args holds whatever was set on the builder; with none set, the fragment still
            // receives the builder's bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
