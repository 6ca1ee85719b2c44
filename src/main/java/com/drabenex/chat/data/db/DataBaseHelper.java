/*
 * Maps chat messages, conversations, contacts and participants between domain objects and DBO
 * rows, and delegates every read and write to the inherited DataBaseWriter methods. Reads go from
 * superclass queries through the private dboToData overloads, writes through dataToDbo, and
 * message conversion also looks up the owning conversation row to fill in its remote id.
 * getMessagesFor pages a conversation's history and may prepend a synthetic HAS_MORE marker.
 * Pending XMPP IQ packets are stored as Gson JSON under a numeric type code and rebuilt by
 * loadIQs, so saveIQ and loadIQs must keep the same code table.
 */
package com.drabenex.chat.data.db;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageHasMore;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.chat.data.Participant;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.identity.Contact;
import com.drabenex.chat.data.identity.Unknown;
import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;
import com.drabenex.chat.data.provider.xmpp.iq.DeleteConversationIQ;
import com.drabenex.chat.data.provider.xmpp.iq.DeleteMessageIQ;
import com.drabenex.chat.data.provider.xmpp.iq.HistoryIQ;
import com.drabenex.chat.data.provider.xmpp.iq.SyncIQ;
import com.drabenex.chat.data.provider.xmpp.iq.UsersIQ;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.utils.GameBridge;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.IQ;

public class DataBaseHelper extends DataBaseWriter {

    /**
     * Only forwards the id to setLoggedInUser; any per-user scoping of later queries happens in
     * the superclass.
     */
    public void logInUser(long drabeNexId) {
        setLoggedInUser(drabeNexId);
    }


    /**
     * Messages with a null sender or an eterId of 0 are logged and dropped instead of stored; the
     * sender check also keeps dataToDbo from dereferencing a null sender.
     */
    public void setChatMessage(ChatMessage message) {
        if (message.getSender() == null || message.getEterId() == 0) {
            CLogger.e("DATABASE", "ERROR se quiere guardar un mensaje inconsistente");
            return;
        }

        MessageDBO messageDBO = dataToDbo(message);
        insertMessage(messageDBO);
    }

    /**
     * Same guard as setChatMessage, but the converted row goes through updateMessage instead of
     * insertMessage.
     */
    public void updateChatMessage(ChatMessage message) {
        if (message.getSender() == null || message.getEterId() == 0) {
            CLogger.e("DATABASE", "ERROR se quiere guardar un mensaje inconsistente");
            return;
        }

        MessageDBO messageDBO = dataToDbo(message);
        updateMessage(messageDBO);
    }

