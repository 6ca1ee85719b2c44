/*
 * Coordinates the chat by taking user actions and network events, updating the database helper,
 * conversations manager and XMPP data source, and broadcasting an object describing each change to
 * observers. Outgoing messages get a local id in compose, then go through userSendChatMessage,
 * which may send them via preDispatchMessage and then stores and broadcasts them. Incoming
 * messages go through onMessageArrived, which drops duplicates by remote id, decides whether to
 * download the attachment, and stores the message. Attachment progress is an int status that
 * sending, arrival, cancelling and missing-file checks move between values. afterInject loads
 * Configuration, and init logs the current user into the database helper.
 */
package com.drabenex.chat;

import android.content.Context;

import com.drabenex.chat.analytics.ChatAnalyticsManager;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageHasMore;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.db.DataBaseHelper;
import com.drabenex.chat.data.db.storage.StorageUtils;
import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;
import com.drabenex.chat.data.db.storage.exception.NoSpaceException;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ChatDataSourceObservable;
import com.drabenex.chat.data.provider.ContactsManager;
import com.drabenex.chat.data.provider.ConversationsManager;
import com.drabenex.chat.data.provider.XMPPChatDataSource;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnChatFirstPageLoaded;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnContactsUpdateded;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnConversationDeleted;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnConversationUpdated;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnConversationsUpdated;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnMessageArrived;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnMessageDeleted;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnMessageUpdated;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnMessagesUpdated;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnMoreLocalLoaded;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnNoSpaceOnDeviceToPerformAction;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageUserSentAMessage;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.reflection.BaseChatReflectedCallbacks;
import com.drabenex.chat.security.PermissionHelper;
import com.drabenex.chat.widget.MediaHelper;
import com.drabenex.chat.widget.Preview;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;

import java.io.File;
import java.util.ArrayList;

public class ChatEngine extends ChatDataSourceObservable {

    /**
     * None of these collaborator fields are assigned in this class; they must be set before any
     * method that uses them is called.
     */
    ConversationsManager mConversationsManager;
    ContactsManager mContactsManager;
    XMPPChatDataSource mXMPPChatDataSource;
    PermissionHelper mPermissionHelper;
    ChatAnalyticsManager mChatAnalyticsManager;

    DataBaseHelper mDataBaseHelper;
    
    CredentialsManager mCredentialsManager;
    
    Context mContext;

    /**
     * Time in ms of the last database-full error that was handled. Starting at 0 makes the first
     * error always pass the 5000 ms check.
     */
    private long mLastDatabaseFullError = 0;

   ///////////////////////////////////////////////////////////////////
    // INTIALIZATION
    ///////////////////////////////////////////////////////////////////

    protected void afterInject() {
		// Configuration is later read by shouldDownload, shouldAutoDownload and getLocalPageSize.
		Configuration.load(mContext);
    }

    public void init() {
    	// The user id goes to the database helper even when no one is signed in; the contacts
    	// manager is told about the login only for a signed-in user.
    	mDataBaseHelper.logInUser(mCredentialsManager.getUserId());
    	if(mCredentialsManager.isUserSignedIn())
    	    mContactsManager.onUserLogIn();
    }

    ///////////////////////////////////////////////////////////////////
    // MESSAGES
    ///////////////////////////////////////////////////////////////////

    public void userSendChatMessage(ChatMessage message) {
  	
    	// Analytics and the last-message update run before dispatch, so they happen even if
    	// preDispatchMessage fails and the message is deleted.
    	mChatAnalyticsManager.chatMessageEvent(message);
  
        mConversationsManager.updateLastMessage(message.getConversationId());

        boolean dispatched = true;
        // Statuses 0, 3 and 8 are sent as they are; 1 is reset to 0 and stored without sending; 2
        // becomes 3 and is sent; any other value is only stored and broadcast. cancelTransfer maps
        // 0 to 1 and 3 or 4 to 2, so resending a message cancelled at 0 stores it at 0 unsent,
        // while one cancelled from 3 or 4 is sent again at 3.
        switch (message.getAttachmentStatus()) {
            case 0:
            case 3:
                dispatched = preDispatchMessage(message);
                break;
            case 1:
                message.setAttachmentStatus(0);
                break;
            case 2:
                message.setAttachmentStatus(3);
                dispatched = preDispatchMessage(message);
                break;
            case 8:
                dispatched = preDispatchMessage(message);
                break;
            default:
                break;
        }
        // On failure onBase64Error has already deleted the message and broadcast the deletion, so
        // storing it here would bring it back.
        if (!dispatched)
            return;

        mDataBaseHelper.setChatMessage(message);

        // Image, video and audio messages, and any message with chat status 2, are broadcast as
        // updates to an existing item; all others as a newly sent message.
        if (message.getType() == ChatMessageType.VIDEO || message.getType() == ChatMessageType.IMAGE || message.getType() == ChatMessageType.AUDIO) {
            broadcast(new BroadcastMessageOnMessageUpdated(message));
        } else if (message.getChatMessageStatus() == 2){
            broadcast(new BroadcastMessageOnMessageUpdated(message));
        } else {
            broadcast(new BroadcastMessageUserSentAMessage(message));
        }
    }

