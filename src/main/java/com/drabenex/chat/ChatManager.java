package com.drabenex.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.Participant;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.data.provider.XMPPChatDataSource;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessage;
import com.drabenex.chat.data.provider.broadcast.DefaultBroacastListener;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.ChatActivity;
import com.drabenex.chat.ui.ChatListFragment;
import com.drabenex.chat.ui.NewConversationActivity;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The app's way into the chat: it logs the chat in, gives the chats tab, opens or creates the
 * conversation with a user, keeps the chat tab's badge (conversations with unread messages) and
 * tells the game screen when a message arrives.
 */
public class ChatManager {

    /**
     * Told the unread count of a conversation whenever a message arrives in it.
     */
    public interface IChatEventCallback {
        void updateBadge(int amount);
    }

    private static final String BADGE_KEY = "chat_unread_conversations";

    ChatEngine mChatEngine;
    XMPPChatDataSource mXMPPChatDataSource;
    ConversationsManager mConversationsManager;
    ContactsManager mContactsManager;
    CredentialsManager mCredentialsManager;
    NotificationBadgeManager mNotificationBadgeManager;
    Context mContext;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IChatEventCallback mChatEventCallback;
    private ChatEvent.ChatEventFrom mChatListEventFrom = ChatEvent.ChatEventFrom.DASHBOARD;

    /**
     * Every chat change updates the badge; an arrived message also goes to the game screen.
     */
    protected void afterInject() {
        mChatEngine.addObserver(new Observer() {
            @Override
            public void update(Observable observable, final Object data) {
                // Changes are broadcast from background threads; the badge views need the main one.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBroadcast((BroadcastMessage) data);
                    }
                });
            }
        });
    }

    private void onBroadcast(BroadcastMessage message) {
        message.execute(new DefaultBroacastListener() {
            @Override
            public void onMessageArrived(ChatMessage chatMessage) {
                updateBadge();
                IChatEventCallback callback = mChatEventCallback;
                if (callback != null && !chatMessage.isMine()) {
                    try {
                        callback.updateBadge(mConversationsManager.getConversation(chatMessage.getConversationId()).getUnreadMessages());
                    } catch (ConversationsManager.ConversationNotFoundException e) {
                        CLogger.e("CHAT", "onMessageArrived", e);
                    }
                }
            }

            @Override
            public void onConversationUpdated(Conversation conversation) {
                updateBadge();
            }

            @Override
            public void onConversationsUpdated(ArrayList<Conversation> chatList) {
                updateBadge();
            }

            @Override
            public void onConversationDeleted(Conversation conversation) {
                updateBadge();
            }
        });
    }

    private void updateBadge() {
        mNotificationBadgeManager.setNotifications(getBadgeKey(), getUnreadConversations());
    }

    ///////////////////////////////////////////////////////////////////
    // SESSION
    ///////////////////////////////////////////////////////////////////

    /**
     * Logs the chat in for the signed-in user; nothing happens without one. Logging in again while
     * connected does nothing.
     */
    public void onGameResume() {
        if (!mCredentialsManager.isUserSignedIn()) {
            return;
        }
        mChatEngine.init();
        try {
            mXMPPChatDataSource.logIn();
        } catch (Exception e) {
            CLogger.e("CHAT", "No se pudo iniciar el chat", e);
        }
        updateBadge();
    }

    public void logOut() {
        mChatEngine.userDidLogOut();
        mNotificationBadgeManager.setNotifications(getBadgeKey(), 0);
    }

    ///////////////////////////////////////////////////////////////////
    // SCREENS
    ///////////////////////////////////////////////////////////////////

    /**
     * The chats tab.
     */
    public ChatListFragment getConversationsList() {
        onGameResume();
        return ChatListFragment.getNewFragment();
    }

    public ChatEvent.ChatEventFrom getChatListEventFrom() {
        return mChatListEventFrom;
    }

    public void goChatWith(UserDTO user, Activity activity, ChatEvent.ChatEventFrom from) {
        onGameResume();
        openChatWith(user, 0, activity, from, null);
    }

    public void goChatWith(long userId, Activity activity, ChatEvent.ChatEventFrom from) {
        onGameResume();
        openChatWith(null, userId, activity, from, null);
    }

    public void goChatWith(Activity activity, long conversationId, ChatEvent.ChatEventFrom from) {
        activity.startActivity(ChatActivity.getIntent(activity, conversationId, from));
    }

    /**
     * Opens the chat with the user; the messages parked for forwarding are sent there. extraKey is
     * set to true on the chat's intent.
     */
    public void goChatFromForward(long userId, Activity activity, ChatEvent.ChatEventFrom from, String extraKey) {
        onGameResume();
        openChatWith(null, userId, activity, from, extraKey);
    }

    /**
     * Finds the user (from the DTO when given, else by id) and the conversation with it, made if
     * needed. Looking the user up may ask the servers, so ChatManager_ runs this in the background,
     * after the connecting that the callers' onGameResume queued: the requests need the connection
     * that it sets up.
     */
    protected void openChatWith(UserDTO user, long userId, Activity activity, ChatEvent.ChatEventFrom from, String extraKey) {
        BaseContact contact = user != null ? mContactsManager.getContact(user) : mContactsManager.getContact(userId);
        Conversation conversation = mConversationsManager.getOrCreateConversationWith(contact);
        startChat(activity, conversation.getConversationID(), from, extraKey);
    }

    /**
     * Runs on the UI thread in ChatManager_.
     */
    protected void startChat(Activity activity, long conversationId, ChatEvent.ChatEventFrom from, String extraKey) {
        Intent intent = ChatActivity.getIntent(activity, conversationId, from);
        if (extraKey != null) {
            intent.putExtra(extraKey, true);
        }
        activity.startActivity(intent);
    }

    /**
     * Something shared from another app (an image or a video) goes to the friend picker, which
     * then sends it: as a share, the picker queues it for the picked user's chat (after a check
     * that the user is not blocked).
     */
    public void goToCreateConversation(Activity activity, Intent sharedIntent) {
        Uri stream = sharedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        Intent intent = NewConversationActivity.getIntent(activity, stream);
        intent.putExtra("control_is_blocked_user", true);
        intent.putExtra("from_share", true);
        String text = sharedIntent.getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            intent.putExtra("extra_text", text);
        }
        activity.startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////
    // UNREAD
    ///////////////////////////////////////////////////////////////////

    public String getBadgeKey() {
        return BADGE_KEY;
    }

    /**
     * How many conversations have unread messages.
     */
    public int getUnreadConversations() {
        int unread = 0;
        for (Conversation conversation : mConversationsManager.getAllConversations().values()) {
            if (conversation.getUnreadMessages() > 0) {
                unread++;
            }
        }
        return unread;
    }

    /**
     * Unread messages in the conversation with the user; 0 without one.
     */
    public int getUnreadMessagesWith(long userId) {
        for (Conversation conversation : mConversationsManager.getAllConversations().values()) {
            try {
                if (conversation.getSingleInterlocutor().getUserId() == userId) {
                    return conversation.getUnreadMessages();
                }
            } catch (Participant.ParticipantNotFoundException e) {
                // not a single conversation
            }
        }
        return 0;
    }

    public void setChatEventCallback(IChatEventCallback chatEventCallback) {
        mChatEventCallback = chatEventCallback;
    }
}
