/*
 * Shows one audio message in a gallery as a play button, a chronometer and an overlay that grows
 * horizontally over the clip length, and moves through STOPPED, PLAYING and PAUSED on each click
 * of the button. Playback is handed to the IAudioPlayer given through setAudioListener, while this
 * view keeps the chronometer and the scale animation in step with the calls it makes.
 * setChatMessage, setAudioListener and setTapListener must be called before the view is used,
 * because clicks and the time label read those fields. The status returns to STOPPED in the
 * animation's end callback.
 */
package com.drabenex.chat.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.log.CLogger;
import com.drabenex.chat.ui.GalleryFragment;
import com.drabenex.chat.ui.IAudioPlayer;
import com.drabenex.chatxmpp.R;

public class GalleryItemAudio extends RelativeLayout {
  private ImageView mAlphaView;
  private ViewFlipper mButtonPlay;
  private PausableChronometer mChronometer;
  private ChatMessage mChatMessage;
  private IAudioPlayer mAudioPlayerListener;
  private GalleryFragment.ITapForwarding mTap;
  /**
   * Built anew each time playback starts from STOPPED and then reused by pause and resume; it
   * stays null until the first play.
   */
  private PausableScaleAnimation mAnimation;

  private enum AudioStatus {
    PLAYING, STOPPED, PAUSED
  }

  /**
   * Starts as STOPPED, which matches flipper child 3 shown in init.
   */
  private AudioStatus status = AudioStatus.STOPPED;

  /**
   * Get current Audio playing Status
   * 
   * @return The Current Status of the Audio
   */
  public AudioStatus getStatus() {
    return status;
  }

  /**
   * Set current Audio playing Status
   * 
   * @param status
   */
  public void setStatus(AudioStatus status) {
    this.status = status;
    // The button face follows the status: PLAYING shows flipper child 4, and both PAUSED and
    // STOPPED show child 3.
    if (status == AudioStatus.PLAYING) {
      mButtonPlay.setDisplayedChild(4);
    } else {
      mButtonPlay.setDisplayedChild(3);
    }
  }

  /**
   * Must be set before the first button click, because every branch of the click handler calls it.
   */
  public void setAudioListener(IAudioPlayer audioPlayerListener) {
    mAudioPlayerListener = audioPlayerListener;
  }

  public GalleryItemAudio(Context context) {
    super(context);
    init(context);
  }

