/*
 * Keeps one ChatHistory row per other user in the local database and reloads it from the server
 * when it is out of date. Each public method opens its own ChatHistoryDao and reads the row
 * through getHistory. When a row is missing, getHistory supplies a blank one that is not yet
 * saved. Requests go through the inherited doAuthenticatedRequest using mClient, which afterInject
 * must configure first.
 */
package com.drabenex.gamescommon.datasource;

import com.drabenex.gamescommon.DrabenexGamesDataSource;
import com.drabenex.gamescommon.database.dao.ChatHistoryDao;
import com.drabenex.gamescommon.database.entity.ChatHistory;
import com.drabenex.gamescommon.datasource.client.CommonClient;
import com.drabenex.gamescommon.datasource.dto.MessageListDTO;
import com.drabenex.gamescommon.datasource.errorhandler.CommonErrorHandler;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.api.errorhandler.APIErrorHandler;

import java.util.Date;

/**
 * The chat history kept on the device, one ChatHistory row per other user, refreshed from the
 * server's unified messages when it is older than the last activity.
 */
public class ChatDataSource extends DrabenexGamesDataSource {

    /** Number of messages kept per conversation. */
    private static final int MAX_MESSAGES = 50;

    public interface OnUpdateFinishedListener {
        void onUpdateFinished(ChatHistory history);
    }

    protected URLManager mURLManager;
    protected NotificationListenerBinder mNotificationListenerBinder;
    protected FriendsPanelDataManager mFriendsPanelDataManager;
    protected CommonClient mClient;

    /**
     * Must run before any request: it gives the client the inherited rest template and the base
     * URL from mURLManager.
     */
    public void afterInject() {
        mClient.setRestTemplate(getRestTemplate());
        mClient.setRootUrl(mURLManager.getBaseURL());
    }

    @Override
    protected APIErrorHandler getErrorHandler() {
        return new CommonErrorHandler();
    }

    /**
     * A missing row comes back new and unsaved, with the epoch as its sync date. Any activity date
     * after 1970 then counts as newer, so the first updateHistoryIfOld reloads it.
     */
    private ChatHistory getHistory(ChatHistoryDao dao, long userId) {
        ChatHistory history = dao.findById(ChatHistory.class, userId);
        if (history == null) {
            history = new ChatHistory();
            history.setId(userId);
            history.setSyncDate(new Date(0));
        }
        return history;
    }

    /**
     * Reloads the conversation with the user when it was synced before the last activity.
     */
    public void updateHistoryIfOld(final Long userId, Date lastActivityDate, OnUpdateFinishedListener onUpdateFinishedListener) {
        ChatHistoryDao dao = new ChatHistoryDao(mContext);
        ChatHistory history = getHistory(dao, userId);
        // A null activity date always forces a reload.
        if (lastActivityDate == null || history.getSyncDate().before(lastActivityDate)) {
            MessageListDTO messages = doAuthenticatedRequest(new IAuthRequestRunnable<MessageListDTO>() {
                @Override
                public MessageListDTO run() {
                    return mClient.getChatMessagesUnified(mCredentialsManager.getUserId(), userId, MAX_MESSAGES, 0L, true);
                }
            });
            // When no list comes back, the old messages stay. The sync date still moves to now, so
            // a later call with an earlier activity date will not retry.
            if (messages != null) {
                history.setMessageList(messages.getList());
            }
            history.setSyncDate(new Date());
            dao.createOrUpdate(ChatHistory.class, history);
        }
        // The listener gets the row whether or not it was reloaded.
        if (onUpdateFinishedListener != null) {
            onUpdateFinishedListener.onUpdateFinished(history);
        }
    }

    /**
     * Creates the row when the user had none, so the block flag is kept even before any messages
     * are fetched.
     */
    public void updateUserBlockedInHistory(boolean isBlocked, long userId) {
        ChatHistoryDao dao = new ChatHistoryDao(mContext);
        ChatHistory history = getHistory(dao, userId);
        history.setBlocked(isBlocked);
        dao.createOrUpdate(ChatHistory.class, history);
    }

    public void clearChatHistory() {
        new ChatHistoryDao(mContext).deleteAll(ChatHistory.class);
    }

    /**
     * Does nothing when this user has no stored row.
     */
    public void clearChatHistory(long userId) {
        ChatHistoryDao dao = new ChatHistoryDao(mContext);
        ChatHistory history = dao.findById(ChatHistory.class, userId);
        if (history != null) {
            dao.delete(ChatHistory.class, history);
        }
    }
}