    /**
     * Returns at most page messages from the newest end of a conversation. A nonzero pageSize
     * replaces the stored count as the total and caps the limit. Example: 50 stored, page 20,
     * pageSize 0 gives limit 20, total 50, from 30, so rows are queried with from 30 and limit 20
     * and a local HAS_MORE marker with 30 remaining is prepended. With pageSize 10 and page 20,
     * limit and total are 10 and from is 0, so no marker is added. Any exception is logged and the
     * messages collected so far are returned.
     */
    public ArrayList<ChatMessage> getMessagesFor(long conversationId, int page, int pageSize, LiveIdentityProvider myIdentity) {
		final ArrayList<ChatMessage> messages = new ArrayList<>();

		try {
			CLogger.d("DATABASE", "Query para la conversación " + conversationId);
			int limit = page;

			if(pageSize != 0 && pageSize <= page) {
				limit = pageSize;
			}

			// When pageSize is nonzero the stored count is never queried, so from is computed from
			// pageSize rather than from the real number of rows.
			int totalMessages = pageSize != 0 ?
			                    pageSize : getCountMessagesForConversation(conversationId);

			int from;
			if ((totalMessages - page) > 0) {
				from = totalMessages - page;
			} else {
				from = 0;
			}

			ArrayList<MessageDBO> allMessages = getMessagesByConversation(conversationId, from,
					limit);

			ArrayList<MessageDBO> filteredMessages = null;

			// Scans backwards so the last HAS_MORE row wins; everything before it is discarded and
			// that marker becomes the first returned item.
			for (int i = allMessages.size() - 1; i >= 0; i--) {
				if (allMessages.get(i).getType() == ChatMessageType.HAS_MORE.getItnValue()) {
					filteredMessages = new ArrayList<>();
					filteredMessages.addAll(allMessages.subList(i, allMessages.size()));
					break;
				}
			}

			if(null == filteredMessages) {
				//IMPORTANTE: siempre generar el HAS_MORE_LOCAL delante de todo
				if (from > 0) {
					CLogger.d("DATABASE", "Conversación " + conversationId + " HAS MORE LOCAL");
					MessageDBO messageDBO = new MessageDBO();
					messageDBO.setConversationId(conversationId);
					messageDBO.setId(getNextMessageId());
					messageDBO.setRemainingMessages(from);
					messageDBO.setTextMessage("HAS MORE LOCAL " + from);
					messageDBO.setType(ChatMessageType.HAS_MORE.getItnValue());
					messageDBO.setIsRemote(false);
					ChatMessage chatMessage = dboToData(messageDBO, myIdentity);
					messages.add(chatMessage);
				}
			}

			if(null != filteredMessages) {
				for(MessageDBO dbo : filteredMessages) {
					messages.add(dboToData(dbo, myIdentity));
				}
			} else {
				// The counter caps the plain path at page items even if the query returned more;
				// the HAS_MORE path above is not capped this way.
				int i = 0;
				for (MessageDBO dbo : allMessages) {
					messages.add(dboToData(dbo, myIdentity));
					i++;
					if(i >= page) {
						break;
					}
				}
			}

		} catch (Exception e) {
			CLogger.e("DATABASE", "No se pudo traer mensajes para " + conversationId, e);
		}

		return messages;
	}

    /**
     * Keeps only IMAGE, VIDEO and AUDIO messages; every other type read for the user is converted
     * and then dropped.
     */
    public ArrayList<ChatMessage> getMessagesWithLocalResources(String userId, LiveIdentityProvider myIdentity) {

        final ArrayList<ChatMessage> messages = new ArrayList<>();
        final ArrayList<MessageDBO> messagesDbo = getMessagesWithLocalResourcesDBW(userId);
        for (MessageDBO dbo : messagesDbo) {
            CLogger.d("DATABASE", "Mensaje leido " + dbo.getId());
            final ChatMessage message = dboToData(dbo, myIdentity);
            switch (message.getType()) {
                case IMAGE:
                case VIDEO:
                case AUDIO:
                    messages.add(message);
                    break;
            }
        }
        return messages;
    }

    public long getLastDateSync() {
        return super.getLastSync();
    }

    /**
     * A conversation that fails to build is converted to null and that null is still added, so
     * callers may see null entries; a failure in the outer query returns an empty or partial list.
     */
    public ArrayList<Conversation> getConversations(LiveIdentityProvider myIdentity) {
        final ArrayList<Conversation> conversations = new ArrayList<>();
        try {
            final ArrayList<ConversationDBO> dboList = getAllConversations();

            for (ConversationDBO dbo : dboList) {
                final Conversation conversation = dboToData(dbo, myIdentity);
                conversations.add(conversation);
            }
        } catch (Exception e) {
            CLogger.e("DATABASE", "Error al traer conversaciones de DB", e);
        }

        return conversations;
    }

