/*
 * ORMLite-mapped row of the ChatHistory table, keyed by the other user's id. It stores that user's
 * message list as one Java-serialized byte array column. setMessageList serializes the list into
 * that column, and getMessageList deserializes a new list from the bytes on every call. The other
 * fields hold sync time and relationship flags, with non-null defaults so that a freshly built row
 * can be saved as is.
 */
package com.drabenex.gamescommon.database.entity;

import android.util.Log;

import com.drabenex.gamescommon.datasource.dto.MessageDTO;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "ChatHistory")
public class ChatHistory {

    private final String ERROR_TAG = "ChatHistory";

    /**
     * Primary key of the row, so createOrUpdate matches an existing row by this id.
     */
    @DatabaseField(id = true, columnName = "otherUserId")
    private Long id = 0L;

    /**
     * Holds the output of ObjectOutputStream; only getMessageList and setMessageList read or write
     * it.
     */
    @DatabaseField(columnName = "messageListSerialized", dataType = DataType.BYTE_ARRAY)
    private byte[] messageListSerialized;

    @DatabaseField(columnName = "syncDate")
    private Date syncDate = new Date();

    @DatabaseField(columnName = "isFriend")
    private boolean isFriend = false;

    @DatabaseField(columnName = "isBlocked")
    private boolean isBlocked = false;

    @DatabaseField(columnName = "isUserIsBlocked")
    private boolean isUserIsBlocked = false;

    @DatabaseField(columnName = "lastActivity")
    private String lastActivity = "";

    @DatabaseField(columnName = "facebookId")
    private Long facebookId = 0l;

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * Returns null when nothing is stored and also when deserialization fails, so callers cannot
     * tell these cases apart.
     */
    public List<MessageDTO> getMessageList() {

        if (messageListSerialized == null || messageListSerialized.length == 0) {
            return null;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(messageListSerialized);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);

            @SuppressWarnings("unchecked")
            List<MessageDTO> messages = (List<MessageDTO>) ois.readObject();

            return messages;
        } catch (StreamCorruptedException e) {
            String LOG_TAG = "ChatHistory";
            Log.e(LOG_TAG, e.getMessage());
        } catch (IOException e) {
            String LOG_TAG = "ChatHistory";
            Log.e(LOG_TAG, e.getMessage());
        } catch (ClassNotFoundException e) {
            String LOG_TAG = "ChatHistory";
            Log.e(LOG_TAG, e.getMessage());
        } catch (Exception e) {
            String LOG_TAG = "ChatHistory";
            Log.e(LOG_TAG, e.getMessage());
        }
        return null;
    }

    /**
     * A null list is written as a null reference, so the stored bytes are not empty, and
     * getMessageList later reads back null. A MessageDTO element that is not Serializable makes
     * writeObject throw an IOException, which is only logged.
     */
    public void setMessageList(List<MessageDTO> messageList) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(messageList);

            // Closing flushes the object stream into baos before its bytes are taken below.
            oos.close();
        } catch (IOException ioe) {
            Log.e(ERROR_TAG, ioe.getMessage());
        }
        this.messageListSerialized = baos.toByteArray();
    }

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setUserIsBlocked(boolean isUserIsBlocked) {
        this.isUserIsBlocked = isUserIsBlocked;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public void setFacebookId(Long facebookId) {
        this.facebookId = facebookId;
    }

}
