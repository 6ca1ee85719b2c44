package com.drabenex.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.gamescommon.database.entity.ChatHistory;
import com.drabenex.gamescommon.datasource.ChatDataSource;
import com.drabenex.gamescommon.datasource.dto.MessageDTO;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.notification.INotificationListener;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.tools.navigation.BaseFragmentActivity;

import java.util.List;

/**
 * The older chat with one opponent, handed over in the static mOpponentId and mOpponentName. The
 * conversation is the history that ChatDataSource keeps on the device; the fragment in
 * R.id.container shows it. Pushes reach the screen while it is in front.
 */
public abstract class BaseLegacyChatActivity extends BaseFragmentActivity implements INotificationListener {

    /**
     * The fragment that shows the conversation.
     */
    public interface ChatMessagesView {
        void showMessages(List<MessageDTO> messages, long opponentId);
    }

    protected static long mOpponentId;
    protected static String mOpponentName;

    protected ChatDataSource mChatDataSource;
    protected NotificationListenerBinder mNotificationListenerBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ((TextView) findViewById(R.id.chat_header_title)).setText(mOpponentName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNotificationListenerBinder.addListener(this);
        loadChatMessages(1, true);
    }

    @Override
    protected void onPause() {
        mNotificationListenerBinder.removeListener(this);
        super.onPause();
    }

    /**
     * Asks the server again for the conversation, on opening and on each new message. The device
     * keeps the last page only, so any page and either kind of load reload that one.
     */
    protected void loadChatMessages(int page, boolean firstLoad) {
        final long opponentId = mOpponentId;
        mChatDataSource.updateHistoryIfOld(opponentId, null, new ChatDataSource.OnUpdateFinishedListener() {
            @Override
            public void onUpdateFinished(final ChatHistory history) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        List<MessageDTO> messages = history.getMessageList();
                        if (fragment instanceof ChatMessagesView && messages != null) {
                            ((ChatMessagesView) fragment).showMessages(messages, opponentId);
                        }
                    }
                });
            }
        });
    }

    /**
     * A tap on a user of the friends panel.
     */
    public abstract void onFriendsPanelUserClick(UserDTO user);
}
