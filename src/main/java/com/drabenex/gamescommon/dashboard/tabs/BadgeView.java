/*
 * Text badge that shows one tab's pending notification count, capped at a maximum, and reads that
 * count from the NotificationBadgeManager under its notification key. As an Observer it refreshes
 * itself on the UI thread when notified, showing the count when it is positive and hiding itself
 * otherwise. The key must be set before the first notification arrives. A parent observer can be
 * recorded so a tab view can subscribe on the badge's behalf.
 */
package com.drabenex.gamescommon.dashboard.tabs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.drabenex.tools.widget.CustomFontTextView;

import java.util.Observable;
import java.util.Observer;

/**
 * Badge que muestra la notificacion de una tab del DashboardTabs
 *
 */
public class BadgeView extends CustomFontTextView implements Observer{

    /**
     * Not assigned in this class; the BadgeView_ subclass fills it during construction, and
     * update(Observable, Object) reads from it.
     */
    protected NotificationBadgeManager mNotificationBadgeManager;

    private String key = null;
    /**
     * Counts above this cap show as the cap followed by a plus sign; the default is 9.
     */
    private int maxNotifications = 9;
    private boolean showAll = false;


    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNotificationKey(String key) {
        this.key = key;
    }

    public String getNotificationKey(){
        return key;
    }

    public boolean isShowAll() {
        return showAll;
    }

    /**
     * TabBadgeView stores itself here when the badge is added to a tab.
     */
    private Observer mObserverParent;

    public void setObserverParent(Observer observer) {
        mObserverParent = observer;
    }

    public Observer getObserverParent() {
        return mObserverParent;
    }

    public void setMaxNotifications(int maxNotifications)
    {
        this.maxNotifications = maxNotifications;
    }

    /**
     * Only sets the text and leaves visibility to the caller. Example with the default cap: 12
     * shows "9+", 9 shows "9" and 0 shows "0".
     */
    public void update(int notifications) {
        if (notifications > maxNotifications)
            setText(maxNotifications + "+");
        else
            setText(notifications + "");

    }

    @Override
    public void update(Observable observable, final Object data) {
        // The count is looked up by this key, so an empty or unset key fails here instead of
        // reading the wrong entry.
        if (TextUtils.isEmpty(key)) {
            throw new RuntimeException("BadgeView necesita el notificationKey con el cual obtener las notificaciones del BadgeNotificationManager.");
        }

        // Observable calls observers on the thread that changed the count, so the read and the
        // view changes are posted to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                final int notifications = mNotificationBadgeManager.getNotifications(BadgeView.this.key);
                // A count of zero or less hides the badge with GONE, so it also takes no layout
                // space.
                if (notifications > 0){
                    setVisibility(VISIBLE);
                    update(notifications);
                }else{
                    setVisibility(GONE);
                }
                invalidate();
            }
        });
    }
}
