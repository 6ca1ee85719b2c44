/*
 * Chat screen for a single opponent. The opponent's id and name come from the launch intent and
 * are copied into the base activity's fields on create and on every resume, before the base class
 * runs. A first launch adds the chat fragment to the container, and each resume clears stored chat
 * notifications for that opponent. An incoming notification is taken only when it is a new message
 * from the current opponent, which reloads the messages.
 */
package com.drabenex.apalabrados.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabenex.R;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.notification.NotificationTypeFactory;
import com.drabenex.apalabrados.notification.type.NewMessageNotificationType;
import com.drabenex.chat.ui.BaseLegacyChatActivity;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.chat.ChatSource;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ChatActivity extends BaseLegacyChatActivity {


    public static int FORWARD_NOTIFICATION_CODE = 0;

    /**
     * These keys are written by getIntent and read back by restoreOpponent.
     */
    private static final String EXTRA_OPPONENT_ID = "chat_opponent_id";
    private static final String EXTRA_OPPONENT_NAME = "chat_opponent_name";


    @Bean
    protected NotificationDataSource mNotificationDataSource;


    /**
     * The opponent travels in the intent, so each chat screen keeps its own.
     */
    public static Intent getIntent(Context context, long opponentId, String opponentName,
                                   ChatEvent.ChatEventFrom chatEventFrom) {

        Intent intent = new Intent(context, ChatActivity_.class);
        // The opponent is handed over through intent extras and copied into the base activity's fields
        intent.putExtra(EXTRA_OPPONENT_ID, opponentId);
        intent.putExtra(EXTRA_OPPONENT_NAME, opponentName);
        return intent;
    }

    /**
     * Chat with a user picked for a new conversation.
     */
    public static Intent createIntent(Context context, UserDTO user, String opponentName, ChatSource chatSource) {
        // The chat source is not used, and no event origin is passed on, so only the user's id and
        // the given name reach the intent.
        return getIntent(context, user.getId(), opponentName, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate so the base activity already has the opponent from the
        // intent.
        restoreOpponent();
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ApalabradosChatFragment_()).commit();
        }
    }



    @Override
    protected void onResume() {
        // The opponent id has to be set before cleanNotifications uses it to pick which
        // notifications to remove.
        restoreOpponent();
        cleanNotifications();
        super.onResume();
    }


    @Override
    public boolean onNewNotification(Bundle bundle) {
        BaseNotificationType notiType = NotificationTypeFactory.create(this, bundle);
        // True is returned only for a new-message notification whose sender matches the open chat;
        // any other notification, or a null from the factory, returns false.
        if (notiType != null && notiType instanceof NewMessageNotificationType) {
            long sender = ((NewMessageNotificationType) notiType).getUserId();
            if (sender == mOpponentId) {
                loadChatMessages(1, false);
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }


    private void restoreOpponent() {
        Intent intent = getIntent();
        // With no id extra the fields keep their current values; an intent with an id but no name
        // extra sets the name to null.
        if (intent != null && intent.hasExtra(EXTRA_OPPONENT_ID)) {
            mOpponentId = intent.getLongExtra(EXTRA_OPPONENT_ID, 0L);
            mOpponentName = intent.getStringExtra(EXTRA_OPPONENT_NAME);
        }
    }


    private void cleanNotifications() {
        mNotificationDataSource.removeNotificationsFor(NotificationData.NotificationId.CHAT.getId(), mOpponentId);
    }


    @Override
    public void onFriendsPanelUserClick(UserDTO user) {
        startActivity(ProfileActivity.getIntent(this, user.getId(), ProfileEvent.ProfileEventFrom.MESSAGING_PANEL.toString(), true));
        // The chat closes after the profile screen is opened.
        finish();
    }

}
