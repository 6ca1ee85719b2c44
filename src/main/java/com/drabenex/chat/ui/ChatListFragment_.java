/*
 * Supplies ChatListFragment's dependencies and list listeners through the AndroidAnnotations
 * runtime. onCreate fills the manager fields from each class's getInstance_ while this fragment's
 * notifier is installed. Once the view exists, onViewCreated notifies onViewChanged, which
 * attaches click and long-click listeners to the main list that lead to toChat and
 * onConversationLongClick. update is posted to the UI thread, so list changes happen there
 * whichever thread the engine broadcast arrives on.
 */
package com.drabenex.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drabenex.chat.ChatEngine_;
import com.drabenex.chat.ChatManager_;
import com.drabenex.chat.analytics.ChatAnalyticsManager_;
import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.datasource.CommonDataSource_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatListFragment_ extends ChatListFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the inflated view from onCreateView until onDestroyView, and backs
     * internalFindViewById.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is restored after super.onCreate, so only the listener registered
        // in init_ goes to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, which makes onViewChanged skip the listeners.
        return (T) (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each dependency is looked up with the host activity; these assignments must happen
        // before onResume, which uses mChatEngine.
        this.mCommonDatasource = CommonDataSource_.getInstance_(getActivity());
        mConversationsManager = ConversationsManager_.getInstance_(getActivity());
        mContactsManager = ContactsManager_.getInstance_(getActivity());
        mChatManager = ChatManager_.getInstance_(getActivity());
        mChatEngine = ChatEngine_.getInstance_(getActivity());
        mChatAnalyticsManager = ChatAnalyticsManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        AdapterView<?> view_main_list = ((AdapterView<?>) hasViews.internalFindViewById(R.id.main_list));

        if (view_main_list != null) {
            view_main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChatListFragment_.this.toChat(position);
                }
            });
            view_main_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ChatListFragment_.this.onConversationLongClick(position);
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    protected void update() {
        // Posted with an empty id and a zero delay, so the superclass refresh runs on the UI
        // thread as soon as possible.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatListFragment_.super.update();
            }
        }, 0L);
    }

}
