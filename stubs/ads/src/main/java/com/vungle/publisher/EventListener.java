// Stand-in for the Vungle publisher SDK (not served by the registry): plays a blank full-screen "video" that counts as fully watched when closed.
package com.vungle.publisher;

public interface EventListener {

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdStart();

    void onAdEnd(boolean wasCallToActionClicked);

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);
}
