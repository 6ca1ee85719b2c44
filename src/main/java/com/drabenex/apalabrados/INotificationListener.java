/*
 * Receives each new notification's extras Bundle and returns a boolean.
 */
package com.drabenex.apalabrados;

import android.os.Bundle;

public interface INotificationListener {
	public boolean onNewNotification(Bundle extras);
}
