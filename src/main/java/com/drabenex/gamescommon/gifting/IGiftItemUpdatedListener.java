/*
 * Notified when an inbox dialog stops, with whether received gifts were marked read.
 */
package com.drabenex.gamescommon.gifting;

public interface IGiftItemUpdatedListener {
	public void onGiftItemUpdated(boolean mUpdatedGiftItem);
}
