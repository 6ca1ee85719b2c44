/*
 * Fragments are made through FragmentBuilder_, which stores the conversation id and the origin as
 * arguments of a new ChatFragment_. onCreate makes this fragment's notifier current around the
 * injection and the base creation. The view returned by onCreateView is kept until onDestroyView,
 * so id lookups search only that view and yield null outside that window. onViewCreated tells the
 * notifier that the views exist. Observer updates reach ChatFragment.update on the UI thread.
 */
package com.drabenex.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.ChatEngine_;
import com.drabenex.chat.ChatManager_;
import com.drabenex.chat.analytics.ChatAnalyticsManager_;
import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.data.provider.XMPPChatDataSource_;
import com.drabenex.chat.security.PermissionHelper_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.datasource.NotificationDataSource_;
import com.drabenex.gamescommon.notification.NotificationListenerBinder_;

import java.util.Observable;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the conversation id and the origin from the arguments and looks up the managers before
 * ChatFragment.onCreate runs, then calls afterInject.
 */
public final class ChatFragment_
    extends ChatFragment
    implements HasViews
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and managers are already in the fields when
        // ChatFragment.onCreate runs. getActivity is usable here because onCreate comes after the
        // fragment is attached.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the old view hierarchy is no longer searched, or held, once the
        // fragment's view is gone.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        mContactsManager = ContactsManager_.getInstance_(getActivity());
        mChatEngine = ChatEngine_.getInstance_(getActivity());
        mChatManager = ChatManager_.getInstance_(getActivity());
        mNotificationDataSource = NotificationDataSource_.getInstance_(getActivity());
        mConversationsManager = ConversationsManager_.getInstance_(getActivity());
        mDrabenexGamesPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
        mChatAnalyticsManager = ChatAnalyticsManager_.getInstance_(getActivity());
        mChatDataSource = XMPPChatDataSource_.getInstance_(getActivity());
        mNotificationListenerBinder = NotificationListenerBinder_.getInstance_(getActivity());
        mPermissionHelper = PermissionHelper_.getInstance_(getActivity());
        // Called last, after every manager and argument field has been assigned.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Follows the base onViewCreated, by which time contentView_ is set, so lookups made by
        // the notifier's listeners find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // Observable delivers updates on the notifying thread; the refresh touches views, so it
        // is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // ChatFragment_.super reaches ChatFragment.update. Calling update here would post
                // again without end.
                ChatFragment_.super.update(observable, data);
            }
        }, 0L);
    }

    public static ChatFragment_ .FragmentBuilder_ builder() {
        return new ChatFragment_ .FragmentBuilder_();
    }

    /**
     * Only keys that are present are read, and a missing key leaves its field as it was. Both
     * values are read as Serializable and cast, so a value of another type fails with a
     * ClassCastException.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("mConversationId")) {
                mConversationId = ((Long) args.getSerializable("mConversationId"));
            }
            if (args.containsKey("mComingFrom")) {
                mComingFrom = ((ChatEvent.ChatEventFrom) args.getSerializable("mComingFrom"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChatFragment_ .FragmentBuilder_, ChatFragment>
    {

        @Override
        public ChatFragment build() {
            // Returns the subclass so that the injection runs, while callers see it typed as
            // ChatFragment.
            ChatFragment_ fragment_ = new ChatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChatFragment_ .FragmentBuilder_ mConversationId(Long mConversationId) {
            // Stored as a Serializable under the key that injectFragmentArguments_ reads.
            args.putSerializable("mConversationId", mConversationId);
            return this;
        }

        public ChatFragment_ .FragmentBuilder_ mComingFrom(ChatEvent.ChatEventFrom mComingFrom) {
            args.putSerializable("mComingFrom", mComingFrom);
            return this;
        }
    }
}
