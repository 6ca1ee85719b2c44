/*
 * Keeps a queue of chat messages whose attachments still have to be fetched, and hands them to a
 * DownloadInterface once storage permission is granted. init installs the interface and merges in
 * pending messages from the database. downloadMessage, connect and setPermissionsContext then feed
 * or retry the queue through checkPermissions, resume and downloadPending. The queue is locked on
 * itself while it is changed, and two flags record whether a permission request is owed to a later
 * Activity or is already being shown. On denial, every queued message is cancelled, saved and
 * broadcast.
 */
package com.drabenex.chat.data.provider;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.drabenex.chat.ChatEngine;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.db.DataBaseHelper;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessageOnMessagesUpdated;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.security.PermissionHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class MessagesDownloader
{

    ChatEngine mChatEngine;
    Context mContext;
    DataBaseHelper mDataBaseHelper;
    PermissionHelper mPermissionHelper;
    private DownloadInterface mDownloadInterface;
    private ArrayList<ChatMessage> mPendingDownload;
    private Activity mPermissionsContext;
    /**
     * True when storage permission is missing and no Activity was available to ask;
     * setPermissionsContext uses it to retry later.
     */
    private boolean mWaitingForAskPermissions;
    /**
     * True while a permission dialog is open, so a second caller does not also mark the request as
     * owed.
     */
    private boolean mWaitingResponsePermissions;

    protected void afterInject()
    {
        mPendingDownload = new ArrayList<>();
    }

    public void init(DownloadInterface downloadInterface)
    {
        this.mDownloadInterface = downloadInterface;
        // Passing true makes the first pass also merge pending messages from the database, which
        // needs the interface set just above.
        downloadPending(true);
    }

    public void setPermissionsContext(Activity permissionsContext)
    {
        this.mPermissionsContext = permissionsContext;
        // Retries only the first queued message; because that message is still queued, a granted
        // check resumes the whole queue.
        if (permissionsContext != null && mWaitingForAskPermissions && !mPendingDownload.isEmpty())
        {
            checkPermissions(mPendingDownload.get(0));
        }
    }

    protected void download(ChatMessage chatMessage)
    {
        CLogger.i("DOWNLOADER", "Descargando mensaje: " + chatMessage.getId());
        // A missing interface or a false result keeps the message queued for the resume that
        // follows.
        if (mDownloadInterface == null || !mDownloadInterface.download(chatMessage))
        {
            synchronized (mPendingDownload)
            {
                mPendingDownload.add(chatMessage);
            }
        }
        resume();
    }

    /*
     * If there are pending downloads, resume them
     */
    public void connect()
    {
        resume();

    }

    /*
    If not empty, resume
    */
    private void resume()
    {
        if (!mPendingDownload.isEmpty())
        {
            downloadPending(false);
        }
    }

    /**
     * Downloads the messages pending downloading.
     *
     * @param askPendingInDatabase Indicates if it program a search of pendings in data base.
     */
    protected void downloadPending(boolean askPendingInDatabase)
    {
        // A pass without permission also skips the database query, and only init asks for that
        // query.
        if (PermissionHelper.checkPermissions(mContext, PermissionHelper.FeatureWithPermission.STORAGE))
        {
            synchronized (mPendingDownload)
            {
                Iterator<ChatMessage> iterator = mPendingDownload.iterator();
                while (iterator.hasNext())
                {
                    ChatMessage next = iterator.next();
                    CLogger.i("DOWNLOADER", "Descargando mensaje: " + next.getId());
                    // Read as (interface set and status 6 and download accepted) or status 8: a
                    // status 6 message accepted by the interface is removed, a status 8 message is
                    // removed without a download, and any other message stays queued.
                    if (mDownloadInterface != null && isMessageAvailableForDownloading(next)
                            && mDownloadInterface.download(next) || next.getAttachmentStatus() == 8)
                    {
                        iterator.remove();
                    }
                }
            }

            if (askPendingInDatabase)
            {
                onResumePendingFinished();
            }
        }
    }

    private void onResumePendingFinished()
    {
        // Assumes a non-null interface, which init sets before requesting this pass.
        ArrayList<ChatMessage> pendingInDatabase = mDownloadInterface.getPendingFromDatabase();
        if (!pendingInDatabase.isEmpty())
        {
            synchronized (mPendingDownload)
            {
                for (ChatMessage message : pendingInDatabase)
                {
                    // Duplicates are skipped through contains, that is, by ChatMessage equality.
                    if (!mPendingDownload.contains(message))
                    {
                        mPendingDownload.add(message);
                    }
                }
            }
        }
        // resume passes false, so the database is not queried again.
        resume();
    }

    public void downloadMessage(ChatMessage chatMessage)
    {
        if (!isMessageAvailableForDownloading(chatMessage))
        {
            //If the message is not available for downloading then, leave it alone.
            return;
        }
        synchronized (mPendingDownload)
        {
            mPendingDownload.add(chatMessage);
        }

        // While a request is owed to a later Activity the message is only queued;
        // setPermissionsContext triggers the retry.
        if (!mWaitingForAskPermissions)
        {
            checkPermissions(chatMessage);
        }
    }

    private void checkPermissions(final ChatMessage chatMessage)
    {
        if (PermissionHelper.checkPermissions(mContext, PermissionHelper.FeatureWithPermission.STORAGE))
        {
            mWaitingForAskPermissions = false;
            // A queued message is retried together with the rest of the queue rather than
            // downloaded alone.
            if (mPendingDownload.contains(chatMessage))
            {
                resume();
            }
            else
            {
                download(chatMessage);
            }
        }
        else
        {
            mWaitingForAskPermissions = false;
            if (mPermissionsContext != null)
            {
                mWaitingResponsePermissions = true;
                // The permissions context must be an AppCompatActivity, or this cast throws.
                PermissionHelper.executeWithPermissions((AppCompatActivity) mPermissionsContext,
                        PermissionHelper.FeatureWithPermission.STORAGE, 110, 130, new
                        PermissionHelper.IOnPermissionsResponse()
                        {
                            @Override
                            public void onPermissionGranted()
                            {
                                download(chatMessage);
                                mWaitingResponsePermissions = false;
                            }

                            @Override
                            public void onPermissionDenied()
                            {
                                // Denial cancels every queued message, not only this one, and
                                // broadcasts the cancelled list.
                                mChatEngine.broadcast(new BroadcastMessageOnMessagesUpdated(cancelAll()));
                                mWaitingResponsePermissions = false;
                            }
                        });
            }
            else if (!mWaitingResponsePermissions)
            {
                // With no Activity and no dialog open, the request stays owed until
                // setPermissionsContext provides one.
                mWaitingForAskPermissions = true;
            }
        }
    }

    private boolean isMessageAvailableForDownloading(ChatMessage chatMessage)
    {
        // Null-safe: a null message counts as unavailable.
        return chatMessage != null && chatMessage.getAttachmentStatus() == 6;
    }

    public ArrayList<ChatMessage> cancelAll()
    {
        ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        synchronized (mPendingDownload)
        {
            // The queue is copied before it is cleared, so the caller receives exactly the
            // cancelled messages; each is set to status 7 and saved.
            chatMessages.addAll(mPendingDownload);
            mPendingDownload.clear();
            for (ChatMessage chatMessage : chatMessages)
            {
                chatMessage.setAttachmentStatus(7);
                mDataBaseHelper.setChatMessage(chatMessage);
            }
        }
        return chatMessages;
    }

    public interface DownloadInterface
    {
        /**
         * True removes the message from the queue; false keeps it for a later retry.
         */
        boolean download(ChatMessage chatMessage);

        ArrayList<ChatMessage> getPendingFromDatabase();
    }
}
