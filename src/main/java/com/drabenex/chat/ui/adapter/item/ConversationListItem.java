package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.chat.data.ActivityStatus;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.Participant;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.IFragmentToChatListItemCallbacks;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.view.AvatarView;
import com.drabenex.tools.widget.CustomFontTextView;

/**
 * Conversation list row: name, avatar, last-message preview with a type icon, an unread badge or
 * send status, and the time.
 */
public class ConversationListItem extends RelativeLayout {

    private IFragmentToChatListItemCallbacks mListener;
    private ImageView mSentConfirmations;
    private TextView mLastMessage;
    private TextView mName;
    private TextView mDate;
    private AvatarView mAvatarView;
    private Context mContext;
    private CustomFontTextView mUnreadBadger;
    private Conversation mConversation;

    public ConversationListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only this constructor sets mListener, which avatar clicks require.
     */
    public ConversationListItem(Context context, IFragmentToChatListItemCallbacks listener) {
        super(context);
        mListener = listener;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.list_item_conversation, this, true);
        mName = (TextView) findViewById(R.id.conversation_name);
        mAvatarView = (AvatarView) findViewById(R.id.user_avatar);
        mLastMessage = (TextView) findViewById(R.id.conversation_last_message);
        mUnreadBadger = (CustomFontTextView) findViewById(R.id.messages_unread);
        mDate = (TextView) findViewById(R.id.conversation_last_message_hour);
        mSentConfirmations = (ImageView) findViewById(R.id.messages_sent);
        setListeners();
    }

    private void setListeners() {

        mAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Throws when the conversation has no single interlocutor; the click is then
                    // only logged.
                    mListener.avatarClicked(mConversation.getSingleInterlocutor().getUserId());
                } catch (Participant.ParticipantNotFoundException e) {
                    CLogger.e("CHAT", "No se encontro participante", e);
                }
            }
        });
    }

    public void showItem(Conversation conversation, ConversationsManager conversationManager) {
        final BaseContact mContact = conversationManager.getInterlocutor(conversation);
        mConversation = conversation;
        mName.setText(conversation.getName());
        mAvatarView.displayIconImage(conversation.getUserPopulable());
        // The unread badge and the send confirmations share one spot, so one is shown and the
        // other hidden.
        if (conversation.getLastMessage() != null && conversation.getUnreadMessages() > 0) {
            mUnreadBadger.setVisibility(VISIBLE);
            mSentConfirmations.setVisibility(INVISIBLE);
            mUnreadBadger.setText(String.valueOf(conversation.getUnreadMessages()));
            mLastMessage.setTextColor(mContext.getResources().getColor(R.color.primary));
        } else {
            mUnreadBadger.setVisibility(INVISIBLE);
            mSentConfirmations.setVisibility(VISIBLE);
            mLastMessage.setTextColor(mContext.getResources().getColor(R.color.conversation_list_item_last_message_color));
        }
        // While the interlocutor is typing, the preview shows the typing label in the primary
        // colour, the type icon is hidden, and the date keeps its previous text.
        if (mContact != null && mContact.getActivityStatus() == ActivityStatus.WRITING) {
            mLastMessage.setTextColor(mContext.getResources().getColor(R.color.primary));
            mLastMessage.setText(R.string.typing);
            setIcon(null);
        } else {
            // Runs after the badge block, so for the user's own last message it shows the
            // confirmations again even when there are unread messages. setIcon then writes the
            // preview text for each message type.
            updateLastMessage(conversation);
            setIcon(conversation);
            mDate.setText(conversation.getLastMessageDate(mContext));
        }
    }

    private void updateLastMessage(Conversation conversation) {
        final ChatMessage lastMessage = conversation.getLastMessage();

        // With no last message, the preview is blanked and no confirmation is shown.
        if (lastMessage == null) {
            showLastMessageAsIncomming();
            return;
        }

        if (!lastMessage.isMine()) {
            mSentConfirmations.setVisibility(INVISIBLE);
        } else {
            mSentConfirmations.setVisibility(VISIBLE);
            // Uses the same icons as the message rows. Other statuses keep the previous icon.
            switch (lastMessage.getChatMessageStatus()) {
                case 1:
                    mSentConfirmations.setImageResource(R.drawable.chat_status_message_clock);
                    mSentConfirmations.clearColorFilter();
                    break;
                case 6:
                    mSentConfirmations.setImageResource(R.drawable.chat_status_message_double_check);
                    mSentConfirmations.setColorFilter(getResources().getColor(R.color.primary));
                    break;
                case 4:
                    mSentConfirmations.setImageResource(R.drawable.chat_status_message_check);
                    mSentConfirmations.setColorFilter(getResources().getColor(R.color.primary));
                    break;
                case 2:
                    mSentConfirmations.setImageResource(R.drawable.chat_status_message_alert);
                    mSentConfirmations.clearColorFilter();
                    break;
                default:
                    break;
            }
        }
    }

    private void showLastMessageAsIncomming() {
        mLastMessage.setText("");
        mSentConfirmations.setVisibility(INVISIBLE);
    }

    private void setIcon(Conversation conversation) {
        ImageView icon = (ImageView) findViewById(R.id.conversation_media_icon);
        // The icon is tinted primary while there are unread messages and light grey otherwise.
        if (conversation != null && conversation.getLastMessage() != null) {
            if (conversation.getUnreadMessages() > 0) {
                icon.setColorFilter(getResources().getColor(R.color.primary));
            } else {
                icon.setColorFilter(getResources().getColor(R.color.grayLight));
            }
            icon.setVisibility(VISIBLE);
            switch (conversation.getLastMessage().getType()) {
                case LOCATION:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.chat_icon_conversation_location_disabled));
                    break;
                case AUDIO:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.chat_icon_conversation_audio_disabled));
                    mLastMessage.setText(formatTime(conversation.getLastMessage().getLength()));
                    break;
                case VIDEO:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.chat_icon_conversation_video_disabled));
                    mLastMessage.setText(R.string.video);
                    break;
                case IMAGE:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.chat_icon_conversation_camera_disabled));
                    mLastMessage.setText(R.string.image);
                    break;
                // Text and other types show the message text without an icon.
                default:
                    icon.setVisibility(GONE);
                    mLastMessage.setText(conversation.getLastMessage().getTextMessage());
                    break;
            }
        } else {
            icon.setVisibility(GONE);
        }
    }

    /**
     * Formats as mm:ss. For example, 125,000 ms is 2 min 5 s, shown as "02:05". From 100 minutes
     * on, the minutes take three digits, so 6,000,000 ms gives "100:00".
     */
    private String formatTime(long milliseconds) {
        long minutes = milliseconds / 60000;
        long seconds = (milliseconds - minutes * 60000) / 1000;
        return (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

}