    /**
     * Syncs stored participants with the given list before saving the conversation row: new
     * entries not already stored are added, stored entries absent from the list are deleted. Both
     * comparisons use ParticipantDBO.contains, so they rely on its equals. A null or empty
     * participant list leaves the stored participants untouched.
     */
    public long setConversation(Conversation conversation) {
        final ConversationDBO conversationDBO = dataToDbo(conversation);

        if (conversation.getParticipants() != null && conversation.getParticipants().size() > 0) {
            final List<ParticipantDBO> participants = dataToDbo(conversation.getParticipants());
            final List<ParticipantDBO> participantsDB = getParticipantsFor(conversationDBO);
            final ArrayList<ParticipantDBO> deleteParticipants = new ArrayList<>();
            final ArrayList<ParticipantDBO> addParticipants = new ArrayList<>();

            for (ParticipantDBO part : participants) {
                if (!participantsDB.contains(part))
                    addParticipants.add(part);
            }

            for (ParticipantDBO partDB : participantsDB) {
                if (!participants.contains(partDB))
                    deleteParticipants.add(partDB);
            }

            setParticipants(addParticipants);
            deleteParticipants(deleteParticipants);
        }

        setConversation(conversationDBO);
        // Returns the id carried by the input object, not anything assigned by the database write.
        return conversation.getConversationID();
    }

    /**
     * Writes only the conversation row; unlike setConversation it never touches participants.
     */
    public void updateConversation(Conversation conversation) {
        final ConversationDBO conversationDBO = dataToDbo(conversation);
        setConversation(conversationDBO);
    }

    public void deleteConversation(Conversation conversation) {
        final ConversationDBO conversationDBO = dataToDbo(conversation);
        deleteConversation(conversationDBO);
    }

    @Override public void deleteMessageById(Long messageId) {
        super.deleteMessageById(messageId);
    }

    @Override public void deleteMessageByRemoteId(String remoteId) {
        super.deleteMessageByRemoteId(remoteId);
    }

    /**
     * Stores a contact through setUser after conversion; a null lastActivity is written as 0.
     */
    public void setContact(BaseContact user) {
        final ContactDBO contactDBO = dataToDbo(user);
        setUser(contactDBO);
    }

    /**
     * A missing row yields a new Unknown instead of null, so callers always get a contact object.
     */
    public BaseContact getContact(long eterId) {
        final ContactDBO dbo = getContactById(eterId);
        if (dbo != null)
            return dboToData(dbo);
        else {
            // The placeholder carries no stored fields; callers cannot distinguish it from a real
            // contact by a null check.
            return new Unknown();
        }
    }

    public ChatMessage getMessageFor(String messageId, LiveIdentityProvider myIdentity) {
        MessageDBO messageDBO = getMessageById(messageId);
        return messageDBO == null ? null : dboToData(messageDBO, myIdentity);
    }

    /**
     * Remote message ids are resolved within a conversation, so the conversation is found first by
     * its remote id; an unknown conversation returns null without querying messages.
     */
    public ChatMessage getMessageForRemoteId(String remoteId, String conversationRemoteId, LiveIdentityProvider myIdentity) {
        ConversationDBO conversationDBO = getConversationByRemoteId(conversationRemoteId);

        if (conversationDBO == null) {
            return null;
        }

        MessageDBO messageDBO = getMessageByRemoteId(remoteId, conversationDBO.getConversationId());

        return messageDBO == null ? null : dboToData(messageDBO, myIdentity);
    }


    /**
     * Any exception from the superclass is logged with both arguments and reported as 0 rows
     * marked.
     */
    @Override public int markMessagesAsRead(long beforeThisDate, long ownerId) {
        try {
            return super.markMessagesAsRead(beforeThisDate, ownerId);
        } catch (Exception e) {
            CLogger.e("DATABASE", "markMessagesAsRead beforeTime " + beforeThisDate + " conversation " + ownerId, e);
            return 0;
        }
    }


    /**
     * Converts every row the superclass reports as having a pending attachment download, with
     * senders resolved through myIdentity.
     */
    public ArrayList<ChatMessage> getMessagesPendingForDownload(LiveIdentityProvider myIdentity) {
        ArrayList<MessageDBO> arrayList = super.getAttachmentsPendingForDownload();
        ArrayList<ChatMessage> messages = new ArrayList<>();

        for (MessageDBO messageDBO : arrayList) {
            messages.add(dboToData(messageDBO, myIdentity));
        }
        return messages;
    }

