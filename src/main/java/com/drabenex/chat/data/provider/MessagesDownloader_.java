/*
 * Wires the downloader's collaborators from a context and runs download and downloadPending as
 * background tasks under one serial key. Because both share that key, a pass that download starts
 * through resume waits until the download itself finishes. Passes therefore never overlap.
 */
package com.drabenex.chat.data.provider;

import android.content.Context;

import com.drabenex.chat.ChatEngine_;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.db.DataBaseHelper_;
import com.drabenex.chat.security.PermissionHelper_;

import org.androidannotations.api.BackgroundExecutor;

public final class MessagesDownloader_
    extends MessagesDownloader
{

    private Context context_;

    private MessagesDownloader_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new, separate downloader with its own queue.
     */
    public static MessagesDownloader_ getInstance_(Context context) {
        return new MessagesDownloader_(context);
    }

    /**
     * Collaborators and mContext are set before afterInject, which then creates the pending queue.
     */
    private void init_() {
        mPermissionHelper = PermissionHelper_.getInstance_(context_);
        mChatEngine = ChatEngine_.getInstance_(context_);
        mDataBaseHelper = DataBaseHelper_.getInstance_(context_);
        mContext = context_;
        afterInject();
    }

    protected void download(final ChatMessage chatMessage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "ONE_DOWNLOAD_AT_THE_TIME") {


            public void execute() {
                try {
                    MessagesDownloader_.super.download(chatMessage);
                } catch (Throwable e) {
                    // Failures go to the default uncaught exception handler instead of being lost
                    // in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    protected void downloadPending(final boolean askPendingInDatabase) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "ONE_DOWNLOAD_AT_THE_TIME") {


            public void execute() {
                try {
                    MessagesDownloader_.super.downloadPending(askPendingInDatabase);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }



}
