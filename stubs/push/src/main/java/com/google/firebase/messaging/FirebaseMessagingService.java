// Stand-in for FCM's receiving service (the Firebase client is served, but it needs Google Play services on the device and Google's push servers, neither of which can be had here): a started service that hands each delivered payload to onMessageReceived, and the poller that fetches the payloads from the push endpoint.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String TAG = "FcmStandIn";
    private static Thread sPoller;

    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Nothing in this stub ever calls onNewToken, because the token comes only from
     * FirebaseInstanceId.getToken and stays the same once stored; Firebase calls it whenever it
     * issues a new token.
     */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            // Each delivered message gets its own thread, so several can run onMessageReceived at
            // the same time; Firebase hands messages to the service one at a time on a single
            // background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                    stopSelf(startId);
                }
            }).start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Polls GET {url}/{token} every two seconds, url being the system property "fcm.standin.url"; the answer is a JSON array of payload objects,
     * each handed to the app's messaging service as one message.
     */
    public static synchronized void startPolling() {
        if (sPoller != null) {
            return;
        }
        sPoller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        String url = System.getProperty("fcm.standin.url");
                        if (url != null) {
                            Context context = FirebaseApp.getInstance().getApplicationContext();
                            String token = FirebaseInstanceId.getInstance().getToken(null, "FCM");
                            JSONArray messages = new JSONArray(get(url + "/" + token));
                            for (int i = 0; i < messages.length(); i++) {
                                deliver(context, messages.getJSONObject(i));
                            }
                        }
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        Log.w(TAG, "poll failed: " + e);
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }, "fcm-standin");
        sPoller.setDaemon(true);
        sPoller.start();
    }

    private static void deliver(Context context, JSONObject payload) throws Exception {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT);
        intent.setPackage(context.getPackageName());
        Iterator<String> keys = payload.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            intent.putExtra(key, payload.getString(key));
        }
        context.startService(intent);
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
