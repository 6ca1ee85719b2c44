/*
 * The contract each ad container meets so controllers can drive it: set a listener, start and stop
 * loading, clean up, and receive key-up events.
 */
package com.drabenex.ads.containers;

import android.view.KeyEvent;

import com.drabenex.ads.IContainerEventsListener;

public interface IContainer {

	void clean();
	void start();
	void stop();
	void setListener(IContainerEventsListener listener);
	void handleKeyUpEvent(int keyCode, KeyEvent event);

}
