package com.drabenex.gamescommon.notification;

import android.os.Bundle;

/**
 * A screen that wants pushes while it is shown. Returning true means it handled the push, and no
 * system notification is shown for it.
 */
public interface INotificationListener {

    boolean onNewNotification(Bundle extras);
}
