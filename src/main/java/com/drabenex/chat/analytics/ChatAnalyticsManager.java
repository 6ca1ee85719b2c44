/*
 * Builds analytics events for chat actions and sends them by two routes. ChatEvent objects go
 * straight to AnalyticsLogger.tagEvent. BaseEvent subclasses go through trackEvent, which logs
 * them at debug level and hands them to UserInfoAnalytics. The four collaborator fields are not
 * set in this class; ChatAnalyticsManager_ fills them when it is constructed, and an instance
 * built any other way throws NullPointerException in the methods that use them. Event data comes
 * from the user's credentials, the current conversation and interlocutor, and the static origin
 * held by ChatActivity.
 */
package com.drabenex.chat.analytics;

import android.content.Context;

import com.drabenex.chat.analytics.event.BaseEvent;
import com.drabenex.chat.analytics.event.MessageSource;
import com.drabenex.chat.analytics.event.MessageType;
import com.drabenex.chat.analytics.event.NavigationViewChatEvent;
import com.drabenex.chat.analytics.event.NavigationViewChatsEvent;
import com.drabenex.chat.analytics.event.NavigationViewNewSingleChatEvent;
import com.drabenex.chat.analytics.event.NavigationViewSingleChatOptionsEvent;
import com.drabenex.chat.analytics.event.SocialClickCameraEvent;
import com.drabenex.chat.analytics.event.SocialClickGalleryEvent;
import com.drabenex.chat.analytics.event.SocialClickLoadPreviousMessagesEvent;
import com.drabenex.chat.analytics.event.SocialCopyMessageEvent;
import com.drabenex.chat.analytics.event.SocialDeleteMessagesEvent;
import com.drabenex.chat.analytics.event.SocialForwardMessagesEvent;
import com.drabenex.chat.analytics.event.SocialSendMessageEvent;
import com.drabenex.chat.analytics.event.SocialSingleChatOptions;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.ChatActivity;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.utils.DateUtils;
import com.drabenex.useranalytics.UserInfoAnalytics;

import java.util.ArrayList;
import java.util.Locale;

public class ChatAnalyticsManager {

    private static final String TAG = ChatAnalyticsManager.class.getSimpleName();
    
    /**
     * These fields are package-private so that ChatAnalyticsManager_, in the same package, can
     * assign them.
     */
    AnalyticsLogger mAnalyticsLogger;
    CredentialsManager mCredentialsManager;
    ContactsManager mContactsManager;
    ConversationsManager mConversationsManager;

    /**
     * Attributes are set only when their source exists. Country needs a nationality, the friend
     * flag needs a current interlocutor, and gender falls back to "unknown".
     */
    public void chatMessageEvent(com.drabenex.chat.data.ChatMessage aChatMessage) {
        ChatEvent event = new ChatEvent(ChatEvent.ChatEventId.CHAT_MESSAGE);

        event.setLang(Locale.getDefault().getLanguage());

        if (mCredentialsManager.getNationality() != null)
            event.setCountry(mCredentialsManager.getNationality().name());

        if(mConversationsManager.getCurrentInterlocutor() != null){
            if(mConversationsManager.getCurrentInterlocutor().isFavourite())
                event.setUser(ChatEvent.ChatUserType.FRIEND);
            else
                event.setUser(ChatEvent.ChatUserType.NO_FRIEND);
        }

        event.setFrom(ChatActivity.getChatEventFrom());

        if (mCredentialsManager.getGender() != null) {
            event.setGender(mCredentialsManager.getGender().name());
        } else {
            event.setGender("unknown");
        }

        // Maps age to a bucket. For example, age 30 fails the 55+ and 45-54 tests and lands in
        // "25-34", while age 55 gives "55+". Ages under 13 match no branch, so the range is sent
        // as an empty string. With no birth date, no age is set.
        if(mCredentialsManager.getBirthDate() != null) {
            String range = "";
            int age = DateUtils.getAge(mCredentialsManager.getBirthDate());
            if (age >= 55) {
                range ="55+";
            } else if (45 <= age && age <= 54) {
                range ="45-54";
            } else if (35 <= age && age <= 44) {
                range ="35-44";
            } else if (25 <= age && age <= 34) {
                range ="25-34";
            } else if (18 <= age && age <= 24) {
                range ="18-24";
            } else if (13 <= age && age <= 17) {
                range ="13-17";
            }
            event.setAge(range);
        }

        // A null message leaves the message type unset. A non-null message must have a non-null
        // type.
        if(aChatMessage != null) {
            event.setMessageType(aChatMessage.getType().asChatEventType());
        }

        mAnalyticsLogger.tagEvent(event);
    }

    public void chatOpenEvent(){
        ChatEvent event = new ChatEvent(ChatEvent.ChatEventId.CHAT_OPEN);

        event.setFrom(ChatActivity.getChatEventFrom());

        // The event is still tagged if this lookup fails; only the friend flag is left unset. The
        // second catch also covers runtime errors such as a null conversation, interlocutor or
        // contact.
        try{
            Conversation lConversation = mConversationsManager.getCurrentConversation();
            BaseContact lContact = mContactsManager.getContact(lConversation.getSingleInterlocutor().getUserId());
            if(lContact.isFavourite())
                event.setUser(ChatEvent.ChatUserType.FRIEND);
            else
                event.setUser(ChatEvent.ChatUserType.NO_FRIEND);
        } catch(ConversationsManager.ConversationNotFoundException aException){
            CLogger.e("CHAT", "No se pudo encontra la conversación" , aException);
        } catch (Exception aException) {
            CLogger.e("CHAT", "No se pudo determinar si el interlocutor es favorito o bloqueado", aException);
        }

        mAnalyticsLogger.tagEvent(event);
    }

