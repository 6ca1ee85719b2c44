/*
 * Audio message row shared by the incoming and outgoing variants: total length as text, a
 * chronometer for elapsed playback, and an image scaled horizontally as a progress bar. showItem
 * binds a message to the external audio player: it registers the completion listener, restores the
 * playing or paused look from the player's state, and wires the play and pause buttons. The
 * completion listener puts the row back into its stopped look. Subclasses must inflate their
 * layout before init runs.
 */
package com.drabenex.chat.ui.adapter.item;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.ui.IAudioPlayer;
import com.drabenex.chat.widget.AudioOnCompletionListener;
import com.drabenex.chatxmpp.R;

public class BaseAudioMessageListItem extends BaseMediaMessageListItem {
    /**
     * Message length in milliseconds, used for the total-time text and for how long the remaining
     * progress animation runs.
     */
    private long mDuration;
    private ImageView mProgressAlpha;
    private Chronometer mChronometer;
    AudioOnCompletionListener mAudioOnCompletionListener;

    public BaseAudioMessageListItem(Context context) {
        super(context);
    }

    public BaseAudioMessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mProgressAlpha = (ImageView) findViewById(R.id.chat_audio_animation);
        mChronometer = (Chronometer) findViewById(R.id.chronometer_player);

        // Created once per view and handed to the player on each bind and each play, so completion
        // callbacks reach the row showing that audio.
        mAudioOnCompletionListener = new AudioOnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    // Child 3 is the same button state shown when playback is paused.
                    mMediaButton.setDisplayedChild(3);
                    mChronometer.stop();
                    displayTotalTime(mDuration);
                    mProgressAlpha.setVisibility(View.INVISIBLE);
                    mProgressAlpha.clearAnimation();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void stopAnimation() {
                mProgressAlpha.setVisibility(View.INVISIBLE);
                mProgressAlpha.clearAnimation();
            }
        };
    }

    public void showItem(final ChatMessage chatMessage, final IAudioPlayer audioPlayerListener) {
        super.showItem(chatMessage);
        // Registering first lets the player route callbacks for this resource to the row it is now
        // bound to.
        audioPlayerListener.onNewItemListener(mAudioOnCompletionListener, chatMessage.getLocalResource());

        // Rows are reused for other messages, so the idle state is restored before the message's
        // playback state is applied.
        mDuration = chatMessage.getLength();
        displayTotalTime(mDuration);
        mProgressAlpha.setVisibility(View.INVISIBLE);
        mProgressAlpha.clearAnimation();
        mChronometer.stop();

        // Without a local file there is nothing to play, so the buttons keep their old listeners
        // and the download state is not updated.
        if (chatMessage.getLocalResource() == null) {
            return;
        }

        final float currentPercent = audioPlayerListener.getCurrentPercent(chatMessage.getLocalResource());

        if (audioPlayerListener.isPlaying(chatMessage.getLocalResource())) {
            // Moving the base back by the current position makes the chronometer show elapsed
            // time, so 12000 ms into playback it shows 00:12 and keeps counting.
            mChronometer.setBase(SystemClock.elapsedRealtime() - audioPlayerListener.getCurrentPosition(chatMessage.getLocalResource()));
            mChronometer.start();
            mProgressAlpha.setVisibility(View.VISIBLE);
            // The bar grows from the current fraction to full width over the time left; the clamp
            // at 0 gives zero duration if the position passes the stored length.
            final long durationLeft = Math.max(0, mDuration - audioPlayerListener.getCurrentPosition(chatMessage.getLocalResource()));
            mProgressAlpha.startAnimation(createProgressAnimation(durationLeft, currentPercent, 1));
        } else {
            mChronometer.stop();

            if (currentPercent > 0) {
                mProgressAlpha.setVisibility(View.VISIBLE);
                // A 50 ms animation that starts and ends at the same scale, with fillAfter, just
                // holds the bar at the paused fraction.
                mProgressAlpha.startAnimation(createProgressAnimation(50, currentPercent, currentPercent));
            }
        }

        setDownloadState(chatMessage, audioPlayerListener);

        // Both buttons get the same toggle, chosen from the player's state rather than from which
        // button was tapped.
        mMediaButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final float currentPercent = audioPlayerListener.getCurrentPercent(chatMessage.getLocalResource());
                if (audioPlayerListener.isPlaying(chatMessage.getLocalResource())) {
                    mMediaButton.setDisplayedChild(3);
                    audioPlayerListener.pauseAudio();
                    mChronometer.stop();
                    mProgressAlpha.getAnimation().cancel();
                    mProgressAlpha.startAnimation(createProgressAnimation(50, currentPercent, currentPercent));
                } else {
                    mMediaButton.setDisplayedChild(4);
                    startPlaying(audioPlayerListener, chatMessage);
                    mChronometer.setBase(SystemClock.elapsedRealtime() - audioPlayerListener.getCurrentPosition(chatMessage.getLocalResource()));
                    mChronometer.start();
                    mProgressAlpha.setVisibility(View.VISIBLE);
                    final long durationLeft = Math.max(0, mDuration - audioPlayerListener.getCurrentPosition(chatMessage.getLocalResource()));
                    mProgressAlpha.startAnimation(createProgressAnimation(durationLeft, currentPercent, 1));
                }
            }
        });
        mMediaButtonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final float currentPercent = audioPlayerListener.getCurrentPercent(chatMessage.getLocalResource());
                if (audioPlayerListener.isPlaying(chatMessage.getLocalResource())) {
                    mMediaButton.setDisplayedChild(3);
                    audioPlayerListener.pauseAudio();
                    mChronometer.stop();
                    mProgressAlpha.getAnimation().cancel();
                    mProgressAlpha.startAnimation(createProgressAnimation(50, currentPercent, currentPercent));
                } else {
                    mMediaButton.setDisplayedChild(4);
                    startPlaying(audioPlayerListener, chatMessage);
                    mChronometer.setBase(SystemClock.elapsedRealtime() - audioPlayerListener.getCurrentPosition(chatMessage.getLocalResource()));
                    mChronometer.start();
                    mProgressAlpha.setVisibility(View.VISIBLE);
                    final long durationLeft = Math.max(0, mDuration - audioPlayerListener.getCurrentPosition(chatMessage.getLocalResource()));
                    mProgressAlpha.startAnimation(createProgressAnimation(durationLeft, currentPercent, 1));
                }
            }
        });
    }


    protected void displayTotalTime(long duration) {
        // Shows minutes and seconds with no hours, so 125400 ms gives 2 minutes and 5 seconds,
        // shown as "02:05"; 100 minutes or more shows three minute digits.
        long durationMinutes = duration / (60 * 1000);
        long durationSeconds = (duration - (60 * 1000 * durationMinutes)) / 1000;
        mChronometer.setText(((durationMinutes < 10) ? "0" : "") + durationMinutes + ":" + ((durationSeconds < 10) ? "0" : "") + durationSeconds);
    }

    protected ScaleAnimation createProgressAnimation(long duration, float startAt, float endAt) {
        // Only the X scale changes; with the default pivot at the top-left corner, the bar grows
        // from its left edge.
        final ScaleAnimation anim = new ScaleAnimation(startAt, endAt, 1, 1);
        anim.setInterpolator(getContext(), android.R.anim.linear_interpolator);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        return anim;
    }

    protected void startPlaying(IAudioPlayer audioPlayerListener, ChatMessage chatMessage) {
        // Whatever is playing is paused before this message starts, so only one audio plays at a
        // time.
        if (audioPlayerListener.isPlaying()) {
            audioPlayerListener.pauseAudio();
        }
        audioPlayerListener.playAudio(chatMessage, mAudioOnCompletionListener);
    }

    private void setDownloadState(ChatMessage chatMessage, IAudioPlayer audioPlayerListener) {
        // attachment status 8: the attachment is available
        if (chatMessage.getAttachmentStatus() == 8) {
            mMediaButton.setVisibility(View.VISIBLE);

            if(audioPlayerListener.isPlaying(chatMessage.getLocalResource())){
            mMediaButton.setDisplayedChild(4);
            } else {
                mMediaButton.setDisplayedChild(3);
            }
        }
    }
}
