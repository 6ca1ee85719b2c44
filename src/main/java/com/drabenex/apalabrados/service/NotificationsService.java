/*
 * Receives started intents whose extras carry a server notification and first offers the bundle to
 * listeners registered through the binder. If none of them handles it and the notifications
 * preference is on, it builds a status bar notification. That notification's id is a game,
 * tournament or user id plus a per-event offset, its tag is a prefix plus the same id, and tapping
 * it opens the dashboard or an invitation link. The service then stops itself.
 */
package com.drabenex.apalabrados.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.drabenex.apalabrados.Global;
import com.drabenex.apalabrados.INotificationListener;
import com.drabenex.apalabrados.INotificationMonitor;
import com.drabenex.apalabrados.Navigation;
import com.drabenex.apalabrados.Preferences;
import com.drabenex.apalabrados.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recibe notificaciones que envia el servidor
 * Se notifica a los listeners registrados
 * 
 * Si nadie procesa la notificacion, se muestra un mensaje en la barra de status
 */
public class NotificationsService extends Service {
	
	/**
	 * Offsets added to an id so different events on one game get separate notifications; with gid
	 * 500, a new game gives 510 and a message gives 520. Overlapping sums such as gid 510 plus
	 * NEW_MESSAGE are still kept apart by the tag, because notify keys on tag and id together.
	 */
	private static final int NEW_MOVE = 0;
	private static final int NEW_GAME = 10;
	private static final int NEW_MESSAGE = 20;
	private static final int GAME_OVER = 30;
	private static final int YOU_WIN = 40;
	private static final int YOU_LOST = 50;
	private static final int GAME_EXPIRED = 60;
	private static final int TRMT_NEW = 70;
	private static final int TRMT_ELMI = 71;
	private static final int TRMT_PASS = 72;
	private static final int TRMT_WON = 73;
	private static final int NEW_APP = 81;
	private static final int USER_INVITE = 80;
	private static final int INACTIVE_ACC = 100;
	private static final int NEARLY_EXPIRED = 90;

	private static final String TAG = "NotificationsService";
	
