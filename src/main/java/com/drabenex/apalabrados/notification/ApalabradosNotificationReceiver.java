/*
 * Plugs this app into the shared notification receiver: incoming message data becomes a
 * notification type through NotificationTypeFactory, which may yield null, and notifications use
 * the status_icon drawable.
 */
package com.drabenex.apalabrados.notification;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.notification.NotificationReceiver;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;

public class ApalabradosNotificationReceiver extends NotificationReceiver {

  @Override
  protected BaseNotificationType getNotificationType(Context context, Bundle data) {
    return NotificationTypeFactory.create(context, data);
  }

  @Override
  protected int getStatusIcon() {
    return R.drawable.status_icon;
  }

}
