/*
 * Keeps a local database cache of notification records and cancels the matching system
 * notifications when records are removed. afterInject must run before any other method, because it
 * creates the DAO and reads the system NotificationManager. Every public method is synchronized on
 * the instance, so the lookup-then-write in addNotification cannot interleave with a removal.
 * Exceptions from the DAO are caught: writes and deletes fail silently, and a failed query yields
 * an empty list.
 */
package com.drabenex.gamescommon.datasource;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.drabenex.gamescommon.database.dao.NotificationsCacheDao;
import com.drabenex.gamescommon.database.entity.NotificationsCache;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataSource {

    protected Context mContext;
    NotificationsCacheDao notificationsCacheDao;
    NotificationManager notificationManager;

    protected void afterInject(){
        notificationsCacheDao = new NotificationsCacheDao(mContext);
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Looks for a stored record with the same notification id, game, user and message. If none
     * exists, the new one is inserted. Otherwise the stored record is merged with the new data and
     * written back, so a repeated notification updates its record rather than adding another.
     */
    public synchronized void addNotification(NotificationsCache notification){
        Log.d("Notification", notification.toString());
        try {
        	
        	NotificationsCache criteria = new NotificationsCache();
        	criteria.setNotificationId(notification.getNotificationId());
			criteria.setGameId(notification.getGameId());
			criteria.setUserId(notification.getUserId());
			criteria.setMessageId(notification.getMessageId());
			
			List<NotificationsCache> findByCriteria = notificationsCacheDao.findByNull(notification.getNotificationId(),
          		  notification.getGameId(), notification.getUserId(), notification.getMessageId());
        	
        	if (findByCriteria == null || findByCriteria.isEmpty()){
        		notificationsCacheDao.createOrUpdate(NotificationsCache.class, notification);
        	}
        	else{
        		// When several records match, only the first one returned is updated.
        		NotificationsCache oldNotification = findByCriteria.get(0);
        		oldNotification.update(notification);
        		notificationsCacheDao.update(NotificationsCache.class, oldNotification);
        	}
        	
        } catch (Exception e) {
        }
    }

    /**
     * Returns the cached records whose notification id equals notificationType. If the DAO throws,
     * an empty list is returned instead.
     */
    public synchronized List<NotificationsCache> getNotificationsFor(int notificationType){

        NotificationsCache criteria = new NotificationsCache();
        criteria.setNotificationId(notificationType);

        List<NotificationsCache> retrievedNotifications = null;
        try {
            retrievedNotifications = notificationsCacheDao.findByCriteria(criteria);
        } catch (Exception e) {
            retrievedNotifications = new ArrayList<NotificationsCache>();
        }

        return retrievedNotifications;
    }

    /**
     * The system notification is cancelled before the database delete, so it disappears even if
     * the delete then throws. Only records with matching id, game and user are deleted.
     */
    public synchronized void removeNotificationsFor(Integer notificationId, Long gameId, Long userId){
        notificationManager.cancel(notificationId);

        NotificationsCache criteria = new NotificationsCache();
        criteria.setNotificationId(notificationId);
        criteria.setGameId(gameId);
        criteria.setUserId(userId);

        try {
            notificationsCacheDao.deleteByCriteria(criteria);
        } catch (Exception e) {
        }
    }

    /**
     * Same as the three-key version, but it deletes that user's records for this id across all
     * games.
     */
    public synchronized void removeNotificationsFor(int notificationId, long userId){
        notificationManager.cancel(notificationId);

        NotificationsCache criteria = new NotificationsCache();
        criteria.setNotificationId(notificationId);
        criteria.setUserId(userId);

        try {
            notificationsCacheDao.deleteByCriteria(criteria);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes every cached record with this id, for every game and user.
     */
    public synchronized void removeNotificationsFor(int notificationId){
        notificationManager.cancel(notificationId);

        NotificationsCache criteria = new NotificationsCache().setNotificationId(notificationId);

        try {
            notificationsCacheDao.deleteByCriteria(criteria);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels all of this app's shown notifications and then empties the whole cache table.
     */
    public synchronized void removeAllNotifications() {
        notificationManager.cancelAll();
        try {
            notificationsCacheDao.deleteAll(NotificationsCache.class);
        } catch (Exception e) {
        }
    }

}
