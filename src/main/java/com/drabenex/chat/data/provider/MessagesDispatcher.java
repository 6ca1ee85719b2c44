/*
 * Moves outgoing chat messages through three waiting queues: mPendingConversation until ITransfer
 * reports the conversation ready, mPendingUpload for attachments whose upload failed, and mReady
 * for messages whose send failed. mUploading and mSending hold messages in flight, which stops the
 * same message from being started twice. Each tick retries the head of the ready and upload queues
 * and scans the whole conversation list. Once every queue has come up empty or stuck, and nothing
 * is being sent, pending messages are loaded from the database, but only once per init call.
 * afterInject must run before any other method, since it creates the queues.
 */
package com.drabenex.chat.data.provider;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.log.CLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class MessagesDispatcher {

    /**
     * Every boolean method reports success; a false result leaves the message queued for a later
     * tick.
     */
    public interface ITransfer{
        public boolean uploadAttachment(final ChatMessage message);
        public boolean send(final ChatMessage message);
        public boolean isConversationReady(final ChatMessage message);
        public ArrayList<ChatMessage> getPendingFromDatabase();
    }

    private ITransfer mTransferInterface;

    private Queue<ChatMessage> mReady;
    private Queue<ChatMessage> mPendingUpload;
    private ArrayList<ChatMessage> mPendingConversation;
    private ArrayList<ChatMessage> mUploading;
    private ArrayList<ChatMessage> mSending;
    /**
     * True from init until the single database load has run; the three ask flags record which
     * queues have been checked since then.
     */
    private boolean onInit;
    private boolean askPendingConversation;
    private boolean askPendingUpload;
    private boolean askDataBaseReady;

    public void init(ITransfer transferInterface) {
        this.mTransferInterface = transferInterface;
        onInitStart();
    }

    /**
     * Resets the init flags so that pending messages are loaded from the database
     * once every queue has been checked, then starts ticking.
     */
    private void onInitStart() {
        this.onInit = true;
        this.askPendingConversation = false;
        this.askPendingUpload = false;
        this.askDataBaseReady = false;
        tick();
    }

    protected void afterInject() {
        mReady = new LinkedList<>();
        mPendingUpload = new LinkedList<>();
        mPendingConversation = new ArrayList<>();
        mUploading = new ArrayList<>();
        mSending = new ArrayList<>();
    }

    public void connect() {
        tick();
    }

    /**
     * Messages already in a queue only trigger a tick. A new message whose
     * getConversationRemoteId() is null is neither queued nor sent here; it can only be queued
     * through dispatchPendingMessages.
     */
    public synchronized void dispatch(ChatMessage chatMessage) {
        if (mReady.contains(chatMessage)) {
            tick();
            // Ya esta en la cola para ser enviado
        } else if (mPendingUpload.contains(chatMessage)) {
            tick();
            // Ya esta en cola para ser subido
        } else if (mPendingConversation.contains(chatMessage)) {
            tick();
        } else if (!hasPendingConversation(chatMessage)) {
            tick(chatMessage);
        }
    }

    private boolean hasPendingConversation(ChatMessage chatMessage) {
        return chatMessage.getConversationRemoteId() == null;
    }

    /**
     * A sendable message not already in flight is sent right away; if that fails, or there is no
     * transfer interface, it joins the tail of mReady and no tick follows. An uploadable message
     * is marked as uploading and handed to uploadAndDispatchMessage, again without a tick.
     */
    protected synchronized void tick(final ChatMessage chatMessage) {
        if (chatMessage != null) {
            if (isMessageReadyToSend(chatMessage) && !mSending.contains(chatMessage)) {
                mSending.add(chatMessage);
                if (mTransferInterface == null || !mTransferInterface.send(chatMessage)) {
                    mReady.add(chatMessage);
                    mSending.remove(chatMessage);
                    return;
                } else {
                    mSending.remove(chatMessage);
                }
            } else if (isMessageAvailableForUploading(chatMessage) && !mUploading.contains(chatMessage) ) {
                mUploading.add(chatMessage);
                uploadAndDispatchMessage(chatMessage);
                return;
            }
        }
        tick();
    }

    // Attachment status 8: upload finished; message status 1 or 2: still to be sent
    private boolean isMessageReadyToSend(ChatMessage chatMessage) {
        return chatMessage.getAttachmentStatus() == 8 && (chatMessage.getChatMessageStatus() == 1 || chatMessage.getChatMessageStatus() == 2);
    }

    /**
     * A non-empty queue is worked on; an empty one sets its ask flag and tries the database load.
     * dispatchReady ticks again after each successful send, so three ready messages that all send
     * are drained through three nested ticks.
     */
    protected synchronized void tick() {
        if (mReady.size() > 0) {
            dispatchReady();
        } else {
            this.askDataBaseReady = true;
            getMessagesFromDatabase();
        }
        if (mPendingUpload.size() > 0) {
            dispatchPendingUpload();
        } else {
            this.askPendingUpload = true;
            getMessagesFromDatabase();
        }
        if (mPendingConversation.size() > 0) {
            dispatchPendingConversation();
        } else {
            this.askPendingConversation = true;
            getMessagesFromDatabase();
        }
    }

    /**
     * The flags and onInit are cleared before loading, so the dispatch and tick calls nested below
     * cannot start a second load. Messages currently being sent are skipped.
     */
    private void getMessagesFromDatabase() {
        if (askDataBaseReady && askPendingConversation && askPendingUpload && onInit && mSending.isEmpty()) {
            this.askPendingConversation = false;
            this.askPendingUpload = false;
            this.askDataBaseReady = false;
            this.onInit = false;
            ArrayList<ChatMessage> chatMessages = mTransferInterface.getPendingFromDatabase();
            if (!chatMessages.isEmpty()) {
                for (ChatMessage message : chatMessages) {
                    if (!mSending.contains(message)) {
                        dispatch(message);
                    }
                }
            }
        }
    }

    /**
     * Messages are appended without a duplicate check, then a tick asks isConversationReady for
     * each of them.
     */
    public synchronized void dispatchPendingMessages(final ArrayList<ChatMessage> pending) {
        mPendingConversation.addAll(pending);
        tick();
    }

    /**
     * A successful upload is followed by dispatch, which sends the message once its status
     * qualifies. A failed one joins mPendingUpload for retry, and the in-flight mark is removed in
     * both cases.
     */
    protected void uploadAndDispatchMessage(final ChatMessage chatMessage) {
        // The upload runs outside the lock, so ticks on the UI thread don't wait for it.
        if (mTransferInterface == null || !mTransferInterface.uploadAttachment(chatMessage)) {
            synchronized (this) {
                mPendingUpload.add(chatMessage);
            }
        } else {
            dispatch(chatMessage);
        }
        synchronized (this) {
            mUploading.remove(chatMessage);
        }
    }

    /**
     * Only the head is tried, so a head that keeps failing holds back every later message in
     * mReady, which preserves their order.
     */
    protected synchronized void dispatchReady() {
        ChatMessage msgToSend = mReady.peek();
        CLogger.d("MessagesDispatcher", "Despachando ready " + msgToSend);
        if (msgToSend != null && isMessageReadyToSend(msgToSend) && mTransferInterface != null && mTransferInterface.send(msgToSend)) {
            CLogger.i("XMPP_DISPATCHER", "Mensaje pick " + msgToSend.getId());
            mReady.poll();
            tick();
        } else {
            CLogger.d("MessagesDispatcher", "No se pudo enviar el mensaje " + msgToSend);
            this.askDataBaseReady = true;
            getMessagesFromDatabase();
        }
    }

    /**
     * A head that is not uploadable, or whose upload fails, stays in place and marks the upload
     * queue as checked; a successful upload removes it and dispatches it.
     */
    protected void dispatchPendingUpload() {
        ChatMessage msgToUpload;
        synchronized (this) {
            msgToUpload = mPendingUpload.peek();
        }
        if (isMessageAvailableForUploading(msgToUpload) && mTransferInterface != null && mTransferInterface.uploadAttachment(msgToUpload)) {
            synchronized (this) {
                mPendingUpload.remove(msgToUpload);
            }
            dispatch(msgToUpload);
        }else{
            CLogger.d("MessagesDispatcher", "No se pudo subir archivo o enviar el mensaje " + msgToUpload);
            synchronized (this) {
                this.askPendingUpload = true;
                getMessagesFromDatabase();
            }
        }
    }

    // Attachment status 3: upload pending
    private boolean isMessageAvailableForUploading(ChatMessage msgToUpload) {
        return msgToUpload != null && msgToUpload.getAttachmentStatus() == 3;
    }

    protected synchronized void dispatchPendingConversation() {
        // Loops over a copy, so removals here or inside nested dispatch calls cannot break the
        // iteration; the contains check skips entries that a nested call has already removed.
        Iterator<ChatMessage> it = new ArrayList<>(mPendingConversation).iterator();
        while (it.hasNext()) {
            ChatMessage current = it.next();
            CLogger.i("XMPP_DISPATCHER", "Mensaje pick " + current.getId());
            if (mPendingConversation.contains(current) && mTransferInterface != null && mTransferInterface.isConversationReady(current)) {
                mPendingConversation.remove(current);
                dispatch(current);
            }
        }
        // The list counts as checked after every pass, whether or not any message left it.
        this.askPendingConversation = true;
        getMessagesFromDatabase();
    }

    /**
     * Drops a message (deleted by the user) from every queue, so it is neither uploaded nor sent.
     */
    public synchronized void removeMessageFromPending(ChatMessage chatMessage) {
        mReady.remove(chatMessage);
        mPendingUpload.remove(chatMessage);
        mPendingConversation.remove(chatMessage);
    }

}
