/*
 * Wraps MessagesDispatcher so that each overridden call runs on a chosen thread instead of the
 * caller's. Both tick variants are posted to the main thread through UiThreadExecutor, and the
 * upload and dispatch methods are queued as BackgroundExecutor tasks that call the superclass
 * method. Uploads, whether of one message or of the pending set, share one serial key, so they run
 * one after another. Ready dispatches are serialized under a separate key. Errors thrown inside a
 * background task are handed to the default uncaught exception handler.
 */
package com.drabenex.chat.data.provider;

import android.content.Context;

import com.drabenex.chat.data.ChatMessage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class MessagesDispatcher_
    extends MessagesDispatcher
{

    private Context context_;

    private MessagesDispatcher_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on each call, so dispatcher state is not shared between callers.
     */
    public static MessagesDispatcher_ getInstance_(Context context) {
        return new MessagesDispatcher_(context);
    }

    /**
     * afterInject runs as the last construction step, once the context has been stored.
     */
    private void init_() {
        afterInject();
    }

    protected void tick(final ChatMessage message) {
        // Posted with zero delay, so the superclass tick runs on the main thread whatever thread
        // called it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MessagesDispatcher_.super.tick(message);
            }

        }
        , 0L);
    }

    protected void tick() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MessagesDispatcher_.super.tick();
            }

        }
        , 0L);
    }

    protected void uploadAndDispatchMessage(final ChatMessage message) {
        // Shares its serial key with dispatchPendingUpload, so a single upload and a
        // pending-upload pass never run at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "ONLY_ONE_UPLOAD_AT_A_TIME") {


            public void execute() {
                try {
                    MessagesDispatcher_.super.uploadAndDispatchMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    protected void dispatchReady() {
        // Ready dispatches have their own serial key, so they are serialized among themselves but
        // not against uploads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "ONLY_ONE_READY_AT_A_TIME") {


            public void execute() {
                try {
                    MessagesDispatcher_.super.dispatchReady();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    protected void dispatchPendingUpload() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "ONLY_ONE_UPLOAD_AT_A_TIME") {


            public void execute() {
                try {
                    MessagesDispatcher_.super.dispatchPendingUpload();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    protected void dispatchPendingConversation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    MessagesDispatcher_.super.dispatchPendingConversation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
