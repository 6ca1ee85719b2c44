/*
 * Shows a countdown in the game header as minutes and seconds, driven by a CountDownTimer that
 * ticks each second. When the countdown is marked to trigger on finish, the text turns red under
 * one minute, and under fifteen seconds it blinks while a single-thread executor plays a countdown
 * sound every second. The listener is told when the timer expires and each time the whole seconds
 * remaining are a multiple of 120. initCountdown always calls stopCountdown first, and detaching
 * from the window calls it too, so the timer, executor and animation are torn down before any
 * restart.
 */
package com.drabenex.apalabrados.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.SoundPlayer_;
import com.drabenex.apalabrados.lite.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GameHeaderTimerView extends LinearLayout{

	private final int normalColor = Color.WHITE;
	
	private final int warningColor = Color.RED;
	
	private TextView timerTextView;
	
	private Animation timerAnimation;
	
	private SoundPlayer mSoundPlayer;
	
	private GameHeaderTimerListener listener;

	private FastTimer timer;
	
	/**
	 * Remaining time, in milliseconds, below which the text turns red.
	 */
	private long firstWarningTimer = 60000l;
	
	/**
	 * Remaining time, in milliseconds, below which the sound and blinking start.
	 */
	private long secondWarningTimer = 15000l;
	
	private ScheduledThreadPoolExecutor threadPoolExecutor;
	
	private Future<?> playCountdownFuture;
	
	private Runnable playCountdownTask;

	/**
	 * Dates set to UTC and counted from the epoch format as durations, for example 90000 ms gives
	 * "1:30"; the minutes field wraps after 59.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("m:ss", Locale.US);
	
	public interface GameHeaderTimerListener
	{
		void onGameHeaderTimerExpired();
		
		void onReload();
	}
	
	public GameHeaderTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GameHeaderTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GameHeaderTimerView(Context context) {
		super(context);
		init();
	}
	
	public void setListener(GameHeaderTimerListener listener)
	{
		this.listener = listener;
	}
	
	public void removeListener()
	{
		this.listener = null;
	}
	
	private void init()
	{
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		mSoundPlayer = SoundPlayer_.getInstance_(getContext());
		inflate(getContext(), R.layout.game_header_fast_timer, this);
		
		timerTextView = (TextView) findViewById(R.id.fast_timer_text);
		
		timerTextView.setTextColor(normalColor);
		timerTextView.setText(dateFormat.format(new Date(0)));
		
		final Drawable dot = getContext().getResources().getDrawable(R.drawable.ray_white);
		dot.setBounds(0, 0, dot.getMinimumWidth(), dot.getMinimumHeight());
		timerTextView.setCompoundDrawables(dot, null, null, null);
		
		// Fades from opaque to transparent over 500 ms and reverses without end, giving a
		// one-second blink cycle.
		timerAnimation = new AlphaAnimation(1.0f,0.0f);
		timerAnimation.setDuration(500);
		timerAnimation.setInterpolator(new LinearInterpolator());
		timerAnimation.setRepeatMode(Animation.REVERSE);
		timerAnimation.setRepeatCount(Animation.INFINITE);
	}
	
	private void cancelTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	public void stopCountdown()
	{
		// Interrupts a sound task that may be running, then shuts down the executor and clears it
		// so that the next warning tick creates a new one.
		if (playCountdownFuture != null)
			playCountdownFuture.cancel(true);
		if (threadPoolExecutor != null) {
			threadPoolExecutor.shutdown();
			threadPoolExecutor = null;
		}
		
		cancelTimer();
		
		timerAnimation.cancel();
	
		// The reset makes hasStarted false again, which lets onTick restart the blink in a later
		// countdown.
		timerAnimation.reset();
		
		timerTextView.setTextColor(normalColor);
		timerTextView.setText(dateFormat.format(new Date(0)));
		final Drawable dot = getContext().getResources().getDrawable(R.drawable.ray_white);
		dot.setBounds(0, 0, dot.getMinimumWidth(), dot.getMinimumHeight());
		timerTextView.setCompoundDrawables(dot, null, null, null);
		
		timerTextView.setVisibility(GONE);
	}
	
	public void checkForceRefresh()
	{
		// Applies only to a timer that is still held and shows zero, which happens when it
		// finished without a listener; its expiry is then delivered by calling onFinish directly.
		if (timer != null && timerTextView.getText().toString().equals(dateFormat.format(new Date(0))))
		{
			timer.cancel();
			timer.onFinish();
		}
	}
	

	public void initCountdown(final long totalCountdownTime, final boolean triggerOnFinish)
	{
		stopCountdown();
		// Ticks once per second for the given number of milliseconds.
		this.timer = new FastTimer(totalCountdownTime, 1000, triggerOnFinish);
		this.timer.start();
		
		timerTextView.setTextColor(normalColor);
		timerTextView.setText(dateFormat.format(new Date(totalCountdownTime)));
		
		Drawable dot;
		// The red icon marks a countdown that uses the warnings.
		if (triggerOnFinish)
			dot = getContext().getResources().getDrawable(R.drawable.ray_red);
		else 
			dot = getContext().getResources().getDrawable(R.drawable.ray_white);
		dot.setBounds(0, 0, dot.getMinimumWidth(), dot.getMinimumHeight());
		timerTextView.setCompoundDrawables(dot, null, null, null);
		timerTextView.setVisibility(VISIBLE);
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		stopCountdown();
		super.onDetachedFromWindow();		
	}

	private class FastTimer extends CountDownTimer
	{
		private boolean triggerOnFinish;

		public FastTimer(final long millisInFuture, final long countDownInterval, final boolean triggerOnFinish) {
			super(millisInFuture, countDownInterval);
			this.triggerOnFinish = triggerOnFinish;
		}

		@Override
		public void onTick(final long millisUntilFinished) {
			if (timerTextView != null)
			{
				timerTextView.setText(dateFormat.format(new Date(millisUntilFinished)));
				if (triggerOnFinish){			
					// Warnings apply only to timers created with triggerOnFinish.
					if (millisUntilFinished < firstWarningTimer)
						timerTextView.setTextColor(warningColor);
					
					if (millisUntilFinished < secondWarningTimer) {
						// The null check makes the sound schedule start only once per countdown,
						// firing at once and then every second.
						if(threadPoolExecutor == null){
							threadPoolExecutor = new ScheduledThreadPoolExecutor(1);
							
							if(playCountdownTask == null){
								playCountdownTask = new Runnable(){
									public void run(){
										mSoundPlayer.playCountdown();
									}
								};
							}
							playCountdownFuture = threadPoolExecutor.scheduleAtFixedRate(playCountdownTask, 0,1, TimeUnit.SECONDS);
						}
						if (!timerAnimation.hasStarted()) 
							timerTextView.startAnimation(timerAnimation);
					}
				}
			}
			
			// Whole seconds remaining that are a multiple of 120 trigger a reload: 240500 ms gives
			// 240 and does, and any value under 1000 ms gives 0 and does too.
			if(((millisUntilFinished/1000)%120) == 0){
				onReload();
			}
		}

		@Override
		public void onFinish() {
			if (timerTextView != null)
			{
				timerTextView.setText(dateFormat.format(new Date(0)));
			}
			// Without a listener the timer is kept, so checkForceRefresh delivers the expiry once
			// one is set again.
			if (listener != null) {
				// The reference is cleared only if it still points to this instance, so a newer
				// timer started by initCountdown stays in place.
				if (timer == this)
					timer = null;
				listener.onGameHeaderTimerExpired();
			}
			
			// Stops the repeating sound and the blinking when the countdown ends.
			if (playCountdownFuture != null)
				playCountdownFuture.cancel(true);
			timerAnimation.cancel();
			timerAnimation.reset();
		}
		
		public void onReload(){
			if (listener != null)
				listener.onReload();
		}

	}

}
