package com.drabenex.gamescommon.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One shown push, kept while its system notification is visible so later pushes of the same
 * notification id can be stacked with it. Every field but the key may be null; a null field is
 * left out of a query by example.
 */
@DatabaseTable(tableName = "NotificationsCache")
public class NotificationsCache {

    public static final String ID = "_id";
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String GAME_ID = "gameId";
    public static final String USER_ID = "userId";
    public static final String USERNAME = "username";
    public static final String MESSAGE_ID = "messageId";
    public static final String MESSAGE = "message";

    @DatabaseField(generatedId = true, columnName = ID)
    private Long id;

    @DatabaseField(columnName = NOTIFICATION_ID)
    private Integer notificationId;

    @DatabaseField(columnName = GAME_ID)
    private Long gameId;

    @DatabaseField(columnName = USER_ID)
    private Long userId;

    @DatabaseField(columnName = USERNAME)
    private String username;

    @DatabaseField(columnName = MESSAGE_ID)
    private String messageId;

    @DatabaseField(columnName = MESSAGE)
    private String message;

    public NotificationsCache() {
    }

    public Long getId() {
        return id;
    }

    public Integer getNotificationId() {
        return notificationId;
    }

    public NotificationsCache setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public Long getGameId() {
        return gameId;
    }

    public NotificationsCache setGameId(Long gameId) {
        this.gameId = gameId;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public NotificationsCache setUserId(Long userId) {
        this.userId = userId;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public NotificationsCache setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public NotificationsCache setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    /**
     * The stored text; styling of the CharSequence given to setMessage is not kept.
     */
    public String getMessage() {
        return message;
    }

    public NotificationsCache setMessage(CharSequence message) {
        this.message = message != null ? message.toString() : null;
        return this;
    }

    /**
     * Takes the non-null fields of the other entry, keeping this row's key.
     */
    public void update(NotificationsCache other) {
        if (other.notificationId != null) {
            notificationId = other.notificationId;
        }
        if (other.gameId != null) {
            gameId = other.gameId;
        }
        if (other.userId != null) {
            userId = other.userId;
        }
        if (other.username != null) {
            username = other.username;
        }
        if (other.messageId != null) {
            messageId = other.messageId;
        }
        if (other.message != null) {
            message = other.message;
        }
    }

    @Override
    public String toString() {
        return "NotificationsCache [id=" + id + ", notificationId=" + notificationId + ", gameId=" + gameId
                + ", userId=" + userId + ", username=" + username + ", messageId=" + messageId
                + ", message=" + message + "]";
    }
}