    public void updateMessage(ChatMessage message) {
        mDataBaseHelper.updateChatMessage(message);
        broadcast(new BroadcastMessageOnMessageUpdated(message));
    }
    
    /**
     * The gallery is told about the local file before the updated message is stored and broadcast.
     */
    public void onChatMediaMessageReceived(ChatMessage message) {
    	MediaHelper.informMediaChangesOnGallery(mContext, message.getLocalResource());
    	updateMessage(message);
    }

    /**
     * Returns false when the message was deleted because its Base64 thumbnail failed.
     */
    protected boolean preDispatchMessage(ChatMessage message) {
        // A thumbnail is built only when the Base64 thumbnail is null or empty. Because
        // sendMessage comes after it, a failed build means the message is never sent.
        try {
            if(message.getThumbnailBase64() == null || message.getThumbnailBase64().length() == 0){
                Preview preview = new Preview(mContext);
                preview.loadBase64(message);
            }

            mXMPPChatDataSource.sendMessage(message);

        } catch (Preview.Base64NotGeneratedException e) {
            onBase64Error(message);
            return false;
        }
        return true;
    }

    /**
     * The id comes from the database helper, so a composed message has a local id before it is
     * stored.
     */
    public ChatMessage compose(ChatMessageType type) {
        ChatMessage message = mConversationsManager.compose(type);
        message.setId(mDataBaseHelper.getNextMessageId());
        return message;
    }

	public void onMessageArrived(ChatMessage message) {

		// For an incoming message the database helper assigns the id from its remote and
		// conversation remote ids. A duplicate raises MessageAlreadyExistsException and the method
		// returns without storing or broadcasting anything.
		try {
			message.setId(mDataBaseHelper.getNextMessageId( message.getRemoteId(),
					message.getConversationRemoteId(),
					new DataBaseHelper.LiveIdentityProvider() {
						@Override
						public BaseContact getContactById(long id) {
							return mContactsManager.getContact(id);
						}
					}
			));
		}catch (DataBaseHelper.MessageAlreadyExistsException m){
			return;
		}

        mConversationsManager.onMessageArrived(message);
        // Downloadable attachments are fetched now when auto-download allows it, otherwise marked
        // 7. Image and video also get a thumbnail; audio does not. Messages that are not
        // downloadable are marked 8.
        if(Configuration.shouldDownload(message)){

            if(Configuration.shouldAutoDownload(message, mContext))
                mXMPPChatDataSource.downloadAttachment(message);
            else
                message.setAttachmentStatus(7);
            if (message.isMediaType()
                    && message.getType() != ChatMessageType.AUDIO)
                generateIncomingMessageThumbnail(message);
        }else{
            message.setAttachmentStatus(8);
        }
        // Stored after the status is settled; generateIncomingMessageThumbnail has already stored
        // it once, and this second write includes any later change.
        mDataBaseHelper.setChatMessage(message);
        broadcast(new BroadcastMessageOnMessageArrived(message));
    }

    public void onACKMessage(ChatMessage message) {
        // Marks the conversation's messages up to the ACK's date as read and lowers the unread
        // count by the number the database reports. If the conversation is missing this is logged,
        // but the message update is still broadcast.
        Conversation conversation = null;
        try {
            conversation = mConversationsManager.getConversation(message.getConversationId());
            conversation.decrementUnreadMessages(mDataBaseHelper.markMessagesAsRead(message.getDate().getTime(), conversation.getConversationID()));
            mDataBaseHelper.setConversation(conversation);
            mDataBaseHelper.setChatMessage(message);
            mConversationsManager.updateLastMessage(message.getConversationId());
            broadcast(new BroadcastMessageOnConversationUpdated(conversation));
        } catch(ConversationsManager.ConversationNotFoundException e) {
            CLogger.d("CHAT", "Error al interpretar ACK", e);
        }
        broadcast(new BroadcastMessageOnMessageUpdated(message));
    }

