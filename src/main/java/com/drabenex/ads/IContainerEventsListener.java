/*
 * Callbacks for an ad load that succeeded or failed; res is the reporting view's id, or 0 where
 * the caller passes none.
 */
package com.drabenex.ads;

public interface IContainerEventsListener {
	void onAdFailed(int res);

	void onAdLoaded(int res);
}