    /**
     * updateSentMessagesWaitingForServerResponse runs before the unsent query, so whatever rows it
     * changes are already reflected in the returned list.
     */
    public ArrayList<ChatMessage> getUnsentMessages(LiveIdentityProvider myIdentity) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        ArrayList<MessageDBO> messagesUnsentDBO = new ArrayList<>();

        updateSentMessagesWaitingForServerResponse();
        messagesUnsentDBO.addAll(super.getMessagesUnsent());

        for (MessageDBO messageDBO : messagesUnsentDBO) {
            messages.add(dboToData(messageDBO, myIdentity));
        }
        return messages;
    }

    /**
     * Unlike getUnsentMessages, this per-owner variant does not first call
     * updateSentMessagesWaitingForServerResponse.
     */
    public ArrayList<ChatMessage> getUnsentMessagesFor(Long ownerId, LiveIdentityProvider myIdentity) {
        ArrayList<ChatMessage> messages = new ArrayList<>();
        ArrayList<MessageDBO> messagesUnsentDBO = new ArrayList<>();

        messagesUnsentDBO.addAll(getMessagesUnsent(ownerId));
        for (MessageDBO messageDBO : messagesUnsentDBO) {
            messages.add(dboToData(messageDBO, myIdentity));
        }
        return messages;
    }


    /**
     * Stores the IQ as Gson JSON under its packet id with a type code: ConversationIQ 0,
     * DeleteMessageIQ 1, UsersIQ 2, HistoryIQ 3, DeleteConversationIQ 4, SyncIQ 5. The checks are
     * separate ifs, so for an object matching several types the last matching check decides. Any
     * other IQ is saved with -1, a code loadIQs never queries.
     */
    public void saveIQ(IQ iq, int chatSessionState) {

        String iqString = new Gson().toJson(iq);

        int iqType = -1; //Invalido

        if (iq instanceof ConversationIQ) {
            iqType = 0;
        }
        if (iq instanceof DeleteMessageIQ) {
            iqType = 1;
        }
        if (iq instanceof UsersIQ) {
            iqType = 2;
        }
        if (iq instanceof HistoryIQ) {
            iqType = 3;
        }
        if (iq instanceof SyncIQ) {
            iqType = 5;
        }
        if (iq instanceof DeleteConversationIQ) {
            iqType = 4;
        }

        saveIQ(iq.getPacketID(), iqString, chatSessionState, iqType);
    }

    @Override
    public void removeIQ(String packetID) {
        super.removeIQ(packetID);
    }

    /**
     * Reads each of the six type codes for the session state and deserializes each entry into the
     * class matching its code, keyed by the stored key. The loops run in a fixed order, so if the
     * same key appears under two codes the later loop overwrites it, with sync entries last. Only
     * SyncIQ parsing is guarded; a JsonSyntaxException for any other type propagates to the
     * caller.
     */
    public ConcurrentHashMap<String, IQ> loadIQs(int chatSessionState) {
        HashMap<String, String> conversationValues = getIQs(chatSessionState, 0);
        HashMap<String, String> deleteMessageValues = getIQs(chatSessionState, 1);
        HashMap<String, String> usersValues = getIQs(chatSessionState, 2);
        HashMap<String, String> historyValues = getIQs(chatSessionState, 3);
        HashMap<String, String> syncValues = getIQs(chatSessionState, 5);
        HashMap<String, String> deleteConversationValues = getIQs(chatSessionState, 4);

        ConcurrentHashMap<String, IQ> mIQs = new ConcurrentHashMap<>();

        Gson mapper = new Gson();

        for (Map.Entry<String, String> entry : conversationValues.entrySet()) {
            Type type = new TypeToken<ConversationIQ>() {
            }.getType();
            ConversationIQ res = mapper.fromJson(entry.getValue(), type);
            mIQs.put(entry.getKey(), res);
        }

        for (Map.Entry<String, String> entry : deleteMessageValues.entrySet()) {
            Type type = new TypeToken<DeleteMessageIQ>() {
            }.getType();
            DeleteMessageIQ res = mapper.fromJson(entry.getValue(), type);
            mIQs.put(entry.getKey(), res);
        }

        for (Map.Entry<String, String> entry : usersValues.entrySet()) {
            Type type = new TypeToken<UsersIQ>() {
            }.getType();
            UsersIQ res = mapper.fromJson(entry.getValue(), type);
            mIQs.put(entry.getKey(), res);
        }

        for (Map.Entry<String, String> entry : historyValues.entrySet()) {
            Type type = new TypeToken<HistoryIQ>() {
            }.getType();
            HistoryIQ res = mapper.fromJson(entry.getValue(), type);
            mIQs.put(entry.getKey(), res);
        }

        for (Map.Entry<String, String> entry : deleteConversationValues.entrySet()) {
            Type type = new TypeToken<DeleteConversationIQ>() {
            }.getType();
            DeleteConversationIQ res = mapper.fromJson(entry.getValue(), type);
            mIQs.put(entry.getKey(), res);
        }

        for (Map.Entry<String, String> entry : syncValues.entrySet()) {
            Type type = new TypeToken<SyncIQ>() {
            }.getType();
            SyncIQ res;
            try {
                res = mapper.fromJson(entry.getValue(), type);
            } catch (JsonSyntaxException s) {
                // si no se puede convertir, guardo un SyncIQ valido con el mismo packetId
                res = makeFixedIQ(entry.getKey());
                GameBridge.logException(new RuntimeException("No pude convertir este string " + entry.getValue() + " a SyncIQ", s));
            }

            mIQs.put(entry.getKey(), res);
        }

        return mIQs;
    }
    
    /**
     * Builds the replacement used by loadIQs, constructed with 0L and given the stored packet id
     * so the map key and the packet id still match.
     */
    private SyncIQ makeFixedIQ(String packetId) {
        SyncIQ iq = new SyncIQ(0L);
        iq.setPacketID(packetId);
        return iq;
    }


    //Conversions methods

    private MessageDBO dataToDbo(ChatMessage message) {
        // Callers must supply a non-null sender and date, since both are dereferenced without
        // checks.
        final MessageDBO messageDBO = new MessageDBO();

        messageDBO.setId(message.getId());

        messageDBO.setRemoteId(message.getRemoteId());
        messageDBO.setSender(message.getSender().getDrabenexId());


        messageDBO.setConversationId(message.getConversationId());
        messageDBO.setDate(message.getDate().getTime());

        if (message.getDateDelivered() != null) {
            messageDBO.setDateDelivered(message.getDateDelivered().getTime());
        }

        messageDBO.setStatus(message.getChatMessageStatus());
        messageDBO.setRead(message.isRead() ? 1 : 0);//si el mensaje esta leido actualizo el campo
        // Unless the status is 7, any receipt map forces status 6 and is copied as user id to
        // epoch millis. If the message's own eterId is among the receivers, read is set to 1.
        // Example: status 2 with receipts for eterId 9 and eterId equal to 9 is stored as status
        // 6, read 1.
        if (message.getChatMessageStatus() != 7 && message.getUsersReceived() != null) {
            messageDBO.setStatus(6);
            HashMap<Long, Date> usersReceived = message.getUsersReceived();
            HashMap<Long, Long> usersReceivedDBO = new HashMap<>();
            for (Map.Entry<Long, Date> received : usersReceived.entrySet()) {
                Long userId = received.getKey();
                Date date = received.getValue();
                if (userId.equals(message.getEterId())) {
                    messageDBO.setRead(1);
                }
                usersReceivedDBO.put(userId, date.getTime());
            }
            messageDBO.setUsersReceived(usersReceivedDBO);
        }

        messageDBO.setFileApiUrl(message.getFileApiUrl());
        messageDBO.setLength(message.getLength());
        messageDBO.setOrientation(message.getOrientation());
        messageDBO.setLocalResource(message.getLocalResource());
        messageDBO.setTextMessage(message.getTextMessage());
        messageDBO.setThumbnailPath(message.getThumbnailPath());
        messageDBO.setType(message.getType().getItnValue());
        messageDBO.setAttachmentStatus(message.getAttachmentStatus());

        // Head and tail are stored only for HAS_MORE messages so paging markers survive a round
        // trip.
        if (message instanceof ChatMessageHasMore) {
            ChatMessageHasMore has = (ChatMessageHasMore) message;
            messageDBO.setHead(has.getHead());
            messageDBO.setTail(has.getTail());
        }

        return messageDBO;
    }

    /**
     * Converts without an identity provider, so the resulting message has no sender set.
     */
    private ChatMessage dboToData(MessageDBO messageDBO) {
        return dboToData(messageDBO, null);
    }

    /**
     * A null row returns null, which lets callers pass optional lookups straight in. The stored
     * type decides the class: HAS_MORE rows become ChatMessageHasMore with remaining count, remote
     * flag, head and tail, and every other type becomes a plain ChatMessage.
     */
    private ChatMessage dboToData(MessageDBO messageDBO, LiveIdentityProvider myIdentity) {

        if (messageDBO == null) {
            return null;
        }
        final ChatMessage message;
        final ChatMessageType type = ChatMessageType.forValue(messageDBO.getType());

        switch (type) {
            case HAS_MORE:
                message = new ChatMessageHasMore();
                ChatMessageHasMore has = (ChatMessageHasMore) message;
                has.setRemainingMessages(messageDBO.getRemainingMessages());
                has.setIsRemote(messageDBO.isIsRemote());
                has.setHead(messageDBO.getHead());
                has.setTail(messageDBO.getTail());
                break;
            default:
                message = new ChatMessage(type);
                break;
        }
        message.setId(messageDBO.getId());
        // Without a provider the sender stays unset, which also affects isMine() when read is
        // computed below.
        if (null != myIdentity)
            message.setSender(myIdentity.getContactById(messageDBO.getSender()));
        message.setRemoteId(messageDBO.getRemoteId());
        message.setDate(new Date(messageDBO.getDate()));
        // A stored delivery date of 0 means never delivered and is turned back into null rather
        // than the epoch.
        message.setDateDelivered(messageDBO.getDateDelivered() != 0 ? new Date(messageDBO.getDateDelivered()) : null);
        message.setChatMessageStatus(messageDBO.getStatus());
        // Any stored receipts force status 6 regardless of the stored status; the write side skips
        // receipts only for status 7, so this read side does not preserve 7 when receipts exist.
        if (messageDBO.hasUsersReceived()) {
            message.setChatMessageStatus(6);
            HashMap<Long, Date> usersReceived = new HashMap<>();
            for (Map.Entry<Long, Long> usersReceivedDBO : messageDBO.getUsersReceived().entrySet()) {
                Date date = new Date(usersReceivedDBO.getValue());
                usersReceived.put(usersReceivedDBO.getKey(), date);
            }
            message.setUsersReceived(usersReceived);
        }
        message.setTextMessage(messageDBO.getTextMessage());
        message.setConversationId(messageDBO.getConversationId());

        // Each converted message triggers its own conversation lookup to fill in the remote id; a
        // missing conversation leaves that field unset.
        final ConversationDBO conversationDBO = getConversationById(messageDBO.getConversationId());
        if (conversationDBO != null) {
            message.setConversationRemoteId(conversationDBO.getConversationRemoteId());
        }

        message.setFileApiUrl(messageDBO.getFileApiUrl());
        message.setLength(messageDBO.getLength());
        message.setOrientation(messageDBO.getOrientation());
        message.setLocalResource(messageDBO.getLocalResource());
        // A message counts as read if the stored flag is positive or isMine() is true, so own
        // messages always come back read.
        message.setRead(messageDBO.getRead() > 0 || message.isMine());
        message.setThumbnailPath(messageDBO.getThumbnailPath());
        message.setAttachmentStatus(messageDBO.getAttachmentStatus());



        // los estados de transferencia en curso no deberian persistir: se pasan a pendientes
        switch (message.getAttachmentStatus()) {
            case 4:
                CLogger.d("DATABASE", "<<<<<< GUARDE UN UPLOADING Y NO DEBERÍA HABERLO GUARDADO >>>>>>");
                message.setAttachmentStatus(3);
                break;
            case 5:
                CLogger.d("DATABASE", "<<<<<< GUARDE UN DOWNLOADING Y NO DEBERÍA HABERLO GUARDADO >>>>>>");
                message.setAttachmentStatus(6);
                break;
        }

        return message;
    }


    // Contacts

    private ContactDBO dataToDbo(BaseContact user) {
        // A null last activity is stored as 0; reading it back gives new Date(0), not null, so the
        // null is not preserved.
        ContactDBO contactDBO = new ContactDBO();
        contactDBO.setDrabenexId(user.getDrabenexId());
        contactDBO.setDisplayName(user.getDisplayName());
        contactDBO.setLastActivity(user.getLastActivity() != null ? user.getLastActivity().getTime() : 0);
        contactDBO.setStatusMessage(user.getStatusMessage());
        contactDBO.setFacebookId(user.getFacebookId());
        contactDBO.setIsFbShowPicture(user.isFbShowPicture());
        contactDBO.setPhotoUrl(user.getPhotoUrl());
        contactDBO.setIsBlock(user.isBlocked());
        contactDBO.setIsFollowing(user.isFavourite());
        contactDBO.setHasCrackMe(user.hasCrackMe());

        return contactDBO;
    }

    /**
     * Always produces a Contact, even if the stored row came from another BaseContact subtype.
     */
    private Contact dboToData(ContactDBO contactDBO) {
        Contact contact = new Contact();
        contact.setDisplayName(contactDBO.getDisplayName());
        contact.setStatusMessage(contactDBO.getStatusMessage());
        contact.setDrabenexId(contactDBO.getDrabenexId());
        contact.setLastActivity(new Date(contactDBO.getLastActivity()));
        contact.setFacebookId(contactDBO.getFacebookId());
        contact.setIsFbShowPicture(contactDBO.isFbShowPicture());
        contact.setPhotoUrl(contactDBO.getPhotoUrl());
        contact.setIsBlocked(contactDBO.isBlock());
        contact.setIsFavourite(contactDBO.isFollowing());
        contact.setHasCrackMe(contactDBO.hasCrackMe());

        return contact;
    }

    // Conversation

    private ConversationDBO dataToDbo(Conversation conversation) {
        // The stored type is always 0 regardless of the conversation, and dboToData always
        // rebuilds it as SINGLE.
        final ConversationDBO conversationDBO = new ConversationDBO();
        conversationDBO.setConversationId(conversation.getConversationID());
        conversationDBO.setConversationRemoteId(conversation.getConversationRemoteId());
        conversationDBO.setType(0);
        conversationDBO.setUnread(conversation.getUnreadMessages());
        conversationDBO.setConversationTitle(conversation.getName());
        conversationDBO.setConversationPhotoUrl(conversation.getPhotoUrl());
        conversationDBO.setTextInput(conversation.getTextInput());
        return conversationDBO;
    }

    /**
     * Loads participants for the row, builds the conversation with the identity provider and
     * false, then attaches the latest stored message converted with the same provider. Any
     * exception from the build or the last-message step is logged and null is returned.
     */
    private Conversation dboToData(ConversationDBO conversationDBO, LiveIdentityProvider myIdentity) {
        final Conversation.Builder builder = new Conversation.Builder();

        builder.setConversationId(conversationDBO.getConversationId());
        builder.setConversationRemoteId(conversationDBO.getConversationRemoteId());
        builder.setConversationType(ConversationType.SINGLE);
        builder.setUnreadMessages(conversationDBO.getUnread());
        builder.setConversationTitle(conversationDBO.getConversationTitle());
        builder.setConversationPhotoUrl(conversationDBO.getConversationPhotoUrl());
        builder.setTextFieldText(conversationDBO.getTextInput());

        final List<ParticipantDBO> participantsDBO = getParticipantsFor(conversationDBO);

        for (ParticipantDBO participantDBO : participantsDBO) {
            final Participant participant = dboToData(participantDBO);
            builder.addParticipant(participant);
        }

        try {
            final Conversation conversation = builder.build(myIdentity, false);
            MessageDBO last = getLastMessageFor(conversationDBO);
            ChatMessage lastMessage = dboToData(last, myIdentity);
            conversation.setLastMessage(lastMessage);
            return conversation;
        } catch (Exception e) {
            CLogger.e("DATABASE", "dboToData build conversation", e);
            return null;
        }
    }

    /**
     * The superclass lookup takes a ConversationDBO, so a throwaway one holding only the id is
     * built; a conversation with no messages returns null.
     */
    public ChatMessage getLastMessageFor(long conversationId, LiveIdentityProvider myIdentity) {
        ConversationDBO dbo = new ConversationDBO();
        dbo.setConversationId(conversationId);
        final MessageDBO lastMessageDBO = getLastMessageFor(dbo);

        if(null != lastMessageDBO) {
            return dboToData(lastMessageDBO, myIdentity);
        }

        return null;
    }

    // Participant

    private Participant dboToData(ParticipantDBO participantDBO) {
        // The participant id is set separately because the constructor takes only user id,
        // conversation id and type.
        final Participant participant = new Participant(participantDBO.getUserId(), participantDBO.getConversationId(), participantDBO.getType());
        participant.setParticipantId(participantDBO.getParticipantId());
        return participant;
    }

    /**
     * Copies all four fields so the equality checks in setConversation can compare these objects
     * with rows read back from storage.
     */
    private List<ParticipantDBO> dataToDbo(ArrayList<Participant> participants) {
        final List<ParticipantDBO> participantDBOs = new ArrayList<>();

        for (Participant participant : participants) {
            ParticipantDBO participantDBO = new ParticipantDBO();
            participantDBO.setConversationId(participant.getConversationId());
            participantDBO.setParticipantId(participant.getParticipantId());
            participantDBO.setUserId(participant.getUserId());
            participantDBO.setType(participant.getType());


            participantDBOs.add(participantDBO);
        }

        return participantDBOs;
    }

    /**
     * A MessageDBOAlreadyExistsException from the superclass is rethrown as the unchecked
     * MessageAlreadyExistsException carrying the existing message converted with iProvider, so
     * callers can act on the duplicate without a checked catch.
     */
    public long getNextMessageId(String listener, String remoteId, LiveIdentityProvider iProvider) {
        try {
            return super.getNextMessageId(listener, remoteId);
        } catch (MessageDBOAlreadyExistsException messageDBOAlreadyExistsException) {
            throw new MessageAlreadyExistsException(dboToData(messageDBOAlreadyExistsException.getChatMessage(),iProvider));
        }
    }

    /**
     * The conversation id is passed to the superclass as a String. An empty result throws the
     * checked exception; otherwise the first row is returned, converted without an identity
     * provider, so its sender is unset.
     */
    public ChatMessage getLastIncomeMessageFor(long conversationId) throws NoIncomingMessagesForConversation {
        ArrayList<MessageDBO> resultList = super.getLastIncomeMessageFor(String.valueOf(conversationId));
        if (resultList.isEmpty())
            throw new NoIncomingMessagesForConversation();

        return dboToData(resultList.get(0));
    }

    /**
     * Non-static inner class, so each instance is tied to a DataBaseHelper.
     */
    public class NoIncomingMessagesForConversation extends Exception {
    }

    /**
     * Supplied by callers so conversions can turn stored sender ids into live contact objects;
     * passing null skips sender resolution entirely.
     */
    public interface LiveIdentityProvider {
        BaseContact getContactById(long eterId);
    }


    /**
     * Non-static inner class that carries the already stored message found during id allocation.
     */
    public class MessageAlreadyExistsException extends RuntimeException {
        /**
         * Package-private and never null-checked; it holds whatever dboToData returned, which is
         * null when the duplicate row was null.
         */
        ChatMessage mMessage;

        public MessageAlreadyExistsException(ChatMessage message) {
            mMessage = message;
        }
    }
}
