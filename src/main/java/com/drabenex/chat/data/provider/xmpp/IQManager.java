package com.drabenex.chat.data.provider.xmpp;

import android.content.Context;

import com.drabenex.chat.data.db.DataBaseHelper;
import com.drabenex.chat.data.provider.xmpp.iq.SyncIQ;
import com.drabenex.chat.log.CLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Tracks IQs that were sent and IQs that failed to send (pending). Both are mirrored in the
 * database and reloaded by init. Sent IQs stay until removeSentIQ so resendSentIQs can repeat
 * them.
 */
public class IQManager {

    DataBaseHelper mDataBaseHelper;

    Context mContext;

    private ConcurrentMap<String, IQ> mSentIQs;
    private ConcurrentMap<String, IQ> mPendingIQs;
    private ConnectionValidator mConnectionValidator;

    public final String TAG = IQManager.class.getSimpleName();

    public IQManager(Context context) {
        mContext = context;
        mSentIQs = new ConcurrentHashMap<String, IQ>();
        mPendingIQs = new ConcurrentHashMap<String, IQ>();
    }

    /**
     * Must run before any send, since send uses mConnectionValidator. initialize also needs
     * mDataBaseHelper, which IQManager_ sets in init_.
     */
    public void init(ConnectionValidator connectionValidator) {
        mConnectionValidator = connectionValidator;

        initialize();
    }

    // IQ type in the database: 0 = sent, 1 = pending
    private void initialize() {
        // Replaces the empty maps built in the constructor with what was stored.
        mSentIQs = mDataBaseHelper.loadIQs(0);
        mPendingIQs = mDataBaseHelper.loadIQs(1);
    }

    private void addDeliveredIQ(IQ iq) {
        mSentIQs.put(iq.getPacketID(), iq);

        // Only SyncIQs are stored as sent. Other sent IQs live in memory only and are gone after a
        // restart.
        if (iq instanceof SyncIQ) saveIQToDataBase(iq, 0);
    }

    /**
     * Expects packetId to be in mSentIQs. The IQ is looked up first so its id can also be removed
     * from storage.
     */
    public void removeSentIQ(String packetId) {
        IQ iq = mSentIQs.get(packetId);
        mSentIQs.remove(packetId);

        removeIQFromDataBase(iq);
    }

    public synchronized boolean isSentIQ(String packetId) {
        return mSentIQs.containsKey(packetId);
    }

    private void removeIQFromDataBase(IQ iq) {
        mDataBaseHelper.removeIQ(iq.getPacketID());
    }

    private void saveIQToDataBase(IQ iq, int iqType) {
        mDataBaseHelper.saveIQ(iq, iqType);
    }

    public void sendPendingIQs(XMPPConnection connection) {

        // ConcurrentHashMap iteration tolerates sendPendingIQ removing entries during this loop.
        for (String pktId : mPendingIQs.keySet()) {
            IQ iq = mPendingIQs.get(pktId);
            sendPendingIQ(connection, iq);
        }
    }

    private void sendPendingIQ(XMPPConnection connection, IQ iq) {
        try {
            // Removed before the send so the sent record it stores is kept. On failure the IQ is
            // queued as pending again for the next call.
            removePendingIQ(iq);

            send(iq, connection);
        } catch (IQNotSentException e) {
            markPacketAsPending(iq);
            CLogger.e(TAG, "Cannot send pending IQs", e);
        }
    }

    private void removePendingIQ(IQ iq) {
        mPendingIQs.remove(iq.getPacketID());
        removeIQFromDataBase(iq);
    }

    /**
     * Failure is not reported to the caller. The IQ is queued as pending and stored with type 1.
     */
    public void sendIQ(IQ iq, XMPPConnection connection) {
        try {
            send(iq, connection);
        } catch (IQNotSentException e) {
            markPacketAsPending(iq);
        }
    }

    private void markPacketAsPending(IQ iq) {
        mPendingIQs.put(iq.getPacketID(), iq);
        saveIQToDataBase(iq, 1);
    }

    public void resendSentIQs(XMPPConnection connection) {
        Collection<IQ> sentIQs = mSentIQs.values();

        // An IQ that fails here becomes pending and also stays in mSentIQs.
        for(IQ iq : sentIQs) sendIQ(iq, connection);
    }

    /**
     * Sends the oldest already sent SyncIQ if there is one, otherwise syncIQ. Example: sent syncs
     * with lastSyncMillis 500 and 900 lead to the 500 one being sent again and the 900 one being
     * dropped. If the send fails, the chosen one is kept as pending for the next login.
     */
    public void sendSyncIQ(IQ syncIQ, XMPPConnection connection) {
        IQ packet = findSyncPacketAndCompareWith(syncIQ);
        try {
            // The packet must be chosen before this removal, which empties the SyncIQs it picks
            // from. send re-adds the one that goes out.
            removeSentSyncIQs();
            send(packet, connection);
        } catch (IQNotSentException e) {
            markPacketAsPending(packet);
            CLogger.e(TAG, "Ocurrió un error al enviar el sync.", e);
        }
    }

    private void removeSentSyncIQs() {
        removeSyncIQsFromDatabase();
    }

    private void removeSyncIQsFromDatabase() {

        ArrayList<String> toRemove = new ArrayList<String>();

        for (IQ iq : mSentIQs.values())
            if (iq instanceof SyncIQ) {
                removeIQFromDataBase(iq);
                toRemove.add(iq.getPacketID());
            }
        removeSyncIQ(toRemove);
    }

    private void removeSyncIQ(ArrayList<String> toRemove) {
        for (String packetId : toRemove)
            mSentIQs.remove(packetId);
    }

    /**
     * Throws IQNotSentException when the validator rejects the connection or Smack reports it is
     * not connected. Only a completed sendPacket records the IQ as sent. Synchronized with
     * isSentIQ: an answer read before the IQ is recorded waits for the record.
     */
    private synchronized void send(IQ packet, XMPPConnection connection) {
        try {
            assertConnectionIsReady(connection);
            connection.sendPacket(packet);
            addDeliveredIQ(packet);
        } catch (SmackException.NotConnectedException e) {
            CLogger.e(TAG, "No se pudo enviar el IQ", e);
            raiseIQNotSent();
        }
    }

    private void assertConnectionIsReady(XMPPConnection connection) {
        if (!mConnectionValidator.isReady(connection))
            raiseIQNotSent();
    }

    private void raiseIQNotSent() {
        throw new IQNotSentException();
    }

    private IQ findSyncPacketAndCompareWith(IQ packet) {
        SyncIQ syncPacketToSend = getOldestSyncIQToSend();

        return syncPacketToSend != null ? syncPacketToSend : packet;
    }

    private SyncIQ getOldestSyncIQToSend() {
        SyncIQ syncPacketToSend = null;

        for(IQ iq : mSentIQs.values())
            if (iq instanceof SyncIQ) {
                SyncIQ syncIQ = (SyncIQ) iq;

                if (isOlderSentIQ(syncIQ, syncPacketToSend)) syncPacketToSend = syncIQ;
            }

        return syncPacketToSend;
    }

    private boolean isOlderSentIQ(SyncIQ syncIQ, SyncIQ other) {
        // A null other means no candidate yet. On equal times the first one found is kept.
        return other == null || syncIQ.getLastSyncMillis() < other.getLastSyncMillis();
    }

    /**
     * Unchecked, so it passes through the private helpers. Every caller of send in this class
     * catches it.
     */
    private class IQNotSentException extends RuntimeException {
    }

    public interface ConnectionValidator {
        boolean isReady(XMPPConnection connection);
    }

}