    /**
     * The update is broadcast only when the preview is created. A full device also broadcasts a
     * no-space notice. The message is stored in every case.
     */
    protected void generateIncomingMessageThumbnail(ChatMessage message) {
        try {
            Preview preview = new Preview(mContext);
            preview.loadPreview(message, false);
            broadcast( new BroadcastMessageOnMessageUpdated( message ) );
        }catch(CreateDirStorageException e){
            CLogger.e("CHAT","no se pudo pasar thumbnail a disco",e);
        }catch(NoSpaceException e){
            onStorageFullReceivingAttachment();
            CLogger.e("CHAT","no se pudo pasar thumbnail a disco, no hay espacio",e);
        }
        mDataBaseHelper.setChatMessage(message);
    }

    ///////////////////////////////////////////////////////////////////
    // HAS MORE
    ///////////////////////////////////////////////////////////////////

    public void userCLickedLoadMore(ChatMessageHasMore message) {
    	// Remote pages are requested from the server with the current conversation's remote id;
    	// otherwise the next page is read from the local database.
    	if (message.isIsRemote()) {
			message.setConversationRemoteId(mConversationsManager.getCurrentConversationRemoteId());
    		mXMPPChatDataSource.sendIQfetchHistory(message);
    	} else {
    		loadMoreLocalMessages(message);
    	}
    }

    protected void loadMoreLocalMessages(ChatMessageHasMore message) {
    	// Reads one page of the current conversation, sized by Configuration.getLocalPageSize,
    	// passing the placeholder's remaining-message count as the third argument.
    	ArrayList<ChatMessage> messages = mDataBaseHelper.getMessagesFor(
    	        mConversationsManager.getCurrentConversationId(),
                Configuration.getLocalPageSize(),
                message.getRemainingMessages(),
                new DataBaseHelper.LiveIdentityProvider() {
                    @Override
                    public BaseContact getContactById(long id) {
                        return mContactsManager.getContact(id);
                    }
                });

        validateLocalResourceOnMediaMessage(messages);
        
        // The "has more" placeholder is broadcast as deleted before the new page is broadcast as
        // loaded.
        broadcast( new BroadcastMessageOnMessageDeleted(message) );
        broadcast( new BroadcastMessageOnMoreLocalLoaded(messages) );
    }

	protected void validateLocalResourceOnMediaMessage(
			ArrayList<ChatMessage> messages) {
		// Any non-text message whose local file no longer exists gets its resource cleared and
		// status 7, and an update is broadcast. These changes are not written to the database
		// here.
		for (ChatMessage chatMessage : messages) {
			if (chatMessage.getType() != ChatMessageType.TEXT) {
				if (chatMessage.getLocalResource() != null) {
					if (!(new File(chatMessage.getLocalResource())).exists()) {
						chatMessage.setLocalResource(null);
						chatMessage.setAttachmentStatus(7);
						broadcast( new BroadcastMessageOnMessageUpdated( chatMessage ) );   
					}
				}
			}
		}
	}

    public void onHistoryReceived(String moreMessagesUUID) {
        // The placeholder is looked up before it is deleted so the deletion broadcast can carry
        // it.
        ChatMessage message = mDataBaseHelper.getMessageFor(moreMessagesUUID, null);
        removeHasMoreChatMessage(moreMessagesUUID, message);
    }

    private void removeHasMoreChatMessage(String moreMessagesUUID, ChatMessage message) {
        // The UUID string is parsed as the placeholder's numeric id; a non-numeric value throws
        // NumberFormatException before anything is deleted.
        long moreMessageId = Long.valueOf(moreMessagesUUID);
        mDataBaseHelper.deleteMessageById(moreMessageId);
        broadcast( new BroadcastMessageOnMessageDeleted(message) );
    }

    ///////////////////////////////////////////////////////////////////
    // CONTACTS
    ///////////////////////////////////////////////////////////////////

    public ArrayList<ChatMessage> updateConversationRemoteIdOnMessagesWith(Long conversationId, String conversationRemoteId,Conversation conversation) {

        // The conversation update is broadcast before its unsent messages receive the remote id.
        // Each of those messages is saved, and the list is returned to the caller.
        broadcast( new BroadcastMessageOnConversationUpdated(conversation));

        ArrayList<ChatMessage> messages = mDataBaseHelper.getUnsentMessagesFor(conversationId, new DataBaseHelper.LiveIdentityProvider() {
            @Override
            public BaseContact getContactById(long id) {
                return mContactsManager.getContact(id);
            }
        });

        for (ChatMessage message : messages) {
            message.setConversationRemoteId(conversationRemoteId);
            mDataBaseHelper.setChatMessage(message);
        }

        return messages;
    }