  public GalleryItemAudio(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);

  }

  public GalleryItemAudio(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    // The layout is inflated into this view first, so the findViewById calls below can find its
    // children.
    inflate(context, R.layout.gallery_item_audio, this);
    // A click on the item body, outside the play button, is forwarded as a single tap to the
    // listener set by setTapListener.
    this.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mTap.onSingleTap();
      }
    });
    mAlphaView = (ImageView) findViewById(R.id.alpha_view);
    mButtonPlay = (ViewFlipper) findViewById(R.id.chat_button_media);
    // Shows the face for the initial STOPPED status.
    mButtonPlay.setDisplayedChild(3);
    mChronometer = (PausableChronometer) findViewById(R.id.chronometer_player);

    mButtonPlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each click advances the cycle: STOPPED to PLAYING, PLAYING to PAUSED, PAUSED back to
        // PLAYING.
        switch (status) {
          case STOPPED:
            // The listener's stopAnimation clears the overlay animation, so the player can halt
            // the progress bar.
            mAudioPlayerListener.playAudio(mChatMessage, new AudioOnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer mediaPlayer) {
              }

              @Override
              public void stopAnimation() {
                mAlphaView.clearAnimation();
              };
            });
            // Setting the base to the current time makes the chronometer count from zero for this
            // play.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            // The animation runs for the message length in milliseconds and scales the overlay
            // width from 0 to 1. For a 30000 ms clip, the overlay reaches half width after 15 s.
            mAnimation = createProgressAnimation(mChatMessage.getLength(), 0, 1);
            mAlphaView.startAnimation(mAnimation);
            setStatus(AudioStatus.PLAYING);
            break;

          case PLAYING:
            // The player, the chronometer and the animation are frozen together, so they still
            // line up when playback resumes.
            mAudioPlayerListener.pauseAudio();
            mChronometer.stop();
            mAnimation.pause();
            setStatus(AudioStatus.PAUSED);
            break;

          case PAUSED:
            mAudioPlayerListener.resumeAudio(mChatMessage);
            mChronometer.start();
            mAnimation.resume();
            setStatus(AudioStatus.PLAYING);
            break;

        }
      }

    });
  }

  /**
   * A ScaleAnimation that can be frozen. While it is paused, each frame moves its start time
   * forward, so the elapsed time stays fixed. Example: it starts at 1000 and the first paused
   * frame comes at 4000, so 3000 is recorded. At 6000 the start time becomes 3000, which still
   * gives 3000 elapsed. After resume, progress continues from that point.
   */
  public class PausableScaleAnimation extends ScaleAnimation {
    private long mElapsedAtPause = 0;
    private boolean mPaused = false;

    /**
     * Constructor to use when building a ScaleAnimation from code
     * 
     * @param fromX Horizontal scaling factor to apply at the start of the animation
     * @param toX Horizontal scaling factor to apply at the end of the animation
     * @param fromY Vertical scaling factor to apply at the start of the animation
     * @param toY Vertical scaling factor to apply at the end of the animation
     */
    public PausableScaleAnimation(float fromX, float toX, float fromY, float toY) {
      super(fromX, toX, fromY, toY);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
      // Only the first frame after pause() measures the elapsed time. pause() resets the value to
      // zero, so this measurement happens once per pause.
      if (mPaused && mElapsedAtPause == 0) {
        mElapsedAtPause = currentTime - this.getStartTime();
      }
      if (mPaused) {
        setStartTime(currentTime - mElapsedAtPause);
      }
      return super.getTransformation(currentTime, outTransformation);
    }

    public void pause() {
      mElapsedAtPause = 0;
      mPaused = true;
    }

    public void resume() {
      mPaused = false;
    }

  }

  /**
   * Despite their names, startAlpha and endAlpha become horizontal scale factors. Linear
   * interpolation keeps progress in proportion to time, and fill-after holds the final frame until
   * the animation is cleared.
   */
  private PausableScaleAnimation createProgressAnimation(long totalTime, float startAlpha,
      float endAlpha) {

    PausableScaleAnimation animation = new PausableScaleAnimation(startAlpha, endAlpha, 1.0f, 1.0f);
    animation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
    animation.setDuration(totalTime);
    animation.setFillAfter(true);
    mAlphaView.setVisibility(VISIBLE);
    animation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        mAlphaView.setVisibility(VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // At the end of the animation the chronometer is reset, the overlay is hidden and the
        // total length is shown again. The status goes back to STOPPED, so the next click starts a
        // new play.
        mChronometer.reset();
        mAlphaView.setVisibility(android.view.View.INVISIBLE);
        mAlphaView.clearAnimation();
        displayTotalTime(mChatMessage.getLength());
        CLogger.d("CHAT", "onAnimationEnd");
        setStatus(AudioStatus.STOPPED);
      }
    });
    return animation;
  }

  /**
   * Sets the label to the clip's full length right away.
   */
  public void setChatMessage(ChatMessage chatMessage) {
    mChatMessage = chatMessage;
    displayTotalTime(mChatMessage.getLength());
  }

  private void displayTotalTime(long duration) {
    // Formats milliseconds as zero-padded mm:ss and drops the leftover milliseconds. For 125500 ms
    // this gives 2 minutes and (125500 − 120000) / 1000 = 5 seconds, shown as 02:05. Minutes are
    // not folded into hours, so 3600000 ms shows as 60:00.
    long mins = duration / (1000 * 60);
    long secs = (duration - (mins * 1000 * 60)) / 1000;
    mChronometer.setText((mins < 10 ? "0" : "") + mins + ":" + (secs < 10 ? "0" : "") + secs);
  }

  /**
   * The body click handler calls this listener.
   */
  public void setTapListener(GalleryFragment.ITapForwarding tap) {
    mTap = tap;
  }

}
