/*
 * Notified when a gifting dialog ends, with whether gift items changed.
 */
package com.drabenex.gamescommon.gifting;

public interface IDialogEndedListener {
	public void onDialogEnded(boolean updatedGifts);
}