	/**
	 * Changed through the binder and read by broadcast; adding the same listener twice makes it
	 * get every notification twice.
	 */
	private List<INotificationListener> listeners = new ArrayList<INotificationListener>();
	private IBinder binder = new LocalBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public class LocalBinder extends Binder implements INotificationMonitor {

		@Override
		public void addListener(INotificationListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removeListener(INotificationListener listener) {
			listeners.remove(listener);
		}
		
		@Override
		public void clearPendingNotifications(){
			// Removes every notification this app has posted, not only those from this service.
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}		
	}
	
	/**
	 * 
	 * @param bundle Datos de la notificacion
	 * @return boolean Si alguna Activity recibió la notificacion, true 
	 */
	private boolean broadcast(Bundle bundle){
		
		// The non-short-circuit |= calls every listener even after one has already returned true.
		boolean someoneListening = false;
		if (!listeners.isEmpty())
			for (INotificationListener listener : listeners)
				someoneListening |= listener.onNewNotification(bundle);
		
		return someoneListening;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Global.log(TAG, "onStartCommand()");
		Global.initialize(this.getApplicationContext());
		
		Bundle bundle = null;
		
		// With a null intent the bundle stays null and nothing further happens.
		if (intent == null){
			Global.log(TAG, "received a null intent");
		}
		else{
			bundle = intent.getExtras();
		}
		
		if (bundle != null) {
			Global.log(TAG, bundle.keySet().toString());
			
			/* Si ninguna activity recibe la notificación y las notificaciones estan habilitadas
			 * se muestra un mensaje en la barra de status */ 
			if (!broadcast(bundle) && Preferences.getBoolean("notifications", true)) {
				
				String text = "";
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				
				String type = null;
				String contentTitle = getString(R.string.app_name);
				// -1 marks an id that is absent, because getLong returns -1 for a missing or
				// non-numeric value.
				long gid = -1;
				long tid = -1;
				long nid = -1;
				String oppName=null, tname=null, invitedBy = null, appName = null, link = null, messageNewUser = null;

				long when = System.currentTimeMillis();
				int notificationId = -1;

				type = bundle.getString("TYPE");
				
				tid = getLong(bundle, "TID");
				tname = getString(bundle, "T");
				gid = getLong(bundle, "GID");
				oppName = getString(bundle, "OPP");
				invitedBy = getString(bundle, "NME");
				appName = getString(bundle, "ANME");
				link = getString(bundle, "LNK");
				nid = getLong(bundle, "NID");
				messageNewUser = getString(bundle, "UNM");
				
				/* Game Notifications */
				if (type.equals("USER_PLAYED")) {
					String lastPlay = bundle.getString("LTP");
					text = String.format(getString(R.string.notification_user_played), oppName, lastPlay);
					// USER_PLAYED, USER_PASS and USER_SWAP share the NEW_MOVE offset, so with gid
					// 1234 each posts id 1234 under tag "g1234" and replaces the previous move
					// notice.
					notificationId = (int) gid + NEW_MOVE;
				} else if (type.equals("NEW_GAME")) {
					text = String.format(getString(R.string.notification_new_game), oppName);
					notificationId = (int) gid + NEW_GAME;
				} else if (type.equals("NEW_MESSAGE")) {
					String message = bundle.getString("M");
					text = String.format(getString(R.string.notification_new_message), oppName, message);
					notificationId = (int) gid + NEW_MESSAGE;
				} else if (type.equals("GAME_EXPIRED")) {
					text = String.format(getString(R.string.notification_game_expired), oppName);
					notificationId = (int) gid + GAME_EXPIRED;
				} else if (type.equals("NEARLY_EXPIRED")) {
					text = String.format(getString(R.string.notification_game_to_expire), oppName);
					notificationId = (int) gid + NEARLY_EXPIRED;
				} else if (type.equals("USER_PASS")) {
					text = String.format(getString(R.string.notification_user_pass), oppName);
					notificationId = (int) gid + NEW_MOVE;
				} else if (type.equals("USER_REJECT")) {
					text = String.format(getString(R.string.notification_user_reject), oppName);
					// Reject and resign share the GAME_OVER offset and replace each other for the
					// same game.
					notificationId = (int) gid + GAME_OVER;
				} else if (type.equals("USER_RESIGN")) {
					text = String.format(getString(R.string.notification_user_resign), oppName);
					notificationId = (int) gid + GAME_OVER;
				} else if (type.equals("USER_SWAP")) {
					text = String.format(getString(R.string.notification_user_swap), oppName);
					notificationId = (int) gid + NEW_MOVE;
				} else if (type.equals("YOU_WIN")) {
					text = String.format(getString(R.string.you_beat), oppName);
					notificationId = (int) gid + YOU_WIN;
				} else if (type.equals("YOU_LOST")) {
					text = String.format(getString(R.string.you_were_beaten_by), oppName);
					notificationId = (int) gid + YOU_LOST;
				}
				/* Tournament notifications */
				else if (type.equals("TRMT_NEW")) {
					text = String.format(getString(R.string.notification_tournament_begins), tname);
					notificationId = (int) tid + TRMT_NEW;
				} else if (type.equals("TRMT_ELIM")) {
					text = String.format(getString(R.string.notification_tournament_ends), tname);
					notificationId = (int) tid + TRMT_ELMI;
				} else if (type.equals("TRMT_PASS")) {
					text = String.format(getString(R.string.notification_tournament_next_round), tname);
					notificationId = (int) tid + TRMT_PASS;
				} else if (type.equals("TRMT_WON")) {
					text = String.format(getString(R.string.notification_tournament_winner), tname);
					notificationId = (int) tid + TRMT_WON;
				}
				/* Referred users notifications */
				else if (type.equals("USER_INVITE")){
					text = String.format(getString(R.string.notification_user_invitation), invitedBy, appName);
					// A fixed id with a null tag, so a new invitation replaces any earlier one.
					notificationId = USER_INVITE;
				}
				else if (type.equals("NEW_APP") && messageNewUser != null){
					text = String.format(getString(R.string.notification_user_joined), messageNewUser);
					notificationId = (int) nid + NEW_APP;
				}
				/* System Notifications */
				else if (type.equals("INACTIVE_ACC")){
					text = getString(R.string.notification_inactivity);
					notificationId = INACTIVE_ACC;
				}
				
				Intent notificationIntent = null;
				if (type.equals("USER_INVITE"))
					try {
						// If LNK is absent, parsing the null link fails, and the catch below
						// resets the id so no notification is shown.
						notificationIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(link));
					} catch (Exception e) {
						notificationId = -1;
						text = "";
						if (Global.DEBUG)
							Log.e("Apalabrados", "El link de la invitación es nulo");
					}
				else {
					// Every other type opens the dashboard; the game and tournament extras are
					// added only when their ids were present.
					Class pendingClass = Navigation.getDashboardClass();
					notificationIntent = new Intent(this, pendingClass);
					notificationIntent.putExtra("type", type);
					
					if (gid != -1)
						notificationIntent.putExtra("gameId", gid);
					
					if (tid != -1){
						notificationIntent.putExtra("tournametId", tid);
						notificationIntent.putExtra("tournametName", tname);
					}
				}
				
				if (notificationId != -1){

					// Using the notification id as the request code keeps a separate PendingIntent
					// per notification, and FLAG_UPDATE_CURRENT refreshes the extras of one that
					// already matches.
					PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					Notification notification = new Notification(R.drawable.status_icon, text, when);
					notification.setLatestEventInfo(this, contentTitle, text, contentIntent);
					// Tapping removes the notification; the light blinks cyan for 300 ms, then
					// stays off for 1000 ms.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					notification.ledARGB = 0xff00FFFF; // CIAN
					notification.ledOnMS = 300;
					notification.ledOffMS = 1000;

					// Sound and vibration are on unless their preferences are stored as false.
					if (Preferences.getBoolean("notifications_sound", true)) {
						notification.defaults |= Notification.DEFAULT_SOUND;
						Global.log(TAG, "Broadcast notification with DEFAULT_SOUND");
					}

					if (Preferences.getBoolean("notifications_vibrate", true)) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						Global.log(TAG, "Broadcast notification with DEFAULT_VIBRATE");
					}

					// Tournament events get "t"+tid (tid 7 gives "t7"), joins get "n"+nid,
					// invitations and inactivity get no tag, and the rest get "g"+gid, which
					// becomes "g-1" when no game id came.
					String notificationTag = type.startsWith("TRMT_") ? "t" + tid : type.equals("NEW_APP") ? "n" + nid
							: (type.equals("USER_INVITE") || type.equals("INACTIVE_ACC")) ? null : "g" + gid;
					notificationManager.notify(notificationTag, notificationId, notification);
				}
				// Reached only when no listener handled the bundle and notifications are enabled;
				// otherwise the service keeps running.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * A missing key makes getString return null and parseLong throw NumberFormatException, so both
	 * missing and non-numeric values give -1.
	 */
	private long getLong(Bundle bundle, String key){
		long value = -1;
		try {
			value = Long.parseLong(bundle.getString(key));
		} catch (NumberFormatException e) {}
		return value;
	}
	
	/**
	 * Returns null when the key is absent.
	 */
	private String getString(Bundle bundle, String key){
		return bundle.containsKey(key) ? bundle.getString(key) : null;
	}
}