    ///////////////////////////////////////////////////////////////////
    // DELETE
    ///////////////////////////////////////////////////////////////////

    public void userDeleteSelectedMessages(ArrayList<ChatMessage> messages, boolean alsoDeleteFiles) {
    	deleteSelectedMessagesBackground(messages, alsoDeleteFiles);
    }

    public void userDeleteMessageMedia(ChatMessage message, boolean isRemote) {
        ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
        messages.add(message);
        deleteSelectedMessageMedia(messages, isRemote);
    }

    /**
     * Removes each local file and clears its resource. Only when isRemote is true is the message
     * also set to status 7, saved, removed from the dispatcher and deleted on the server.
     * Otherwise the cleared resource is not saved here.
     */
    protected void deleteSelectedMessageMedia(ArrayList<ChatMessage> messages, boolean isRemote) {
    	for (ChatMessage message : messages) {
             if (message.getLocalResource() != null) {
                StorageUtils.deleteFile(mContext, message.getLocalResource());
                message.setLocalResource(null);
            }
            if (isRemote) {
            	message.setChatMessageStatus(7);
            	mDataBaseHelper.setChatMessage(message);

                mXMPPChatDataSource.removeMessageFromDispatcher(message);
            	mXMPPChatDataSource.sendDeleteIQFor(message);
            }
        }
        mConversationsManager.updateLastMessage(mConversationsManager.getCurrentConversationId());
        broadcast( new BroadcastMessageOnMessageDeleted(messages) );
    }

    /**
     * Messages are marked status 7 and saved rather than removed from the database. Files are
     * deleted only when alsoDeleteFiles is true. A single broadcast covers the whole list.
     */
    protected void deleteSelectedMessagesBackground(ArrayList<ChatMessage> messages, boolean alsoDeleteFiles) {
        for (ChatMessage message : messages) {
            if (alsoDeleteFiles && message.getLocalResource() != null) {
                StorageUtils.deleteFile(mContext, message.getLocalResource());
            }
            message.setChatMessageStatus(7);
            mDataBaseHelper.setChatMessage(message);

            mXMPPChatDataSource.removeMessageFromDispatcher(message);
            mXMPPChatDataSource.sendDeleteIQFor(message);
        }

        mConversationsManager.updateLastMessage(mConversationsManager.getCurrentConversationId());
        broadcast(new BroadcastMessageOnMessageDeleted(messages));
    }

    /**
     * Deleting as the user also tells the XMPP source; deleteConversation below changes only local
     * state.
     */
    public void userDeleteConversation(Conversation conversation) {
        mDataBaseHelper.deleteConversation(conversation);
        mConversationsManager.remove(conversation);
        mXMPPChatDataSource.deleteConversation(conversation);
        broadcast( new BroadcastMessageOnConversationDeleted(conversation) );
    }

    public void deleteConversation(Conversation conversation){
        mDataBaseHelper.deleteConversation(conversation);
        mConversationsManager.remove(conversation);
    }

    public void userDeleteConversationWithFiles(Conversation conversation) {
        // Attachments are removed first, while the conversation is still known to the
        // conversations manager.
        mConversationsManager.deleteAttachmentsForConversation(conversation.getConversationID());
        userDeleteConversation(conversation);
    }

    public void onChatViewCrated() {
        // Loads the first page at offset 0. A failed request for the interlocutor's data is only
        // logged and does not stop the page from loading.
        ArrayList<ChatMessage> messages = mDataBaseHelper.getMessagesFor(mConversationsManager.getCurrentConversationId(), Configuration.getLocalPageSize(), 0,
                new DataBaseHelper.LiveIdentityProvider() {
                    @Override
                    public BaseContact getContactById(long id) {
                        return mContactsManager.getContact(id);
                    }
                });
    	try {
			mXMPPChatDataSource
					.getUserData(mConversationsManager.getCurrentInterlocutor());
		} catch (Exception e) {
			CLogger.e("CHAT", "Error al pedir informaci\u00f3n del interlocutor", e);
		}

        validateLocalResourceOnMediaMessage(messages);
        broadcast(new BroadcastMessageOnChatFirstPageLoaded(messages));
    }

    ///////////////////////////////////////////////////////////////////
    // UPDATED CONTACT
    ///////////////////////////////////////////////////////////////////

