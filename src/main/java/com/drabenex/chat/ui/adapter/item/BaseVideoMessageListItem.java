/*
 * Extends the image preview row for video messages. It wires the play button to the video player,
 * shows the clip length as minutes and seconds, and adds a display for status 8 on top of the
 * inherited status mapping.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.IVideoPlayer;
import com.drabenex.chatxmpp.R;

public class BaseVideoMessageListItem extends BaseImageMessageListItem {

    protected TextView mInfoVideoLength;
    protected IVideoPlayer mVideoListener;

    public BaseVideoMessageListItem(Context context) {
        super(context);
    }

    public BaseVideoMessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoListener(IVideoPlayer listener) {
        this.mVideoListener = listener;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mInfoVideoLength = (TextView) findViewById(R.id.info_video_length);

        // mMediaButtonPlay is already looked up at this point because super.init runs first.
        // Clicks are ignored until a video listener is set.
        mMediaButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoListener != null) {
                    mVideoListener.playVideo(mChatMessage);
                }
            }
        });
    }

    @Override
    public void showItem(ChatMessage item) {
        super.showItem(item);
        // The length is read from mChatMessage, which super.showItem has just set.
        mInfoVideoLength.setText(getLenghtFormatted(mChatMessage.getLength()));
    }

    /**
     * Splits milliseconds into whole minutes and seconds after removing whole hours. For example,
     * 125000 ms gives s=125, h=0, m=2 and s=5, which prints as 02:05.
     */
    private String getLenghtFormatted(long millisegundos) {
        long s = millisegundos / 1000;
        long h = s / 3600L;
        long m = ((s - h * 3600L) / 60);
        s = s - h * 3600 - m * 60;
        return String.format("%02d", m) + ":" + String.format("%02d", s);
    }

    @Override
    protected void setDownloadState(int downloadState) {
        super.setDownloadState(downloadState);
        // The base mapping treats 8 as unknown and hides the flipper, so this makes it visible
        // again and shows child 3.
        if (downloadState == 8) {
            mMediaButton.setVisibility(View.VISIBLE);
            mMediaButton.setDisplayedChild(3);
        }
    }
}
