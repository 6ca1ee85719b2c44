/*
 * Draws a placeholder avatar: a filled background, then, once a user or drawable is loaded, the
 * drawable centred, a black star when there is no letter, or the user's first letter in white. The
 * IDefaultIcon load methods set the drawable, username, background colour and showInfo and call
 * invalidate; onDraw reads that state on each pass.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.drabenex.apalabrados.Media;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;

import java.util.Locale;

public class DefaultUserAvatar extends SquareBaseView implements UserIconPopulator.IDefaultIcon {
	
	private static int LETTER_SIZE = 32;	 
	private static float LETTER_RATIO = 3.8f;
	private static float DRAWABLE_RATIO = 3.0f;
	private static int [] colors = {R.color.blue_electric, com.drabenex.apalabrados.lite.R.color.blue_electric_dark};
	
	/**
	 * Stays LETTER_SIZE until the first draw with info, which rescales it from the width.
	 */
	private int letterSize;
	
	private Paint pLetter;
	private Paint pBackground;
	private Rect bkgRect;
	private boolean showInfo;
	private String username;


	private Drawable drawable;
	private Rect letterRect;
	
	public DefaultUserAvatar(Context context) {
		super(context);
		initialize();
	}

	public DefaultUserAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	private void initialize() {
		letterSize = LETTER_SIZE;
		drawable = null;
		
		pLetter = new Paint();
		pLetter.setAntiAlias(true);
		pLetter.setTypeface(Media.getDefaultTypeface());
		pLetter.setTextAlign(Paint.Align.CENTER);
		pLetter.setColor(getContext().getResources().getColor(R.color.white));
		
		pBackground = new Paint();
		pBackground.setColor(getContext().getResources().getColor(colors[0]));
		
		bkgRect = new Rect();
		letterRect = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int w = this.getWidth();
		int h = this.getHeight();
		
		bkgRect.set(0, 0, w, h);
		canvas.drawRect(bkgRect, pBackground);
		
		if (showInfo) {
			// Runs only on that first draw; e.g. width 100 gives 100*3.8/5 = 76 px text.
			if (letterSize == LETTER_SIZE)
				calculateNewSizes(w, h);
			
			String letter;
			if (!TextUtils.isEmpty(username)) {
				// A leading @ is skipped; otherwise spaces are trimmed before taking the first
				// character.
				if (username.substring(0, 1).equals("@"))
					letter = username.substring(1, 2);
				else
					letter = username.trim().substring(0, 1);
			} else
				letter = " ";

			if (drawable != null) {
				int rw = w;
				int rh = h;
				
				// Scales to 3/5 of the height, keeping the aspect ratio; without an intrinsic size
				// it fills the view. E.g. h 100 and a 40x20 drawable give 120x60, bounds (-10, 20,
				// 110, 80).
				if ((drawable.getIntrinsicHeight() != 0) && (drawable.getIntrinsicWidth() != 0)) {
					rh = (int) (h * DRAWABLE_RATIO / 5);
					rw = rh * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
				}
				
				drawable.setBounds((w-rw)/2, (h-rh)/2, w - (w-rw)/2, h - (h-rh)/2);
				drawable.draw(canvas);
			} else if ((TextUtils.isEmpty(letter)) || (letter.equals(" "))) {
				Drawable star = new ShapeDrawable(new StarShape(5)) {
						{
							final Paint paint = getPaint();
							paint.setColor(0xff000000);
							paint.setStyle(Paint.Style.FILL);
							paint.setAntiAlias(true);

						}
					};
				
				// Bounds come from the width alone, giving a square box over the middle half.
				int left = w / 4;
				int right = 3*left;
				int top = left;
				int bottom = right;
				
				star.setBounds(left, top, right, bottom);
				star.draw(canvas);
			} else {
				pLetter.getTextBounds(letter, 0, letter.length(), letterRect);
				
				// Baseline centres the glyph bounds; e.g. h 100 and text height 56 give baseline
				// 78.
				canvas.drawText(letter, w/2, h - (h-letterRect.height()) / 2, pLetter);
			}
		}
	}

	private void calculateNewSizes(int w, int h) {
		letterSize = (int) (w * LETTER_RATIO / 5);
		pLetter.setTextSize(letterSize);
	}

	public void setUsername(String username) {
		showInfo = true;
		this.username = username.toUpperCase(Locale.US);

		// Hash modulo the colour count, made non-negative; it uses the name as passed, not the
		// upper-cased copy.
		int colorIdx = Math.abs(username.hashCode() % colors.length);
		pBackground.setColor(getResources().getColor(colors[colorIdx]));
	}
	
	public void setDrawable(Drawable drawable) {
		this.drawable  = drawable;
		showInfo = true;
	}
	
	@Override
	public void loadRandomUser() {
		drawable = getResources().getDrawable(R.drawable.dashboard_random);
		pBackground.setColor(getResources().getColor(colors[0]));
		showInfo = true;
		invalidate();
	}

	@Override
	public void loadUser(String username) {
		drawable = null;
		setUsername(username);
		showInfo = true;
		invalidate();
	}

	@Override
	public void loadWaitingUser(String message) {
		pBackground.setColor(getResources().getColor(com.drabenex.apalabrados.lite.R.color.waitingAvatarColor));
		drawable = null;
		// Hides letter and drawable, leaving only the waiting colour.
		showInfo = false;
		invalidate();
	}
}
