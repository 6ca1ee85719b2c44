/*
 * Stores a chat client's local data in one SQLite file per logged-in user: messages, per-user
 * delivery receipts, conversations with their unsent text-field drafts, participants, contacts and
 * pending "Iq" records. Most methods lock the interned "dblock" string literal, open a fresh
 * handle through getDatabase, do their work and close it. getDatabase returns null until a
 * logged-in user id is known, so those methods then return null, 0 or an empty result without
 * touching disk. Writes try an insert first and fall back to an update when a key or unique index
 * rejects it. Message reads all go through getMessages, which also attaches the receipts stored in
 * MessageStatus. A full disk is reported to the ChatEngine through onDatabaseFull.
 */
package com.drabenex.chat.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.log.CLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataBaseWriter extends DataBase {

	/**
	 * Used to open the SQLite files and to read and write the last logged-in user preference, so
	 * it must be set before any database method runs.
	 */
	Context mContext;
	/**
	 * Cache of the last message id handed out by getNextMessageId; 0 means it has not yet been
	 * seeded from the Message table.
	 */
	private long mNextId = 0;
	/**
	 * Id of the logged-in user; 0 means unknown, and getLoggedInUser then reloads it from
	 * preferences.
	 */
	private long mLoggedInUser = 0;

	/**
	 * Receives the full-disk notification from onDatabaseFull, so it must be set before any write
	 * can hit a full disk.
	 */
	ChatEngine mChatEngine;

	/**
	 * Upsert keyed on drabenexId: a failed insert other than a full disk turns into an update of
	 * the same id. Null optional fields are left out, so an update keeps their stored values.
	 */
	protected void setUser(ContactDBO contact) {

		// A string literal is interned, so every instance of this class, and any other code that
		// locks the same literal, shares this one monitor.
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return;

			ContentValues values = new ContentValues();

			values.put("drabenexId", contact.getDrabenexId());
			values.put("lastACtivity", contact.getLastActivity());
			values.put("facebookShowPicture", contact.isFbShowPicture());
			values.put("block", contact.isBlock());
			values.put("follow", contact.isFollowing());
			values.put("has_crackme", contact.hasCrackMe());
			

			if (contact.getDisplayName() != null)
				values.put("displayName", contact.getDisplayName());
			if (contact.getStatusMessage() != null)
				values.put("statusMessage", contact.getStatusMessage());
			if (contact.getFacebookId() != null)
				values.put("facebookId", contact.getFacebookId());
			if (contact.getPhotoUrl() != null)
				values.put("photoUrl", contact.getPhotoUrl());

			// A second call for the same contact makes the primary-key insert throw, and that
			// drives the update branch below.
			try {
				db.insertOrThrow("User", null, values);
			} catch (SQLiteFullException ex) {
				onDatabaseFull();
			} catch (Exception ex) {
				db.update("User", values, "drabenexId=?", new String[] { ""
						+ contact.getDrabenexId() });
			} finally {
				// Runs even when the disk is full, so the handle opened above is always released.
				db.close();
			}
		}
	}

	/**
	 * The where fragment is appended directly after "SELECT * FROM Message", so it must begin with
	 * a space and carry its own ordering and limit. Each row is then given its receipts, which
	 * takes one extra query per message: a fragment matching 20 rows costs 21 queries.
	 */
	private ArrayList<MessageDBO> getMessages(String where) {
		ArrayList<MessageDBO> messages = new ArrayList<MessageDBO>();
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return messages;

			StringBuilder bStatus = new StringBuilder();
			String query = "SELECT * FROM Message" + where;
			Cursor cursor = db.rawQuery(query, null);

			// for each message on database
			while (cursor.moveToNext()) {
				MessageDBO message = new MessageDBO();
				loadCursorOnMessage(cursor, message);

				// for each message load the users to whom the message was sent successfully (received)
				bStatus.delete(0, bStatus.length());
				// Event 1 is the code insertMessage uses when it stores receipts, so only those
				// rows are read back here.
				bStatus.append("SELECT").append(" * ").append("FROM ")
						.append("MessageStatus").append(" WHERE ")
						.append("chatMessageId").append("='")
						.append(message.getId()).append("' AND ")
						.append("event").append("='")
						.append(1)
						.append("' ;");

				Cursor cursorStatus = db.rawQuery(bStatus.toString(), null);
				// The receipt map is set only when at least one row exists, so a message with no
				// receipts keeps whatever MessageDBO starts with.
				if (cursorStatus.moveToFirst()) {
					HashMap<Long, Long> selectedStatus = new HashMap<Long, Long>();
					do {
						long drabenexId = cursorStatus.getLong(cursorStatus
								.getColumnIndex("drabenexId"));
						long eventDate = cursorStatus.getLong(cursorStatus
								.getColumnIndex("eventDate"));
						// The UNIQUE(chatMessageId, drabenexId, event) constraint allows one
						// event-1 row per user, so no key is overwritten in this map.
						selectedStatus.put(drabenexId, eventDate);
					} while (cursorStatus.moveToNext());
					message.setUsersReceived(selectedStatus);
				}
				cursorStatus.close();

				messages.add(message);
			}

			cursor.close();
			db.close();
		}

		return messages;
	}

	/**
	 * Picks the newest message by date, skipping status 7 (the same value andMessageNotDeleted
	 * filters) and HAS_MORE rows. It returns null when the conversation has no such message.
	 */
	protected MessageDBO getLastMessageFor(ConversationDBO conversation) {
        String where = " WHERE conversationId='" + conversation.getConversationId() + "'" +
                " AND status<>'7'" + " AND type<>'" + ChatMessageType.HAS_MORE.getItnValue() + "'" +
                " ORDER BY date DESC LIMIT 1;";
        ArrayList<MessageDBO> messages = getMessages(where);
		if (messages.size() == 0)
			return null;
		return messages.get(0);
	}

	protected ArrayList<MessageDBO> getMessagesByConversation(
			long conversationId, int offset, int limit) {

		// Oldest first, so offset 20 with limit 10 returns the 21st to 30th non-deleted messages.
		// The trailing space from andMessageNotDeleted is what separates it from "ORDER BY".
		String where = " WHERE conversationId='" + conversationId + "'"
                + andMessageNotDeleted()
				 +"ORDER BY date LIMIT " + limit + " OFFSET " + offset + ";";
		ArrayList<MessageDBO> messages = getMessages(where);
		return messages;
	}

	/**
	 * Returns the number of rows changed, or 0 when no database is open.
	 */
	public int setMessagesReadForSince(long conversationId, int messagesRead) {
		int updated = 0;
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return 0;

			ContentValues values = new ContentValues();
			values.put("readFlag", 1);
			// mark as read every unread message up to the one at the given offset from the newest
			String where = "conversationId=? AND "
					+ "readFlag"
					+ "='0'"
					+ " AND date<= (SELECT date FROM Message WHERE conversationId='" +conversationId+ "'"
					+andMessageNotDeleted()
					+ "ORDER BY date DESC LIMIT 1 OFFSET " + (messagesRead) + ")";

			updated = db.update("Message", values, where,
					new String[] { String.valueOf(conversationId) });
			db.close();
		}
		return updated;
	}

	/**
	 * Returns the conversation's messages that record a local file path, ordered by local id. The
	 * id is placed inside quotes as text.
	 */
	protected ArrayList<MessageDBO> getMessagesWithLocalResourcesDBW (
			String conversationId) {

		String where = " WHERE conversationId='" + conversationId + "'"
				+" AND localResource is not null"	//have a localResource (the file path)
				+ " ORDER BY chatMessageId ;";

		ArrayList<MessageDBO> messages = getMessages(where);
		return messages;
	}

	/**
	 * Runs under the "dblock" monitor. It moves status 3 rows back to 1, so getMessagesUnsent
	 * picks them up again.
	 */
	protected void updateSentMessagesWaitingForServerResponse() {
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return;

			ContentValues values = new ContentValues();
			values.put("status", 1);
			// The status value is written into the clause itself, so no where arguments are
			// passed.
			String whereClause = "status" + "=" + 3;

			db.update("Message", values, whereClause, null);
			db.close();
		}
	}

	/**
	 * Collects status 1 and status 2 messages from every conversation, oldest first.
	 */
	protected ArrayList<MessageDBO> getMessagesUnsent() {
		String where = " WHERE " + "status" + "='"
				+ 1 + "' OR "
				+ "status" + "='"
				+ 2 + "' ORDER BY "
				+ "date" + " ;";

		return getMessages(where);

	}

	/**
	 * Collects messages whose attachmentStatus is 6 or 5 across all conversations, oldest first.
	 */
	protected ArrayList<MessageDBO> getAttachmentsPendingForDownload() {
		String where = " WHERE " + "attachmentStatus" + "='"
				+ 6 + "' OR "
				+ "attachmentStatus" + "='"
				+ 5
				+ "' ORDER BY " + "date" + " ;";

		return getMessages(where);

	}


	protected ArrayList<MessageDBO> getMessagesUnsent(Long conversationId) {
		// The parentheses keep the conversation filter on both statuses. Without them AND binds
		// tighter than OR, and status 1 rows from every conversation would match.
		String where = " WHERE (" + "status" + "='"
				+ 1 + "' OR "
				+ "status" + "='"
				+ 2 + "')"
				+ " AND " + "conversationId" + "='"+ conversationId+"'" +
				" ORDER BY " + "date" + " ;";

		return getMessages(where);
	}

	/**
	 * Counts the conversation's non-deleted messages by fetching their ids and counting the cursor
	 * rows in getTotal.
	 */
	protected int getCountMessagesForConversation(long conversationId) {
		String query = "SELECT chatMessageId FROM Message WHERE conversationId='"
				+ conversationId
				+ "'"+ andMessageNotDeleted() +";";
		return getTotal(query);
	}

	private int getTotal(String query) {
		int count = 0;
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return 0;

			Cursor cursor = db.rawQuery(query, null);
			// getCount makes the cursor walk the whole result, so the count equals the number of
			// rows the query returns.
			count = cursor.getCount();
			cursor.close();
			db.close();
		}
		return count;
	}

	/**
	 * The UNION of two identical selects yields the distinct date_delivered values of Message, and
	 * max picks the largest. The aggregate always returns one row, so moveToFirst succeeds
	 * whenever a database is open.
	 */
	protected long getLastSync() {
		long lastSync = 0;
		synchronized ("dblock") {
			StringBuilder query = new StringBuilder().append(
					"SELECT max(t.date) AS dateMax from(").append("SELECT ").append(
					"date_delivered").append(" AS date FROM ").append(
					"Message").append(" UNION ").append("SELECT ").append(
					"date_delivered").append(" AS date FROM ").append(
					"Message").append(") t;").append("");

			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return lastSync;
			Cursor cursor = db.rawQuery(query.toString(), null);
			if (cursor.moveToFirst()) {
				lastSync = cursor.getLong(0);
			}

			cursor.close();
			db.close();
		}
		return lastSync;
	}

	/**
	 * Copies one Message row into the object by column name, so it works with "SELECT *" however
	 * the columns are ordered. It does not move the cursor.
	 */
	private void loadCursorOnMessage(Cursor cursor, MessageDBO message) {
		message.setId(cursor.getLong(cursor
				.getColumnIndex("chatMessageId")));
		message.setConversationId(cursor.getLong(cursor
				.getColumnIndex("conversationId")));
		message.setSender(cursor.getLong(cursor.getColumnIndex("sender")));
		message.setRemoteId(cursor.getString(cursor
				.getColumnIndex("remoteId")));
		message.setType(cursor.getInt(cursor.getColumnIndex("type")));
		message.setLength(cursor.getInt(cursor.getColumnIndex("length")));
		message.setOrientation(cursor.getString(cursor
				.getColumnIndex("orientation")));
		message.setDate(cursor.getLong(cursor.getColumnIndex("date")));
		message.setDateDelivered(cursor.getLong(cursor
				.getColumnIndex("date_delivered")));
		message.setTextMessage(cursor.getString(cursor
				.getColumnIndex("textMessage")));
		message.setFileApiUrl(cursor.getString(cursor
				.getColumnIndex("fileApiUrl")));
		message.setLocalResource(cursor.getString(cursor
				.getColumnIndex("localResource")));
		message.setRead(cursor.getInt(cursor
				.getColumnIndex("readFlag")));
		message.setThumbnailPath(cursor.getString(cursor
				.getColumnIndex("thumbnailPath")));
		message.setStatus(cursor.getInt(cursor
				.getColumnIndex("status")));
		message.setAttachmentStatus(cursor.getInt(cursor
				.getColumnIndex("attachmentStatus")));
		message.setHead(cursor.getString(cursor
				.getColumnIndex("moreHead")));
		message.setTail(cursor.getString(cursor
				.getColumnIndex("moreTail")));
	}

	/**
	 * The flag columns store integers, and any nonzero value reads as true.
	 */
	private void loadCursorOnContact(Cursor cursor, ContactDBO contact) {
		contact.setDrabenexId(cursor.getLong(cursor
				.getColumnIndex("drabenexId")));
		contact.setDisplayName(cursor.getString(cursor
				.getColumnIndex("displayName")));
		contact.setLastActivity(cursor.getLong(cursor
				.getColumnIndex("lastACtivity")));
		contact.setStatusMessage(cursor.getString(cursor
				.getColumnIndex("statusMessage")));
		contact.setFacebookId(cursor.getString(cursor
				.getColumnIndex("facebookId")));
		contact.setIsFbShowPicture(cursor.getInt(cursor
				.getColumnIndex("facebookShowPicture")) != 0);
		contact.setIsBlock(cursor.getInt(cursor
				.getColumnIndex("block")) != 0);
		contact.setIsFollowing(cursor.getInt(cursor
				.getColumnIndex("follow")) != 0);
		contact.setHasCrackMe(cursor.getInt(cursor
				.getColumnIndex("has_crackme")) != 0);
	}

	/**
	 * Upserts a message keyed on chatMessageId and then stores its receipts. A conflict on the
	 * primary key or on the unique remoteId index sends control to the update.
	 */
	protected void insertMessage(MessageDBO message) {
		synchronized ("dblock") {

			SQLiteDatabase db = getDatabase(false);

			if (db == null)
				return;


			// first try an insert
			ContentValues values = forMessage(message);
			// forMessage includes chatMessageId, so the update rewrites every column, including
			// those that are null in the object.
			try {
				db.insertOrThrow("Message", null, values);
				CLogger.d("DATABASE","Insert into Message contents "+values.toString());
        CLogger.i("DATABASE", "Guardado el mensaje Nº "+message.getId()+" con mensaje "+message.getTextMessage());

			} catch (SQLiteFullException ex){
				onDatabaseFull();
			} catch (Exception ex) {
				// update
				try {
					db.update("Message", values, "chatMessageId" + "=?", new String[]{String.valueOf(message.getId())});
					CLogger.d("DATABASE","Update into Message contents "+values.toString());
				} catch (SQLiteFullException e) {
					onDatabaseFull();
          CLogger.e("CHAT", "DatabaseWriter insertMessage", e);
				}
			}

			// insert users received status
			try {

				// MessageStatus is UNIQUE(chatMessageId, drabenexId, event) ON CONFLICT FAIL. A
				// receipt already stored raises SQLiteConstraintException, which is caught for that
				// entry alone, so entries after it in the map's iteration order are still written.
				if (message.hasUsersReceived()) {
					// get users received date
					Map<Long, Long> usersReceived = message.getUsersReceived();
					Set<Map.Entry<Long, Long>> set = usersReceived.entrySet();
					Iterator<Map.Entry<Long, Long>> iterator = set.iterator();
					// Cleared so the outer log line shows the last receipt attempted rather than
					// the message columns.
					values = null;
					while (iterator.hasNext()) {
						Map.Entry<Long, Long> enter = iterator.next();
						Long userId = enter.getKey();
						Long dateReceived = enter.getValue();
						// Event 1 is what getMessages reads back as "received", so writing another
						// code here would hide the receipt from readers.
						values = forMessageStatus(message.getId(), userId,
								1L,
								dateReceived);
						// insert users received status
						try {
							long result = db.insertOrThrow(
                    "MessageStatus", null, values);
							// insertOrThrow signals failure by throwing rather than by returning
							// -1, so this branch is a guard that the shown path does not otherwise
							// reach.
							if (result < 0) {
								CLogger.d("DATABASE",
										"Insert into MessageStatus: error");
							}
						} catch (SQLiteConstraintException ex) {
							CLogger.i("DATABASE", "insertMessage, el mensaje ya tenía fecha de recibido");
						}
					}
				}
			} catch (SQLiteConstraintException ex){
				CLogger.i("DATABASE", "insertMessage, el mensaje ya tenía fecha de recibido");
			} catch (SQLiteFullException e) {
        onDatabaseFull();
      } catch (Exception ex) {
				CLogger.d("DATABASE",
						"Insert into MessageStatus contents " + values.toString());
				CLogger.e("DATABASE", "Insert into, exception:", ex);
			}
			// Reached on every path through the catches, so the handle is closed whether or not
			// the receipts were written.
			db.close();
		}
	}

	/**
	 * Update-only: when no row has this chatMessageId, nothing is written.
	 */
	protected void updateMessage(MessageDBO message) {
		synchronized ("dblock") {

			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return;

			Cursor cursor = db.rawQuery("SELECT "+ "readFlag" + " FROM "+ "Message" +
					" WHERE "+ "chatMessageId" + " = ?", new String[]{String.valueOf(message.getId())});
			// moveToFirst is false when the row is missing, so messageRead stays false in that
			// case.
			boolean messageRead = cursor.moveToFirst() && cursor.getInt(0) == 1;
			cursor.close();

			// only update
			ContentValues values = forMessage(message);
			// A stored read flag of 1 is kept even when the object carries 0. With stored 1 and
			// getRead() 0, the row stays read.
			if(messageRead)
				values.put("readFlag",1);

			try {
				db.update("Message", values, "chatMessageId" + "=?", new String[] { String.valueOf(message.getId()) });
				CLogger.d("DATABASE","Insert into Message contents "+values.toString());
			} catch (SQLiteFullException e) {
				onDatabaseFull();
			} catch (Exception ex) {
				CLogger.d("DATABASE","Update into Message contents "+values.toString());
			}
			db.close();
		}
	}

	/**
	 * Builds the full column set used both for inserting and for updating Message rows; length is
	 * widened to long.
	 */
	private ContentValues forMessage(MessageDBO message) {
		ContentValues values = new ContentValues();
		values.put("chatMessageId", message.getId());
		values.put("remoteId", message.getRemoteId());
		values.put("sender", message.getSender());
		values.put("type", message.getType());
		values.put("conversationId", message.getConversationId());
		values.put("length", (long) message.getLength());
		values.put("orientation", message.getOrientation());
		values.put("date", message.getDate());
		values.put("date_delivered", message.getDateDelivered());
		values.put("textMessage", message.getTextMessage());
		values.put("fileApiUrl", message.getFileApiUrl());
		values.put("localResource", message.getLocalResource());
		values.put("readFlag", message.getRead());
		values.put("thumbnailPath", message.getThumbnailPath());
		values.put("status", message.getStatus());
		values.put("attachmentStatus", message.getAttachmentStatus());
		values.put("moreHead", message.getHead());
		values.put("moreTail", message.getTail());
		values.put("moreTotal", message.getRemainingMessages());
		return values;
	}

	/**
	 * Builds one receipt row: the message, the user it concerns, the event code and the event
	 * time.
	 */
	private ContentValues forMessageStatus(Long messageId, Long userId,
			Long event, Long eventDate) {
		ContentValues values = new ContentValues();
		values.put("chatMessageId", messageId);
		values.put("drabenexId", userId);
		values.put("event", event);
		values.put("eventDate", eventDate);
		return values;
	}

	/**
	 * Reads the Conversation row and then its saved text-field draft from MessageInTextField. It
	 * returns null when the row is absent or any exception occurs.
	 */
	protected ConversationDBO getConversationById(long conversationId) {

        synchronized ("dblock") {

            SQLiteDatabase db = getDatabase(true);
            if (db == null)
                return null;

            ConversationDBO conversation = null;

            // retrieve conversation fields from Conversation table
            Cursor cursor = db.rawQuery("SELECT * FROM Conversation WHERE conversationId='" + conversationId + "'", null);
            try {
                if (cursor.moveToFirst()) {
                    conversation = new ConversationDBO();
                    conversation.setConversationId(conversationId);
                    conversation.setConversationRemoteId(cursor.getString(cursor.getColumnIndex("conversationRemoteId")));
                    conversation.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    conversation.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
                    conversation.setConversationTitle(cursor.getString(cursor.getColumnIndex("title")));
                    conversation.setConversationPhotoUrl(cursor.getString(cursor.getColumnIndex("photoUrl")));
                }
                // The first cursor is closed here because the variable is reused for the draft
                // query. The finally block closes the second cursor.
                cursor.close();
                // retrieve text field entry last message from MessageInTextField table
                cursor = db.rawQuery("SELECT * FROM MessageInTextField WHERE ConversationId='" + conversationId + "'", null);

                if(cursor.moveToFirst()){
                    int index = cursor.getColumnIndex("LastTextMessage");
                    // getColumnIndex returns -1 for a missing column, so the draft is applied only
                    // when the column exists.
                    if (index >= 0) {
                        conversation.setTextInput(cursor.getString(index));
                    }
                }
            } catch (SQLiteFullException ex){
                conversation = null;
                onDatabaseFull();
            } catch (Exception ex) {
                conversation = null;
                CLogger.e("DATABASE", "getConversationById " + conversationId, ex);
            } finally {
                cursor.close();
                db.close();
            }
            return conversation;
        }
    }

    /**
     * Same field mapping as getConversationById but looked up by the remote id as a bound
     * argument. The text-field draft is not loaded here.
     */
    protected ConversationDBO getConversationByRemoteId(String conversationRemoteId) {
        synchronized ("dblock") {
            SQLiteDatabase db = getDatabase(true);
            if (db == null)
                return null;

            ConversationDBO conversation = null;
            String query = "SELECT * FROM Conversation WHERE conversationRemoteId=?";
            Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(conversationRemoteId) });
            try {
                if (cursor.moveToFirst()) {
                    conversation = new ConversationDBO();
                    conversation.setConversationId(cursor.getLong(cursor.getColumnIndex("conversationId")));
                    conversation.setConversationRemoteId(conversationRemoteId);
                    conversation.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    conversation.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
                    conversation.setConversationTitle(cursor.getString(cursor.getColumnIndex("title")));
                    conversation.setConversationPhotoUrl(cursor.getString(cursor.getColumnIndex("photoUrl")));
                }
            } catch (SQLiteFullException ex) {
                conversation = null;
                onDatabaseFull();
            } catch (Exception ex) {
                conversation = null;
                CLogger.e("DATABASE", "getConversationByRemoteId " + conversationRemoteId, ex);
            } finally {
                cursor.close();
                db.close();
            }
            return conversation;
        }
    }

    /**
     * Loads every conversation with its draft, one extra query per conversation. If an exception
     * stops the loop, the list holds the conversations read before it.
     */
    protected ArrayList<ConversationDBO> getAllConversations() {

        synchronized ("dblock") {
            SQLiteDatabase db = getDatabase(true);
            ArrayList<ConversationDBO> conversation = new ArrayList<ConversationDBO>();
            if (db == null)
                return conversation;
            Cursor cursor = db.rawQuery("SELECT * FROM Conversation", null);
            try {
                //for each conversation in database
                if (cursor.moveToFirst()) {
                    // One builder is reused and cleared for each row, which avoids a new builder
                    // per conversation.
                    StringBuilder bStatus = new StringBuilder();
                    do {
                        ConversationDBO conversationObj = new ConversationDBO();
                        conversationObj.setConversationId(cursor.getLong(cursor.getColumnIndex("conversationId")));
                        conversationObj.setConversationRemoteId(cursor.getString(cursor.getColumnIndex("conversationRemoteId")));
                        conversationObj.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        conversationObj.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
                        conversationObj.setConversationTitle(cursor.getString(cursor.getColumnIndex("title")));
                        conversationObj.setConversationPhotoUrl(cursor.getString(cursor.getColumnIndex("photoUrl")));

                        // load messages on text field
                        bStatus.delete(0, bStatus.length());
                        bStatus.append("SELECT").append(" * ").append("FROM ")
                                .append("MessageInTextField").append(" WHERE ")
                                .append("ConversationId").append("='")
                                .append(conversationObj.getConversationId()).append("'");

                        Cursor cursorStatus = db.rawQuery(bStatus.toString(), null);
                        //if text field has information
                        if(cursorStatus.moveToFirst()){
                            conversationObj.setTextInput(cursorStatus.getString(cursorStatus.getColumnIndex("LastTextMessage")));
                        }
                        cursorStatus.close();

                        conversation.add(conversationObj);
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteFullException ex){
                onDatabaseFull();
            } catch (Exception ex) {
                CLogger.e("CHAT","DB no se pudo obtener las conversaciones", ex);
            } finally {
                cursor.close();
                db.close();
            }
            return conversation;
        }
    }

	/**
	 * Returns null when no User row matches. Exceptions other than a full disk are swallowed, so
	 * they also give null.
	 */
	protected ContactDBO getContactById(long drabenexId) {
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return null;

			ContactDBO contact = null;
			String query = "SELECT * FROM User WHERE drabenexId='"
					+ drabenexId
					+ "';";
			Cursor cursor = db.rawQuery(query, null);
			try {
				if (cursor.moveToFirst()) {
					contact = new ContactDBO();
					loadCursorOnContact(cursor, contact);
				}
			}catch(SQLiteFullException ex){
				onDatabaseFull();
			}catch (Exception ex) {
			} finally {
				cursor.close();
				db.close();
			}

			return contact;
		}
	}

	/**
	 * A conversation with id -1 gets MAX(conversationId)+1 before the lock is taken; findNext
	 * locks the same monitor on its own. The id is set on the caller's object, so the caller sees
	 * it afterwards.
	 */
	protected void setConversation(ConversationDBO conversationDBO) {

		// assign a new local id to conversations that have none yet
		if (conversationDBO.getConversationId() == -1){
			conversationDBO.setConversationId(getNextConversationId());
		}

		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return;

			ContentValues values = new ContentValues();
			values.put("conversationId", conversationDBO.getConversationId());


			// When the remote id is null it is left out, so an insert stores NULL and an update
			// keeps the stored remote id.
			if(conversationDBO.getConversationRemoteId() != null) {
                values.put("conversationRemoteId", conversationDBO.getConversationRemoteId());
            } else {
                CLogger.d("DATABASE", "La conversación " + conversationDBO.getConversationId() + " se esta guardando sin un ID remoto");
            }
            values.put("type", conversationDBO.getType());
            values.put("unread", conversationDBO.getUnread());
            values.put("title", conversationDBO.getConversationTitle());
            values.put("photoUrl", conversationDBO.getConversationPhotoUrl());

			// try to insert
			try {
				// Conversation has a primary key on conversationId and a unique index on
				// conversationRemoteId. A conflict on either throws, and the catch below then
				// updates by conversationId.
				db.insertOrThrow("Conversation", null, values);
			} catch (SQLiteFullException ex){
				onDatabaseFull();
			} catch (Exception ex) {
				// update
				try {
					db.update("Conversation", values, "conversationId=?",
							new String[]{String.valueOf(conversationDBO.getConversationId())});
				} catch (Exception ex1) {
				}
			}

            // save text field values
            ContentValues textfield = new ContentValues();
            // MessageInTextField is keyed by ConversationId, so there is one draft row per
            // conversation; a second save fails the insert and updates it instead. A null text
            // input stores NULL.
            textfield.put("ConversationId", conversationDBO.getConversationId());
            textfield.put("LastTextMessage", conversationDBO.getTextInput());
            try {
                db.insertOrThrow("MessageInTextField", null, textfield);
            } catch (Exception ex) {
                db.update("MessageInTextField", textfield, "ConversationId=?",
                        new String[]{String.valueOf(conversationDBO.getConversationId())});
            }
            db.close();
        }
    }

	/**
	 * Removes the conversation row, all its messages and its draft. The three deletes share one
	 * try, so a failure stops the ones after it.
	 */
	protected void deleteConversation(ConversationDBO conv) {
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return;

			// delete conversation
			String[] id = { String.valueOf(conv.getConversationId()) };
			try{
				db.delete("Conversation", "conversationId=?", id);
				// delete messages
				db.delete("Message", "conversationId=?", id);
				// delete all text field messages for the deleted conversation
				db.delete("MessageInTextField", "ConversationId=?",id);
			}catch (Exception e){
				CLogger.e("CHAT","DB no se pudo borrar la conversación", e);
			}
			db.close();
		}
	}

    /**
     * remoteId has a unique index, so a non-null id matches at most one message.
     */
    protected void deleteMessageByRemoteId(String remoteId) {
        synchronized ("dblock") {
            SQLiteDatabase db = getDatabase(false);
            if (db == null)
                return;

            // delete message
            String[] remoteIdString = { remoteId };
            CLogger.i("RCV", "Borrando el mensaje con id "+remoteId);
            try {
                db.delete("Message", "remoteId=?", remoteIdString);
            } catch (Exception e){
                CLogger.e("CHAT","DB no se pudo borrar el mensaje", e);
            }
            db.close();
        }
    }

    /**
     * Deletes by the local primary key, so at most one row is removed.
     */
    protected void deleteMessageById(Long messageId) {
        synchronized ("dblock") {
            SQLiteDatabase db = getDatabase(false);
            if (db == null)
                return;

            // delete message
            String[] remoteIdString = { String.valueOf(messageId) };
            try {
                db.delete("Message", "chatMessageId=?", remoteIdString);
            } catch (Exception e){
                CLogger.e("CHAT","DB no se pudo borrar el mensaje", e);
            }
            db.close();
        }
    }

	/**
	 * Returns an empty list when no database is open or no participant rows exist for the
	 * conversation.
	 */
	protected ArrayList<ParticipantDBO> getParticipantsFor(
			ConversationDBO conversation) {
		ArrayList<ParticipantDBO> participants = new ArrayList<ParticipantDBO>();
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return participants;

			// Starts as null so the finally block can tell whether rawQuery ran before closing the
			// cursor.
			Cursor cursor = null;
			try {
				String query = "SELECT * FROM Participant WHERE conversationId='"
						+ conversation.getConversationId() + "';";
				cursor = db.rawQuery(query, null);
				if (cursor.moveToFirst()) {
					do {
						ParticipantDBO participant = new ParticipantDBO();
						participant.setUserId(cursor.getLong(cursor
								.getColumnIndex("userId")));
						participant.setConversationId(cursor.getLong(cursor
								.getColumnIndex("conversationId")));
						participant.setType(cursor.getInt(cursor
								.getColumnIndex("type")));
						participants.add(participant);
					} while (cursor.moveToNext());
				}
			} catch (SQLiteFullException ex){
				onDatabaseFull();
			} catch (Exception ex) {
        CLogger.e("DATABASE", "getParticipantsFor", ex);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        db.close();
      }
    }
    return participants;
  }

  /**
   * Participant's primary key is (conversationId, userId), so an existing pair raises the
   * constraint exception and only its type is updated.
   */
  protected ArrayList<ParticipantDBO> setParticipants(
			List<ParticipantDBO> participantList) {
		ArrayList<ParticipantDBO> participants = new ArrayList<ParticipantDBO>();
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return participants;
			for (ParticipantDBO participant : participantList) {
				ContentValues values = new ContentValues();
				values.put("conversationId", participant.getConversationId());
				values.put("userId", participant.getUserId());
				values.put("type", (long) participant.getType());

				try {
					db.insertOrThrow("Participant", null, values);
				} catch (SQLiteConstraintException ex) {
					db.update(
							"Participant",
							values,
							"conversationId=? AND userId=?",
							new String[] { "" + participant.getConversationId(),
									"" + participant.getUserId() });
				}
			}
			db.close();
			// The caller's own list is returned, cast to ArrayList, so callers must pass an
			// ArrayList or the cast throws ClassCastException. When no database is open, a new
			// empty list is returned instead.
			return (ArrayList<ParticipantDBO>) participantList;
		}
	}

	/**
	 * Deletes each participant by its (conversationId, userId) pair, one statement per entry.
	 * Pairs with no stored row delete nothing.
	 */
	protected void deleteParticipants(List<ParticipantDBO> participants) {
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return;

			StringBuilder whereClause = new StringBuilder();
			for (ParticipantDBO participant : participants) {
				try {
					whereClause.delete(0, whereClause.length());
					whereClause.append("conversationId").append("=? AND ")
							.append("userId").append("=?");
					db.delete(
							"Participant",
							whereClause.toString(),
							new String[] { "" + participant.getConversationId(),
									"" + participant.getUserId() });
				} catch (SQLiteConstraintException ex) {
    CLogger.e("DATABASE", "deleteParticipants ", ex);
  }
}
			db.close();
		}
	}

	/**
	 * The cache is filled only while mNextId is 0, from MAX(chatMessageId)+1 via findNext, and
	 * then increased once more. With a stored maximum of 40, findNext gives 41 and the first id
	 * returned is 42, then 43, and so on.
	 */
	public long getNextMessageId() {
		synchronized ("dblock") {

			//get next id
			if (mNextId == 0) {
				StringBuilder query = new StringBuilder().append("SELECT ").append(
						"MAX(").append("chatMessageId").append(") FROM ").append(
						"Message");
				mNextId = findNext(query.toString(), 1);
			}

			mNextId++;
			CLogger.d("DATABASE", "getNextMessageId " + mNextId);
			return mNextId;
		}
	}

	/**
	 * Throws MessageDBOAlreadyExistsException carrying the stored message when this remote id
	 * already exists in the matching conversation. A null remote id or an unknown conversation
	 * just gets a fresh id.
	 */
	protected long getNextMessageId(String remoteId,
			String conversationRemoteId) {

		if (remoteId != null) {

			ConversationDBO conv = getConversationByRemoteId(conversationRemoteId);
			if (conv == null)
				return getNextMessageId();


			// check if a message with that remoteId already exists
			MessageDBO existingMessage = getMessageByRemoteId(
					remoteId, conv.getConversationId());
			if (existingMessage != null)
				throw new MessageDBOAlreadyExistsException(existingMessage);

		}
		// if we reached here, get new message id
		return getNextMessageId();

	}

	/**
	 * Unchecked, so callers of getNextMessageId need no throws clause. It is an inner class, so
	 * each instance keeps a reference to its enclosing writer.
	 */
	public class MessageDBOAlreadyExistsException extends RuntimeException {

		MessageDBO mMessage;

		public MessageDBOAlreadyExistsException(MessageDBO message) {
			mMessage = message;
		}

		public MessageDBO getChatMessage() {
			return mMessage;
		}
	}

	/**
	 * Returns a list with at most one element: the newest text, image, video or audio message in
	 * the conversation not sent by the logged-in user.
	 */
	public ArrayList<MessageDBO> getLastIncomeMessageFor(String conversationId) {
	  String where = makeLastIncomeMessageWhereClause(conversationId);
	  return getMessages(where);
  }

	private String makeLastIncomeMessageWhereClause(String conversationId) {
		// conversationId is placed unquoted, so it must be numeric text. The logged-in user id is
		// read when the clause is built.
		String where = " WHERE "
            + "conversationId" + "=" + conversationId
            + " AND "
            + "sender" + "<>" + getLoggedInUser()
            + " AND "
				    + "type" + " IN "	+ makeInClauseForIncomingReadMessages()
		        + " ORDER BY "	+ "date" + " DESC LIMIT 1";
		return where;
	}

	private String makeInClauseForIncomingReadMessages() {
		String inClause = "("
				+ ChatMessageType.TEXT.getItnValue() + ","
				+ ChatMessageType.IMAGE.getItnValue() + ","
				+ ChatMessageType.VIDEO.getItnValue() + ","
				+ ChatMessageType.AUDIO.getItnValue()
				+ ")";
		return inClause;
	}

	/**
	 * The trailing space lets callers append "ORDER BY" straight after, and the leading " AND "
	 * means it must follow an existing condition.
	 */
	private String andMessageNotDeleted() {
		return " AND " + "status" + "<>'"+ 7 +"' ";
	}

  /**
   * Returns MAX(conversationId)+1, or 0 when no database is open.
   */
  public long getNextConversationId() {
		StringBuilder query = new StringBuilder().append("SELECT ").append(
				"MAX(").append("conversationId").append(") FROM ").append(
				"Conversation");

		return findNext(query.toString(), 1);

	}

	/**
	 * An aggregate query always returns one row, so dato is the first column plus incremento. It
	 * returns 0 when no database is open.
	 */
	private long findNext(String query, int incremento) {
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return 0;

			long dato = 0;
			Cursor cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				dato = cursor.getLong(0);
				dato += incremento;
			}
			cursor.close();
			db.close();

			return dato;
		}
	}

	/**
	 * Opens a new helper for every call, on the file "DBChat_<userId>" at schema version 25, so
	 * user 1234 gets "DBChat_1234". Callers own the returned handle and must close it.
	 */
	private SQLiteDatabase getDatabase(boolean isReadOnly) {

		long myLoggedInUser = getLoggedInUser();
		// Returns before taking the lock, so callers with no logged-in user fail fast with null.
		if (myLoggedInUser == 0) {
			// not logged in yet. no database open!
			return null;
		}

		synchronized ("dblock") {
			// gets a WRITABLE database
			if (!isReadOnly) {
				return new SQLiteOpener(mContext, String.format(Locale.getDefault(),
						"%s_%d", "DBChat", myLoggedInUser), null,
						25).getWritableDatabase();
			}

			// gets a READABLE database
			SQLiteDatabase db = new SQLiteOpener(mContext, String.format(
					Locale.getDefault(), "%s_%d", "DBChat",
					myLoggedInUser), null, 25)
					.getReadableDatabase();

			// The writable fallback below runs only if the readable call returns null.
			if (db != null) {
				return db;
			}

			// gets WRITABLE instead
			db = new SQLiteOpener(mContext, String.format(Locale.getDefault(),
					"%s_%d", "DBChat", myLoggedInUser), null,
					25).getWritableDatabase();
			return db;
		}
	}

	/**
	 * Creates the schema on first open and handles version changes when the stored version is
	 * older than 25.
	 */
	private class SQLiteOpener extends SQLiteOpenHelper {

		public SQLiteOpener(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase instance) {
			createTables(instance);
		}

		@Override
		public void onUpgrade(SQLiteDatabase instance, int oldV, int newV) {
			// Only the step from 24 to 25 keeps existing data and just rebuilds Iq. Any other
			// upgrade, for example 23 to 25, drops every table and loses all stored chats.
			if(needToResetIqTableOnly(oldV, newV)){
				resetIqTable(instance);
			}
			else resetAllTables(instance);
		}

		private void resetAllTables(SQLiteDatabase instance) {
			dropTables(instance);
			createTables(instance);
		}

		/**
		 * Recreates Iq with the same columns that createTables uses, so both paths leave the same
		 * table.
		 */
		private void resetIqTable(SQLiteDatabase instance) {
			dropTable(instance, "Iq");
			String table = "CREATE TABLE " + "Iq" + " (" +
					"IQId" + " TEXT, " +
					"data" + " TEXT, " +
					"listId" + " INTEGER, " +
					"type" + " INTEGER " +
					");";
			instance.execSQL(table);
		}

		/**
		 * The indexes are dropped by name too, so the CREATE UNIQUE INDEX statements in
		 * createTables can run again without an "already exists" error.
		 */
		private void dropTables(SQLiteDatabase instance) {
			dropTable(instance, "Message");
			dropTable(instance, "MessageStatus");
            dropIndex(instance, "message_remote_id_index");
			dropTable(instance, "Conversation");
            dropIndex(instance, "conversation_remote_id_index");
            dropTable(instance, "Participant");
			dropTable(instance, "User");
			dropTable(instance, "Iq");
			dropTable(instance, "MessageInTextField");
		}

		private void dropTable(SQLiteDatabase instance, String table) {
			instance.execSQL("DROP TABLE IF EXISTS " + table);
		}

		private void dropIndex(SQLiteDatabase instance, String index) {
			instance.execSQL("DROP INDEX IF EXISTS " + index);
		}

		/**
		 * These keys drive the insert-then-update pattern: Message is keyed on chatMessageId with
		 * a unique remoteId index, Conversation on conversationId with a unique remote-id index,
		 * Participant on its pair, User on drabenexId, and MessageInTextField on ConversationId.
		 * Iq has no key.
		 */
		private void createTables(SQLiteDatabase instance) {
			String table = "CREATE TABLE " + "Message" + " (" +
					"chatMessageId" + " INTEGER PRIMARY KEY, " +
					"sender" + " INTEGER, " +
					"remoteId" + " TEXT, " +
					"type" + " INTEGER, " +
					"conversationId" + " INTEGER, " +
					"length" + " INTEGER, " +
					"orientation" + " TEXT, " +
					"date" + " INTEGER NOT NULL, " +	// timestamp
					"date_delivered" + " INTEGER, " +
					"textMessage" + " TEXT, " +
					"fileApiUrl" + " TEXT, " +
					"localResource" + " TEXT, " +
					"readFlag" + " INTEGER, " +
					"thumbnailPath" + " TEXT, " +
					"attachmentStatus" + " INTEGER, " +
					"status" + " INTEGER, " +
					"moreTotal" + " INTEGER, " +
					"moreHead" + " TEXT, " +
					"moreTail" + " TEXT" +
					");";
			instance.execSQL(table);

			// ON CONFLICT FAIL makes a repeated (message, user, event) receipt raise
			// SQLiteConstraintException, which insertMessage catches per entry.
			table = "CREATE TABLE " + "MessageStatus" + " (" +
					"chatMessageId" + " INTEGER "+ ", " +
					"drabenexId" + " INTEGER "+ ", " +
					"event" + " INTEGER "+ ", " +
					"eventDate" + " INTEGER "+ ", " +
					"UNIQUE(" + "chatMessageId"+", " + "drabenexId" + ", " + "event" + ")" +
					" ON CONFLICT FAIL " +
					");";
			instance.execSQL(table);

			instance.execSQL("CREATE UNIQUE INDEX " + "message_remote_id_index" + " ON " + "Message" + "("
					+ "remoteId" + ");");

			table = "CREATE TABLE " + "Conversation" + " (" +
					"conversationId" + " INTEGER PRIMARY KEY, " +
					"conversationRemoteId" + " TEXT, " +
					"unread" + " INTEGER, " +
					"title" + " TEXT, " +
					"photoUrl" + " TEXT, " +
					"type" + " INTEGER" +
					");";
			instance.execSQL(table);

            instance.execSQL("CREATE UNIQUE INDEX " + "conversation_remote_id_index" +  " ON " + "Conversation"
                    + "(" + "conversationRemoteId" + ");");

			table = "CREATE TABLE " + "Participant" + " (" +
					"conversationId" + " INTEGER "+ ", " +
					"type" + " INTEGER "+ ", " +
					"userId" + " INTEGER "+ ", " +
					"PRIMARY KEY (" + "conversationId"+", " + "userId" + ")" +
					")";
			instance.execSQL(table);

			table = "CREATE TABLE " + "User" + " (" +
					"drabenexId" + " INTEGER PRIMARY KEY, " +
					"displayName" + " TEXT, " +
					"statusMessage" + " TEXT, " +
					"lastACtivity" + " INTEGER, " +
					"facebookId" + " INTEGER, " +
					"facebookShowPicture" + " INTEGER, " +
					"photoUrl" + " INTEGER, " +
					"block" + " INTEGER, " +
					"follow" + " INTEGER, " +
					"has_crackme" + " INTEGER " +
					");";
			instance.execSQL(table);

			table = "CREATE TABLE " + "Iq" + " (" +
					"IQId" + " TEXT, " +
					"data" + " TEXT, " +
					"listId" + " INTEGER, " +
					"type" + " INTEGER " +
					");";
			instance.execSQL(table);

            table = "CREATE TABLE " + "MessageInTextField" + " ("
                    + "ConversationId" + " INTEGER PRIMARY KEY , "
                    + "LastTextMessage" + " TEXT "
                    + ");";
            instance.execSQL(table);
		}

		/**
		 * True only when upgrading from 24 to 25.
		 */
		private boolean needToResetIqTableOnly(int oldV, int newV) {
			return newV == 25 && newV - oldV == 1;
		}
	}

	/**
	 * Iq has no key, so saving the same key twice stores two rows. db.insert returns -1 on failure
	 * instead of throwing.
	 */
	protected void saveIQ(String key, String data, int list, int type) {
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return;
			ContentValues values = new ContentValues();
			values.put("IQId", key);
			values.put("data", data);
			values.put("listId", list);
			values.put("type", type);
			db.insert("Iq", null, values);
			db.close();
		}
	}

	/**
	 * Deletes every row with this key, including any duplicates saveIQ stored.
	 */
	protected void removeIQ(String key) {
		synchronized ("dblock") {
			SQLiteDatabase db = getDatabase(false);
			if (db == null)
				return;

			// delete iq
			String[] id = { key };
			try{
				db.delete("Iq", "IQId" + "=?", id);
			}catch (Exception e){
				CLogger.e("CHAT","DB no se pudo borrar el IQ", e);
			}
			db.close();
		}
	}

	/**
	 * Maps IQId to data for one list and type. When a key appears in several rows, the row read
	 * last wins.
	 */
	protected HashMap<String, String> getIQs(int list, int type) {
		HashMap<String, String> IQs = new HashMap<String, String>();
		synchronized ("dblock") {

			SQLiteDatabase db = getDatabase(true);
			if (db == null)
				return IQs;

			String query = "SELECT * FROM " + "Iq" + " WHERE "
					+ "listId" + "='" + list + "' AND " + "type" + "='"
					+ type + "';";
			Cursor cursor = db.rawQuery(query, null);
			while (cursor.moveToNext()) {
				setIntoHashMap(cursor, IQs);
			}
			cursor.close();
			db.close();
			return IQs;
		}
	}

	private void setIntoHashMap(Cursor cursor, HashMap<String, String> iQs) {
		String key = cursor.getString(cursor.getColumnIndex("IQId"));
		String data = cursor.getString(cursor.getColumnIndex("data"));
		iQs.put(key, data);
	}

  /**
   * The id is bound as text; comparing it with the INTEGER primary key applies numeric affinity,
   * so "42" matches row 42.
   */
  protected MessageDBO getMessageById(String messageId) {
    synchronized ("dblock") {
      MessageDBO message = null;
      SQLiteDatabase db = getDatabase(true);
      if (db == null)
        return null;
      StringBuilder query = new StringBuilder();
      query.append("SELECT * FROM ").append("Message").append(" WHERE ")
          .append("chatMessageId").append("=?;");
      Cursor cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(messageId) });
      if (cursor.moveToFirst()) {
        message = new MessageDBO();
        loadCursorOnMessage(cursor, message);
      }
      cursor.close();
      db.close();
      return message;
    }
  }
  /**
   * Matches on both remote id and conversation, so a remote id stored under another conversation
   * returns null.
   */
  protected MessageDBO getMessageByRemoteId(String remoteId, long conversationId) {
    synchronized ("dblock") {
      MessageDBO message = null;
      SQLiteDatabase db = getDatabase(true);
      if (db == null)
        return null;
      StringBuilder query = new StringBuilder();
      query.append("SELECT * FROM ").append("Message").append(" WHERE ")
          .append("remoteId").append("=?")
          .append(" AND ").append("conversationId").append("=?;");
      Cursor cursor = db.rawQuery(query.toString(),
          new String[] { String.valueOf(remoteId), String.valueOf(conversationId) });
      if (cursor.moveToFirst()) {
        message = new MessageDBO();
        loadCursorOnMessage(cursor, message);
      }
      cursor.close();
      db.close();
      return message;
    }
  }

  /**
   * Marks every unread message of the conversation dated at or before beforeDate as read and
   * returns how many rows changed. Messages with status 7 are included.
   */
  protected int markMessagesAsRead(long beforeDate, long conversationId) {
    synchronized ("dblock") {
      SQLiteDatabase database = getDatabase(false);
      if (database == null) {
        return 0;
      }
      int updatedCount = 0;
      ContentValues values = new ContentValues();
      values.put("readFlag", 1);
      String where = "conversationId" + "=? AND " + "date" + "<=? AND " + "readFlag" + "='0'";
      String whereArgs[] = {
          String.valueOf(conversationId), String.valueOf(beforeDate)
      };
      updatedCount = database.update("Message", values, where, whereArgs);
      database.close();
      CLogger.d("DATABASE", "Mesajes marcados como leidos " + updatedCount + " beforeTime " + beforeDate);
      return updatedCount;
    }
  }

	/**
	 * While the cached value is 0, every call reads preferences again; 0 is returned when nothing
	 * was stored.
	 */
	protected long getLoggedInUser() {
		if (mLoggedInUser == 0) {
			mLoggedInUser = mContext.getSharedPreferences("CHAT_LAST_LOG_IN_USER" , Context.MODE_PRIVATE).
					getLong("CHAT_LAST_LOG_IN_USER", 0);
		}
		return mLoggedInUser;
	}

	protected void setLoggedInUser(long loggedInUser){
		// Values of 0 or less are ignored, so a logout cannot clear the stored user here. commit
		// writes synchronously before returning.
		if(loggedInUser > 0){
			mLoggedInUser = loggedInUser;
			mContext.getSharedPreferences("CHAT_LAST_LOG_IN_USER", Context.MODE_PRIVATE).edit().
					putLong("CHAT_LAST_LOG_IN_USER", loggedInUser).commit();
		}
	}

	/**
	 * Forwards to the engine, so mChatEngine must be set before any write can hit a full disk.
	 */
	private void onDatabaseFull(){
		mChatEngine.onDatabaseFull();
	}


}
