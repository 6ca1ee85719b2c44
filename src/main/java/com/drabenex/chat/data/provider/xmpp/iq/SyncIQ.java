/*
 * Asks the sync namespace for changes, sending the last sync time as a date attribute only when it
 * is positive.
 */
package com.drabenex.chat.data.provider.xmpp.iq;

import java.util.Locale;

import org.jivesoftware.smack.packet.IQ;

public class SyncIQ extends IQ {

    private long lastSyncMillis;
    private boolean resultOK = false;

    public SyncIQ(long lastSyncMillis) {
        this.setType(Type.GET);
        setLastSync(lastSyncMillis);
    }

    public SyncIQ(boolean resultOK) {
        this.resultOK = resultOK;
    }

    @Override
    public CharSequence getChildElementXML() {

        // For 0 the second argument goes unused and the output is <query
        // xmlns="drabenex:iq:sync"/>; for 1500 it ends date="1500"/>, and Locale.US keeps the
        // digits plain.
        String configuration = "<query xmlns=\"%s\"" + ((lastSyncMillis > 0) ? " date=\"%d\"" : "") + "/>";

        return String.format(Locale.US, configuration, "drabenex:iq:sync", lastSyncMillis);
    }

    private void setLastSync(long lastSyncMillis) {
        this.lastSyncMillis = lastSyncMillis;
    }

    public long getLastSyncMillis() {
        return lastSyncMillis;
    }
}