    public void chatDeleteEvent(){
        ChatEvent event = new ChatEvent(ChatEvent.ChatEventId.CHAT_DELETE);

        // The origin is always CHAT_LIST, whoever calls this method.
        event.setFrom(ChatEvent.ChatEventFrom.CHAT_LIST);

        mAnalyticsLogger.tagEvent(event);
    }

    public void chatMoreActionsEvent(ChatEvent.ChatEventAction aAction) {
        ChatEvent event = new ChatEvent(ChatEvent.ChatEventId.CHAT_MORE_ACTIONS);
        event.setAction(aAction);

        mAnalyticsLogger.tagEvent(event);

    }


    /**
     * This and the wrappers below only construct the matching BaseEvent and pass it through
     * trackEvent.
     */
    public void onNavigationViewChatsEvent(Context ctx, ChatEvent.ChatEventFrom lFrom, int totalConversations, int activeConversations){
        trackEvent(ctx,new NavigationViewChatsEvent(lFrom, totalConversations, activeConversations));
    }

    public void onConversationViewChatWindow(Context context, ChatEvent.ChatEventFrom from, int messagesOnScreen) {
        trackEvent(context, new NavigationViewChatEvent(from, messagesOnScreen));
    }

    public void onConversationNewChat(Context context, int contacts) {
        trackEvent(context, new NavigationViewNewSingleChatEvent(contacts));
    }

    public void messagesForwarded(Context context, ArrayList<ChatMessage> messages) {
        trackEvent(context, new SocialForwardMessagesEvent(messages));
    }

    public void messagesCopied(Context context, ArrayList<ChatMessage> messages) {
        trackEvent(context, new SocialCopyMessageEvent(messages));
    }

    public void messagesDeleted(Context context, ArrayList<ChatMessage> messages) {
        trackEvent(context, new SocialDeleteMessagesEvent(messages));
    }


    /**
     * Conversation type comes from the message's own conversation and falls back to UNDEFINED if
     * that conversation is missing. The favourite flag instead comes from the current interlocutor
     * and is false when there is none.
     */
    public void onMessageSent(Context context, ChatMessage message, MessageSource source, MessageType type) {
        ConversationType conversationType;
        try {
            conversationType = mConversationsManager.getConversation(message.getConversationId()).getConversationType();
        } catch (ConversationsManager.ConversationNotFoundException e) {
            conversationType = ConversationType.UNDEFINED;
            CLogger.e(TAG, "No se pudo acceder al tipo de mensaje", e);
        }
        boolean isFavourite = mConversationsManager.getCurrentInterlocutor() != null && mConversationsManager.getCurrentInterlocutor().isFavourite();
        trackEvent(context, new SocialSendMessageEvent(source, type, conversationType, isFavourite));
    }



    public void onCameraButtonPressed(Context context, ConversationType type) {
        trackEvent(context, new SocialClickCameraEvent(type));
    }

    public void onGalleryButtonPressed(Context context, ConversationType type) {
        trackEvent(context, new SocialClickGalleryEvent(type));
    }

    public void onHasMoreMessagesButtonPressed(Context context, ConversationType type) {
        trackEvent(context, new SocialClickLoadPreviousMessagesEvent(type));
    }

    /**
     * contact must be non-null. The window and list variants build the same options event and
     * differ only in the origin they set.
     */
    public void onSingleChatOptionWindow(Context context, String userId, BaseContact contact) {
        trackEvent(context,makeSingleChatOptions(userId, contact.isFavourite()).fromChatWindow().build());
    }

    public void onSingleChatOptionList(Context context, String userId, boolean isFavourite) {
        trackEvent(context,makeSingleChatOptions(userId, isFavourite).fromChatList().build());
    }

    private SocialSingleChatOptions.Builder makeSingleChatOptions(String userId, boolean isFavourite) {
        return new SocialSingleChatOptions.Builder(userId, isFavourite);
    }


    public void onNavigationViewSingleChatOptionsFromChatWindow(Context context) {
        trackEvent(context,NavigationViewSingleChatOptionsEvent.fromMenu());
    }

    public void onNavigationViewSingleChatOptionsFromChatList(Context context) {
        trackEvent(context,NavigationViewSingleChatOptionsEvent.fromList());
    }


    /**
     * Both the event name and the attributes must be non-null, because the debug line calls name()
     * and toString() on them before the event is sent.
     */
    private void trackEvent(Context ctx, BaseEvent event) {
        CLogger.d(TAG, "Tracking event : " + event.getEventName().name() + " Attr: " +  event.getAttributes().toString());
        UserInfoAnalytics.trackCustomEvent(ctx, event.getEventName(), event.getAttributes());
    }

}
