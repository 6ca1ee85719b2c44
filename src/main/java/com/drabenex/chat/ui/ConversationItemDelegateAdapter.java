/*
 * Renders one conversation row: it takes the second participant of a Conversation, looks that user
 * up by id, and shows their display name with a default avatar built from it. The read markers,
 * the last-message color and the hour text are chosen from the row position alone.
 * setBackgroundViewCompat picks the background setter by platform version.
 */
package com.drabenex.chat.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drabenex.R;
import com.drabenex.chat.data.db.ChatUser;
import com.drabenex.chat.data.db.Conversation;
import com.drabenex.chat.data.db.ParticipantDBO;
import com.drabenex.chat.data.db.testChatUser;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;

public class ConversationItemDelegateAdapter implements DelegateAdapter {

    private UserIconPopulator mUserIconPopulator;
    private Context context;

    public ConversationItemDelegateAdapter(UserIconPopulator userIconPopulator, Context context) {
        mUserIconPopulator = userIconPopulator;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Listable item) {

        ViewGroup listItem = null;

        if (convertView == null) {
            listItem = (ViewGroup) inflater.inflate(R.layout.list_item_conversation, parent, false);
        } else {
            listItem = (ViewGroup) convertView;
        }

        // Index 1 is read, so a conversation needs at least two participants or this throws.
        ParticipantDBO participant = (ParticipantDBO) ((Conversation) item).getParticipants().get(1);
        // The long user id is narrowed to int before the lookup, so ids above Integer.MAX_VALUE
        // would wrap.
        ChatUser user = testChatUser.getUserById((int)participant.getUserId());
        String nombreContacto = user.getDisplayName();
        ((TextView) listItem.findViewById(R.id.conversation_name)).setText(nombreContacto);

        ViewSwitcher userAvatarSwitcher = (ViewSwitcher) listItem.findViewById(R.id.user_avatar);
        mUserIconPopulator.showDefaultImage(userAvatarSwitcher, nombreContacto);

        // Example: positions 2, 3 and 4 show the sent marker, hide the unread marker and use gray
        // last-message text, while position 0 or 5 shows the unread marker and green text.
        // INVISIBLE keeps the hidden marker's space in the layout.
        if ( position >= 2 && position <=4 ){
            listItem.findViewById(R.id.messages_unread).setVisibility(View.INVISIBLE);
            listItem.findViewById(R.id.messages_sent).setVisibility(View.VISIBLE);
            ((TextView) listItem.findViewById(R.id.conversation_last_message)).setTextColor( context.getResources().getColor(R.color.grayDark));
        }else{
            listItem.findViewById(R.id.messages_unread).setVisibility(View.VISIBLE);
            listItem.findViewById(R.id.messages_sent).setVisibility(View.INVISIBLE);
            ((TextView) listItem.findViewById(R.id.conversation_last_message)).setTextColor( context.getResources().getColor(R.color.green));
        }

        // Only position 1 gets the first fixed text; every other position gets the second.
        if (position == 1){
            ((TextView) listItem.findViewById(R.id.conversation_last_message_hour)).setText("Ayer");
        }else{
            ((TextView) listItem.findViewById(R.id.conversation_last_message_hour)).setText("18:55 PM");
        }

        return listItem;
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundViewCompat(View statusView, int identifierPlaying) {
        // setBackground exists from API 16, so older versions use setBackgroundDrawable; both load
        // the drawable resource given by id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            statusView.setBackgroundDrawable(context.getResources().getDrawable(identifierPlaying));
        } else {
            statusView.setBackground(context.getResources().getDrawable(identifierPlaying));
        }
    }
}
