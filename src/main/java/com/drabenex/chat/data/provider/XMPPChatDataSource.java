/*
 * Bridges the chat layer to an XMPP client. After injection it registers a listener with the XMPP
 * manager that turns server events (incoming messages, acks, deletions, conversation and contact
 * updates, login and sync) into database writes, manager updates and engine broadcasts. Logging in
 * starts the XMPP session and then hands callbacks to a message dispatcher and a downloader, which
 * call back into the private upload, send and download routines. Attachment transfers run
 * synchronously, report progress by changing the message's percent and status and broadcasting at
 * each five-point step, and check the message's cancel flag as they go. Typing status is tracked
 * per conversation by a small state machine and a timer that moves an open time frame to paused.
 */
package com.drabenex.chat.data.provider;

import android.app.Activity;
import android.widget.Toast;

import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.Configuration;
import com.drabenex.chat.data.ActivityStatus;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageHasMore;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.db.DataBaseHelper;
import com.drabenex.chat.data.db.storage.AudioStorageUtils;
import com.drabenex.chat.data.db.storage.ImageStorageUtils;
import com.drabenex.chat.data.db.storage.VideoStorageUtils;
import com.drabenex.chat.data.db.storage.exception.CreateDirStorageException;
import com.drabenex.chat.data.db.storage.exception.NoSpaceException;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.identity.Unknown;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessage;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnLogIn;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnMessageDeleted;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnMessageUpdated;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;
import com.drabenex.chat.data.provider.xmpp.XMPPManager;
import com.drabenex.chat.data.provider.xmpp.extension.AckPacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.DeleteMessageData;
import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;
import com.drabenex.chat.data.provider.xmpp.iq.DeleteMessageIQ;
import com.drabenex.chat.data.provider.xmpp.iq.UsersIQ;
import com.drabenex.chat.data.tranfer.FileUploadTask;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.security.PermissionHelper;
import com.drabenex.chat.widget.Preview;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.api.datasource.APIDataSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class XMPPChatDataSource extends ChatDataSource {
    XMPPManager mXmppManager;
    DataBaseHelper mDataBaseHelper;
    protected CommonDataSource mCommonClient;
    CredentialsManager mCredentialsManager;
    MessagesDownloader mMessagesDownloader;
    MessagesDispatcher mMessagesDispatcher;
    ChatEngine mChatEngine;
    /**
     * Typing state for the conversation in mCurrentTypingConversation; updateMyStatus resets it to
     * IDLE whenever the conversation changes.
     */
    TypingStates mCurrentTypingState;
    String mCurrentTypingConversation;
    /**
     * One shared timer for every writing time frame; each frame schedules a new task on it.
     */
    private Timer mResumeWritingTimer = new Timer();
    /**
     * Both transfer callbacks are built once and reused on every later logIn, so repeated logins
     * do not create new callback objects.
     */
    private MessagesDispatcher.ITransfer mMessagesDispatcherCallback;
    private MessagesDownloader.DownloadInterface mMessagesDownloaderCallback;
    PermissionHelper mPermissionHelper;

    /**
     * Stops the downloader's work and returns the messages it reports as cancelled.
     */
    public ArrayList<ChatMessage> cancelAllDownloads(){
        return mMessagesDownloader.cancelAll();
    }

    @Override
    public void afterInject() {
        super.afterInject();
        CLogger.d("CHAT","after inject XMPPChatDataSource init");
        // The dispatcher callback is built here, before any login, so initMessagesDispatcher
        // normally finds it ready.
        initializeDispatcherCallback();
        // The listener registered here is how every server event reaches the database, the
        // managers and the engine.
        mXmppManager.init(new IXMPPClient() {
            @Override
            public void onMessageReceived(ChatMessage newMessage) {
                // Media messages arrive with attachment status 6, the same value download sets
                // after an unexpected error. Other types get 8, the value download sets after a
                // successful save.
                if (newMessage.getType().equals(ChatMessageType.AUDIO) || newMessage.getType().equals(ChatMessageType.VIDEO) || newMessage.getType().equals(ChatMessageType.IMAGE)) {
                    newMessage.setAttachmentStatus(6);
                } else {
                    newMessage.setAttachmentStatus(8);
                }
                mChatEngine.onMessageArrived(newMessage);

            }

            @Override
            public void onLogIn() {

                // Order matters: the user is recorded in the database and the managers are told
                // first. Sync then starts from the last stored sync date. The dispatcher and
                // downloader connect only after that, so queued items are sent once the session is
                // up.
                mDataBaseHelper.logInUser(getMyUserId());
                mContactsManager.onChatLogIn();
                mConversationsManager.onLogIn();

                mChatEngine.broadcast(new BroadcastMessageOnLogIn());
                mXmppManager.doSync(mDataBaseHelper.getLastDateSync());
                mMessagesDispatcher.connect();
                mMessagesDownloader.connect();
            }

            @Override
            public void onConversationUpdated(ConversationIQ conversationIQ) {
                // The packet id carries the local conversation id this client sent, which is why
                // it is parsed as a long below; a non-numeric id throws NumberFormatException.
                String idFromThisClient = conversationIQ.getPacketID();
                //no pidas la conversation por remote porque no va a estar seteado el remote aún, actualizala por id
                Conversation conversation = mConversationsManager.updateConversation(idFromThisClient, conversationIQ);
                // Messages that were waiting for the remote id receive it here. The dispatcher can
                // then send them, because isConversationReady only checks that the remote id is
                // set.
                ArrayList<ChatMessage> messages = mChatEngine.updateConversationRemoteIdOnMessagesWith(Long.valueOf(idFromThisClient), conversationIQ.getConversationID(), conversation);
                mMessagesDispatcher.dispatchPendingMessages(messages);
            }

            @Override
            public void onMessageDeleted(DeleteMessageIQ deleteMessageIQ) {
                // The packet id of a delete IQ is the local message id, so the row is removed by
                // that id.
                long id = Long.valueOf(deleteMessageIQ.getPacketID());
                mDataBaseHelper.deleteMessageById(id);
            }

            @Override
            public void onMessageDeleted(DeleteMessageData deleteMessageData) {
                // Each remote id is looked up only in the current conversation. Ids not found
                // there are skipped, so nothing is deleted or broadcast for them. The last message
                // is refreshed once per deleted id.
                for (String id : deleteMessageData.getIds()) {
                    ChatMessage chatMessage = mDataBaseHelper.getMessageForRemoteId(id, mConversationsManager.getCurrentConversationRemoteId(), new DataBaseHelper.LiveIdentityProvider() {
                        @Override
                        public BaseContact getContactById(long id) {
                            return mContactsManager.getContact(id);
                        }
                    });
                    if (chatMessage != null) {
                        mDataBaseHelper.deleteMessageByRemoteId(id);
                        mConversationsManager.updateLastMessage(mConversationsManager.getCurrentConversationId());
                        mChatEngine.broadcast(new BroadcastMessageOnMessageDeleted(chatMessage));
                    }
                }
            }

            @Override
            public void onConversationDeleted(String conversationRemoteId) {
                // An unknown remote id is logged and otherwise ignored; nothing is deleted.
                try {
                    Conversation conversation = mConversationsManager.getConversationByRemoteId(conversationRemoteId);
                    mDataBaseHelper.deleteConversation(conversation);
                    mChatEngine.deleteConversation(conversation);

                } catch (ConversationsManager.ConversationNotFoundException e) {
                    CLogger.e("CHAT", "onConversationDeleted", e);
                }
            }

            @Override
            public void onUsersUpdated(UsersIQ usersIQ) {
                // The contacts manager merges the IQ's contacts, and whatever it returns is passed
                // to the engine.
                mChatEngine.serverUpdatedContacts(mContactsManager.onContactsDataReceived(usersIQ.getContacts()));
            }

            @Override
            public void onBadgeReceived(String remoteId, int badge) {
                mConversationsManager.updateBadgeFor(remoteId, badge);
            }

            // There are two lookup paths. With a tracking id, the local message is found and takes
            // the ack's message id as its remote id. Without one, the message is found by that id
            // inside the remoteId conversation.
            @Override
            public void onAckReceived(AckPacketExtension ackPacketExtension, String remoteId) {

                //aca se obtiene del message id el chat message
                ChatMessage lastChatMessage = null;

                if (ackPacketExtension.getTrackingId() != null) {
                    lastChatMessage = mDataBaseHelper.getMessageFor(ackPacketExtension.getTrackingId(), new DataBaseHelper.LiveIdentityProvider() {
                        @Override
                        public BaseContact getContactById(long id) {
                            return mContactsManager.getContact(id);
                        }
                    });
                    if (lastChatMessage != null)
                        lastChatMessage.setRemoteId(ackPacketExtension.getMessageId());

                } else {
                    //obtiene por remote id
                    lastChatMessage = mDataBaseHelper.getMessageForRemoteId(ackPacketExtension.getMessageId(), remoteId, new DataBaseHelper.LiveIdentityProvider() {
                        @Override
                        public BaseContact getContactById(long id) {
                            return mContactsManager.getContact(id);
                        }
                    });
                }

                // An ack for a message not in the database is dropped without notifying the
                // engine.
                if (lastChatMessage == null) {
                    return;
                }

                // Own messages start as read. Others stay unread unless the read list below
                // contains this user's id.
                lastChatMessage.setRead(lastChatMessage.isMine());

                if (ackPacketExtension.getDelivered() != null) {
                    String epochDelivered = ackPacketExtension.getDelivered().getTime();
                    // The delivered time is an epoch-milliseconds string; for example "1500"
                    // becomes a Date 1500 ms after the epoch. It overwrites both the message date
                    // and the delivered date.
                    Date dateDelivered = new Date(Long.valueOf(epochDelivered));

                    lastChatMessage.setDate(dateDelivered);
                    lastChatMessage.setDateDelivered(dateDelivered);
                    lastChatMessage.setChatMessageStatus(4);
                }

                // Only this user's entry matters here; the loop stops at the first match.
                if (ackPacketExtension.getRead() != null && ackPacketExtension.getRead().size() > 0) {
                    for (AckPacketExtension.ACKData data : ackPacketExtension.getRead()) {
                        if (data.getUserId().equals(String.valueOf(getMyUserId()))) {
                            lastChatMessage.setRead(true);
                            break;
                        }
                    }
                }
                // This runs after the delivered block, so when an ack carries both, status 6
                // overwrites 4.
                if (ackPacketExtension.getReceivedArray() != null && ackPacketExtension.getReceivedArray().size() > 0) {
                    ArrayList<AckPacketExtension.ACKData> receivedArray = ackPacketExtension.getReceivedArray();
                    HashMap<Long, Date> receivedHashMap = new HashMap<Long, Date>();
                    for (AckPacketExtension.ACKData data : receivedArray) {
                        Date receivedDate = new Date(Long.valueOf(data.getTime()));
                        // The map is keyed by user id. A repeated user id keeps the later time, so
                        // users "7" and "9" give two entries, while "7" twice gives one.
                        receivedHashMap.put(Long.valueOf(data.getUserId()), receivedDate);
                    }
                    lastChatMessage.setUsersReceived(receivedHashMap);
                    lastChatMessage.setChatMessageStatus(6);

                }

                mChatEngine.onACKMessage(lastChatMessage);
            }


            @Override
            public void onHistoryReceived(String conversationId, boolean onInnerLoad) {
                // History results are forwarded to the engine only for inner loads; other history
                // events are ignored here.
                if (onInnerLoad) {
                    mChatEngine.onHistoryReceived(conversationId);
                }
            }

            @Override
            public BaseContact assignContact(String from) {
                try {
                    // The sender is parsed as a numeric user id. A non-numeric value or an unknown
                    // contact falls through to a new Unknown, so callers never receive null.
                    long userId = Long.valueOf(from);
                    BaseContact contact = mContactsManager.getContact(userId);
                    if (contact != null) {
                        return contact;
                    }
                } catch (Exception ex) {
                    CLogger.e("XMPP", "no se puede asignar un contacto al mensaje", ex);
                }
                return new Unknown();

            }

            @Override
            public void onSyncFinished() {
                mConversationsManager.onSyncFinished();
            }

        });


    }


    public void logIn() throws Exception {
        // Throws a plain Exception when no user is signed in, before any XMPP call is made.
        if (!mCredentialsManager.isUserSignedIn()) throw new Exception("Usuario no conectado");
        mXmppManager.logIn(mCredentialsManager.getUserId());
        // The dispatcher and downloader are initialised after the XMPP login call, and on every
        // logIn.
        initMessagesDispatcher();
        initMessagesDownloader();

    }


    public void logOut() {
        mXmppManager.disconnect();
        mConversationsManager.logOut();
        mContactsManager.logOut();
    }


    /***
     * Este método es síncrono: descarga el adjunto del mensaje y lo guarda en disco.
     *
     * @return true si la descarga terminó bien
     */
    private boolean download(ChatMessage message) {

            // Status 5 with 0% is broadcast before any disk or network work.
            message.setAttachmentStatus(5);
            message.setTransferPercent(0);
            mChatEngine.broadcast(new BroadcastMessageOnMessageUpdated(message));

            boolean failed = false;
            Preview preview = new Preview(mContext);

            //Primero se carga el thumbnail del base64, mas adelante el full image
            if (message.getThumbnailBase64() != null && message.getThumbnailPath() == null) {
                try {
                    preview.loadPreview(message, true);
                } catch (CreateDirStorageException ex) {
                    CLogger.e("CHAT", "no se pudo pasar thumbnail a disco", ex);
                } catch (NoSpaceException e) {
                    mChatEngine.onStorageFullReceivingAttachment();
                }
            }

            // A cancel raised before the connection opens returns false. The flag is cleared so a
            // later attempt starts clean, and the attachment status stays at 5.
            if (message.getCancelRequest()) {
                message.setCancelRequest(false);
                return false;
            }

            InputStream input = null;
            try {
                URL url = new URL(message.getFileApiUrl());

                CLogger.d("CHAT", "URL " + url);

                // This connection is used only to read the content length, which is -1 when the
                // server does not send one. The bytes are read through a second stream from
                // url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream());
                String fileName = null;
                // Audio and video go to their own storage; every other type is stored as an image.
                switch (message.getType()) {
                    case AUDIO:
                        fileName = AudioStorageUtils.getFileName(mContext);
                        break;
                    case VIDEO:
                        fileName = VideoStorageUtils.getFileName(mContext);
                        break;
                    default:
                        fileName = ImageStorageUtils.getFileName(mContext);
                }

                OutputStream output = new FileOutputStream(fileName);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                int oldProgress = 0;
                BroadcastMessageOnMessageUpdated broadcastMessage = new BroadcastMessageOnMessageUpdated(message);
                try {
                    while ((count = input.read(data)) != -1) {
                        // Cancellation is checked once per chunk of up to 1024 bytes. A cancelled
                        // download returns false after closing both streams.
                        if (message.getCancelRequest()) {
                            output.flush();
                            output.close();
                            input.close();
                            message.setCancelRequest(false);
                            return false;
                        }
                        total += count;
                        // publishing the progress....
                        output.write(data, 0, count);

                        // Percent comes from bytes read over content length. For example, 51200 of
                        // 102400 gives 50. With an unknown length it stays 0, so no progress
                        // broadcast is ever sent.
                        int progress = fileLength > 0 ? (int) ((float) total / fileLength * 100.0F) : 0;
                        message.setTransferPercent(progress);

                        // Broadcasts only when progress has gained at least 5 points since the
                        // last one. For example, 3 is not sent, 5 is sent, 9 is not, and 10 is.
                        // The same broadcast object wraps the message, so receivers read its
                        // current percent.
                        if ((progress - oldProgress) >= 5) {
                            oldProgress = progress;
                            CLogger.d("CHAT", "Progreso descarga " + total + " de " + fileLength);
                            mChatEngine.broadcast(broadcastMessage);
                        }
                    }
                } catch (IOException e) {
                    //falló la lectura o escritura durante la descarga, se asume almacenamiento lleno
                    fileName = null;
                    // Clearing fileName sends control to the failure branch below.
                    mChatEngine.onStorageFullReceivingAttachment();
                }

                output.flush();
                output.close();
                input.close();

                if (fileName != null) {
                    //actualiza el mensaje para que se muestre el resource
                    CLogger.d("CHAT", "Descargado el recurso " + fileName);
                    // Pointing the message at the saved file makes the local copy the resource to
                    // show.
                    message.setLocalResource(fileName);
                    message.setAttachmentStatus(8);

                } else {
                    //se trobo sd durante la descarga
                    failed = true;
                    message.setAttachmentStatus(7);
                }
            } catch (FileNotFoundException ex) {
                // This can come from opening the remote stream or from creating the output file.
                // It marks status 7 and shows a toast.
                failed = true;
                message.setAttachmentStatus(7);
                showToast(R.string.remote_file_not_found);
            } catch (Exception ex) {
                failed = true;
                // Any other error marks status 6, the same value set on incoming media messages.
                message.setAttachmentStatus(6);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        CLogger.e("CHAT", "no se pudo cerrar la descarga", e);
                    }
                }
            }

            //Una vez que descarga la imagen tenemos que cargar el thumbnail
            try {
                // The full preview is loaded whether or not the download failed.
                preview.loadPreview(message, false);
            } catch (CreateDirStorageException exc) {
                CLogger.e("CHAT", "no se pudo pasar thumbnail a disco", exc);
            } catch (NoSpaceException ex) {
                mChatEngine.onStorageFullReceivingAttachment();
                CLogger.e("CHAT", "No se pudo pasar el thumbnail a disco", ex);
            }

            // Failures only update the stored message; successes go through the engine's
            // media-received path.
            if (failed) {
                mChatEngine.updateMessage(message);
            } else {
                mChatEngine.onChatMediaMessageReceived(message);
            }


        return !failed;
    }

    protected void showToast(int text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public void sendMessage(ChatMessage message) {
        mMessagesDispatcher.dispatch(message);
    }

    public void downloadAttachment(ChatMessage chatMessage) {
        mMessagesDownloader.downloadMessage(chatMessage);
    }

    /**
     * el último paso es postear el mensaje al chat
     * last step post text message
     */
    private boolean sendMessageXmpp(ChatMessage chatMessage) {
        CLogger.d("RECYCLER", "ChatFragment sendMessageXmpp");

        // Status is 1 while sending, then 3 on success or 2 on failure. The message is saved and
        // passed to the conversations manager in both cases.
        chatMessage.setChatMessageStatus(1);
        boolean success = mXmppManager.sendChat(chatMessage);
        if(success){
            chatMessage.setChatMessageStatus(3);
        }else{
            chatMessage.setChatMessageStatus(2);
        }

        mDataBaseHelper.setChatMessage(chatMessage);
        mConversationsManager.onMessageSent(chatMessage);

        return success;
    }

    @Deprecated
    public String userIdToJabberId(long userId) {
        // For example, user 42 on host "h" gives "42@h".
        return userId + "@" + getHost();
    }

    public String getHost() {
        return mXmppManager.getHost();
    }

    private boolean uploadAttachment(final ChatMessage chatMessage) {
        // A missing message or local path returns false without changing any status.
        if ((chatMessage == null) || (chatMessage.getLocalResource() == null))
            return false;

        final BroadcastMessage broadcastUpdate = new BroadcastMessageOnMessageUpdated(chatMessage);

        chatMessage.setAttachmentStatus(4);
        chatMessage.setTransferPercent(0);

        updateOnUiThread(broadcastUpdate);

        // The size of the local file is the denominator for upload percent.
        final long fileSize = new File(chatMessage.getLocalResource()).length();

        // A cancel before the upload starts marks attachment status 2 and clears the flag.
        if (chatMessage.getCancelRequest()) {
            chatMessage.setAttachmentStatus(2);
            chatMessage.setCancelRequest(false);
            return false;
        }

        /**
         * Primero necesito subir el mensaje.
         */

        final String url = uploadFile(chatMessage.getLocalResource(), new ProgressListener() {

            /* Current progress value. */
            int progress = 0;

            @Override
            public void transferred(long transferredBytes, FileUploadTask uploadTask) {
                /* Check for abort request. */
                if (chatMessage.getCancelRequest()) {
                    // On cancel, the listener resets the percent to 0 and stops the upload task,
                    // which then leads to a null url below.
                    chatMessage.setCancelRequest(false);
                    chatMessage.setTransferPercent(0);
                    uploadTask.cancel();
                    return;
                }

                // Same five-point throttle as downloads. For example, 30 of 200 bytes gives 15.
                int newProgress = (int) ((float) transferredBytes / (float) fileSize * 100.0F);
                if ((newProgress - progress) >= 5) {
                    progress = newProgress;
                    chatMessage.setTransferPercent(progress);
                    updateOnUiThread(broadcastUpdate);
                }

            }
        });

        // La baso64 se genera antes.

        // Si la url es null, significa que algo fallo.
        if (url != null) {
            chatMessage.setFileApiUrl(url);
            chatMessage.setAttachmentStatus(8);
            updateOnUiThread(broadcastUpdate);
        }else {

                // Status 2, which a pre-upload cancel sets, is kept; any other failure becomes 3.
                // The chat status 2 matches the failure value used by sendMessageXmpp.
                if (chatMessage.getAttachmentStatus() != 2) {
                    chatMessage.setAttachmentStatus(3);
                }

                chatMessage.setChatMessageStatus(2);
                mChatEngine.updateMessage(chatMessage);

                return false;
        }
        return true;
    }

    /**
     * Protected hook; here it just broadcasts through the engine.
     */
    protected void updateOnUiThread(final BroadcastMessage broadcastUpdate) {

        mChatEngine.broadcast(broadcastUpdate);
    }

    public void informMessagesRead(ChatMessage chatMessage, String conversationRemoteId) {
        mXmppManager.informMessagesReadFor(chatMessage, conversationRemoteId);
    }

    /**
     * Progress listener for a upload progress
     */
    public interface ProgressListener {

        /**
         * Notified the current transferred bytes.
         *
         * @param transferredBytes The current transferred bytes.
         * @param uploadTask       upload tasks inside the controller task.
         */
        public void transferred(long transferredBytes, FileUploadTask uploadTask);
    }

    /**
     * This is a synchronous method that executes the upload of the file.
     *
     * @param localResource Path to the file to be uploaded.
     * @return The content url of the file.
     */
    private String uploadFile(String localResource, final ProgressListener progressListener) {

        // The upload endpoint is the chat base URL plus /users/{userId}/attachment-upload, sent
        // with the stored cookie.
        FileUploadTask fileUploadTask = new FileUploadTask(mURLManager.getChatURL() + "/users/" + mCredentialsManager.getUserId() + "/attachment-upload", localResource, mCredentialsManager.getCookie());
        FileUploadTask.Upload callback = new FileUploadTask.Upload() {

            @Override
            public String doRequest(APIDataSource.IAuthRequestRunnable<String> iAuthRequestRunnable) {
                // Authenticated requests go through the inherited doAuthenticatedRequest.
                return doAuthenticatedRequest(iAuthRequestRunnable);
            }

            @Override
            public void onProgress(long transferredBytes, FileUploadTask uploadTask) {
                progressListener.transferred(transferredBytes, uploadTask);
            }

            @Override
            public void onUploadFail(Exception e) {
            }

        };
        // Blocks until the task ends and returns the file's url, or null when the upload did not
        // produce one.
        return fileUploadTask.start(callback);
    }

    /**
     * Update the status of the client and, if the status is WRITING,
     * the conversation the client is current writing.
     *
     * @param userStatus The status.
     * @param remoteId   The conversation remote id.
     */
    public void updateMyStatus(ActivityStatus userStatus, String remoteId) {

        // A null conversation is ignored, so neither the state nor the server changes.
        if (remoteId == null) {
            return;
        }

        //si no es la misma conversación el estado no importa
        if (!remoteId.equals(mCurrentTypingConversation)) {
            mCurrentTypingConversation = remoteId;
            mCurrentTypingState = TypingStates.IDLE;
        }

        //si no es estado writing no importa
        if (userStatus != ActivityStatus.WRITING) {
            mCurrentTypingState = TypingStates.IDLE;
        } else if (mCurrentTypingState == TypingStates.IDLE) {
            startWritingTimeFrame();
        }

        /* If the user is typing again and paused state is activated.*/
        if (mCurrentTypingState == TypingStates.PAUSED) {
            resumeWriting(remoteId);
            startWritingTimeFrame();
        } else {
            mXmppManager.updateLoggedUserStatus(userStatus, remoteId);
        }


    }

    private void startWritingTimeFrame() {
        mCurrentTypingState = TypingStates.IN_TIME_FRAME;
        // After the configured writing timeout, the task turns IN_TIME_FRAME into PAUSED. If the
        // state has since become IDLE, the task leaves it alone.
        mResumeWritingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCurrentTypingState == TypingStates.IN_TIME_FRAME) {
                    mCurrentTypingState = TypingStates.PAUSED;
                }
            }
        }, Configuration.getWritingTimeOut());

    }

    /**
     * Force start of local user writing in a conversation.
     * Resume user writing.
     *
     * @param remoteId The conversation.
     */
    public void resumeWriting(final String remoteId) {
        mXmppManager.forceWriting(remoteId);
    }

    public void sendDeleteIQFor(ChatMessage chatMessage) {
        mXmppManager.sendDeleteIQFor(chatMessage);

    }


    private enum TypingStates {
        IDLE,
        IN_TIME_FRAME,
        PAUSED
    }

    protected void getUserDataFromDTO(BaseContact contact) {
        ArrayList<BaseContact> pending = new ArrayList<BaseContact>();
        pending.add(contact);
        try {
            // Details come from the API first. If a user is found, the contact is enriched and the
            // engine is told.
            UserDTO userDTO = mCommonClient.getUserById(contact.getDrabenexId());
            if (userDTO != null) {
                mContactsManager.addInfo(userDTO, contact);
                mChatEngine.serverUpdatedContacts(pending);
            }


        } catch (Exception ex) {
            CLogger.e("XMPP", "No se pudo obtener la información mediante API.", ex);
        } finally {
            // The XMPP user-data request is sent in every case, including when the API call
            // throws.
            mXmppManager.getUserData(pending);
        }

    }

    public void getUserData(BaseContact contact) {
        ArrayList<BaseContact> pending = new ArrayList<BaseContact>();
        pending.add(contact);
        // XMPP-only variant of getUserDataFromDTO, with no API lookup.
        mXmppManager.getUserData(pending);
    }

    public void createConversation(String conversationId) {
        mXmppManager.createConversation(conversationId);
    }

    public Date getLastActivityForUser(long userId) {
        // The user id becomes a jabber id through userIdToJabberId before the query.
        return mXmppManager.obtainLastActivity(userIdToJabberId(userId));
    }

    public void onNewContact(BaseContact contact) {
        mXmppManager.onNewContact(userIdToJabberId(contact.getDrabenexId()));
    }

    public long getMyUserId() {
        return mXmppManager.getUserId();
    }

    public void onConnectionRestored() {
        // Reconnects only when a non-zero user id is stored.
        if (mCredentialsManager.getUserId() != 0)
            mXmppManager.logIn(mCredentialsManager.getUserId());
    }

    public void onConnectionLost() {
        mXmppManager.disconnect();
    }

    private void initMessagesDispatcher() {
        // This null check covers the case where afterInject has not built the callback.
        if (mMessagesDispatcherCallback == null)
            initializeDispatcherCallback();
        mMessagesDispatcher.init(mMessagesDispatcherCallback);
    }

    private void initMessagesDownloader() {
        // The downloader callback is created lazily on the first login and reused afterwards.
        if (mMessagesDownloaderCallback == null) {
            mMessagesDownloaderCallback = new MessagesDownloader.DownloadInterface() {

                @Override
                public boolean download(ChatMessage chatMessage) {
                    return XMPPChatDataSource.this.download(chatMessage);
                }

                @Override
                public ArrayList<ChatMessage> getPendingFromDatabase() {
                    return mConversationsManager.getPendingToDownload();
                }
            };
        }
        mMessagesDownloader.init(mMessagesDownloaderCallback);
    }

    private void initializeDispatcherCallback() {
        mMessagesDispatcherCallback = new MessagesDispatcher.ITransfer() {
            @Override
            public boolean uploadAttachment(ChatMessage m) {
                try {
                    //todo si no se pudo guardar en disco, avisar?
                    if (m.getThumbnailBase64() == null) {
                        Preview preview = new Preview(mContext);
                        preview.loadBase64(m);

                    }
                    return XMPPChatDataSource.this.uploadAttachment(m);
                } catch (Preview.Base64NotGeneratedException bex) {
                    //TODO si no logró generar el base64 continua?
                    CLogger.e("CHAT", "No se pudo generar el base64", bex);
                    return false;
                }


            }

            @Override
            public boolean send(final ChatMessage m) {
                return XMPPChatDataSource.this.sendMessageXmpp(m);
            }

            @Override
            public boolean isConversationReady(ChatMessage message) {
                // A message can be sent only once its conversation has a remote id, which
                // onConversationUpdated fills in.
                return message.getConversationRemoteId() != null;
            }

            @Override
            public ArrayList<ChatMessage> getPendingFromDatabase() {
                return mConversationsManager.getPendingMessages();
            }
        };
    }

    public void createConversation(Conversation conversation) {
        mXmppManager.newConversation(conversation);
    }


    public void deleteConversation(Conversation conversation) {
        mXmppManager.deleteConversation(conversation);
    }

    public void removeMessageFromDispatcher(ChatMessage chatMessage) {
        mMessagesDispatcher.removeMessageFromPending(chatMessage);
    }

    public void sendIQfetchHistory(ChatMessageHasMore hasMore) {
        String conversationRemoteId = hasMore.getConversationRemoteId();
        String before = hasMore.getHead();
        String after = hasMore.getTail();
        // The marker's head is sent as the before bound and its tail as the after bound. Its id,
        // as a string, is the last argument.
        mXmppManager.fetchConversationHistory(conversationRemoteId, before, after, String.valueOf(hasMore.getId()));
    }

    public void setPermissionsContextForDownloads(Activity activity) {
        // The given activity is handed to the downloader for its permission handling.
        mMessagesDownloader.setPermissionsContext(activity);
    }
}