    public void serverUpdatedContacts(ArrayList<BaseContact> baseContacts ) {
	// Contacts are stored before the conversations that reference them are updated, and then both
	// changes are broadcast.
	for (BaseContact baseContact: baseContacts){
		mDataBaseHelper.setContact(baseContact);
	}
        ArrayList<Conversation> updatedConversations = mConversationsManager.updateConversationsWithContacts(baseContacts);

        for (Conversation conversation : updatedConversations) {
            mDataBaseHelper.updateConversation(conversation);
        }

        broadcast( new BroadcastMessageOnConversationsUpdated(updatedConversations) );
        broadcast( new BroadcastMessageOnContactsUpdateded(baseContacts) );
    }

    ///////////////////////////////////////////////////////////////////
    // TRANSFER
    ///////////////////////////////////////////////////////////////////

    public void cancelTransfer(ChatMessage message) {
        // The cancel flag is always set. Status 0 becomes 1, 3 or 4 becomes 2, 5 or 6 becomes 7,
        // and other values stay as they are. The message is saved and broadcast in every case.
        message.setCancelRequest(true);
        switch (message.getAttachmentStatus()) {
            case 0:
                message.setAttachmentStatus(1);
                break;

            case 3:
            case 4:
                message.setAttachmentStatus(2);
                break;

            case 5:
            case 6:
                message.setAttachmentStatus(7);
                break;
            default:
                break;
        }
        mDataBaseHelper.setChatMessage(message);
        broadcast( new BroadcastMessageOnMessageUpdated( message ) );
    }

    ///////////////////////////////////////////////////////////////////
    // STORAGE
    ///////////////////////////////////////////////////////////////////

    public void onDatabaseFull() {
        // Errors within 5000 ms of the last handled one are ignored. Example: errors at 0 ms and
        // 3000 ms lead to one logout; an error at 6000 ms is handled. The window runs from the
        // last handled error, because the timestamp is set only on that path.
        if(System.currentTimeMillis()-mLastDatabaseFullError < 5000)
            return;
        userDidLogOut();
        mLastDatabaseFullError = System.currentTimeMillis();
        broadcast( new BroadcastMessageOnNoSpaceOnDeviceToPerformAction(BroadcastMessageOnNoSpaceOnDeviceToPerformAction.NoSpaceOperation.WRITE_DATABASE));
    }

    public void onStorageFullCreatingAttachment() {
        onStorageFullException(BroadcastMessageOnNoSpaceOnDeviceToPerformAction.NoSpaceOperation.CREATE_ATTACHMENT);
    }

    public void onStorageFullReceivingAttachment() {
        onStorageFullException(BroadcastMessageOnNoSpaceOnDeviceToPerformAction.NoSpaceOperation.RECEIVE_ATTACHMENT);
    }

    private void onStorageFullException(BroadcastMessageOnNoSpaceOnDeviceToPerformAction.NoSpaceOperation operation) {
        broadcast( new BroadcastMessageOnNoSpaceOnDeviceToPerformAction(operation));
    }

    ///////////////////////////////////////////////////////////////////
    // OTHERS
    ///////////////////////////////////////////////////////////////////

    public void userDidLogOut( ){
        mXMPPChatDataSource.logOut();
    }

    /**
     * Deletes the stored message by its local id and broadcasts the deletion.
     */
    public void onBase64Error(ChatMessage message) {
        mDataBaseHelper.deleteMessageById( message.getId() );
        broadcast(new BroadcastMessageOnMessageDeleted(message));
        CLogger.e("Glide", "No se pudo componer el mensaje debido a la generacion erronea del base64");
    }

    public void openProfile(Context context, long userId, ProfileEvent.ProfileEventFrom entrySource) {
        try {
            // Loads the class by name and creates it with its no-argument constructor. The three
            // caught failures are logged and no profile opens; other exceptions, such as a failed
            // cast, are not caught here.
            BaseChatReflectedCallbacks chatReflectedCallbacks = (BaseChatReflectedCallbacks)Class.forName("com.drabenex.chat.ChatReflectedCallbacks").newInstance();
            chatReflectedCallbacks.openProfileFor(context, userId, entrySource);
        } catch (ClassNotFoundException e) {
            CLogger.e("CHAT", "No se encontro la clase ChatReflectedCallbacks",e);
        } catch (InstantiationException e) {
            CLogger.e("CHAT", "No se pudo instanciar ChatReflectedCallbacks",e);
        } catch (IllegalAccessException e) {
            CLogger.e("CHAT", "IllegalAccessException al acceder a perfil",e);
        }
    }

    public void cancelAllDownloads() {
    	// The data source returns the messages it cancelled, and they are broadcast together as
    	// one update.
    	ArrayList<ChatMessage> canceledMessages = this.mXMPPChatDataSource.cancelAllDownloads();
    	broadcast( new BroadcastMessageOnMessagesUpdated(canceledMessages));
    }
}
