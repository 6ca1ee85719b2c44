/*
 * Text view that shows a username, optionally prefixed with '@'. When the full text is wider than
 * the view, it swaps in the form returned by User.shortenSurname. Shortening runs from the setters
 * whenever the view already has a width. It also runs from onSizeChanged until one call has
 * actually shortened the text.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.drabenex.apalabrados.User;

public class UsernameCustomFontTextView extends CustomFontTextView {

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Once measured is true, size changes no longer trigger shortening, but the setters still
		// do.
		if (!measured && w > 0) {
			measured = shortenToFit(w);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private String username;
	private String prefix = "";
	/**
	 * Set only when shortenToFit has replaced the text.
	 */
	private boolean measured;

	public UsernameCustomFontTextView(Context context) {
		super(context);
	}

	public UsernameCustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UsernameCustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setUsername(String username) {
		// Null or empty input clears the text and leaves username null, which makes shortenToFit a
		// no-op.
		if (username != null && !username.equals("")) {
			this.username = username;
			this.prefix = "";
			this.setText(this.username);
		} else {
			this.username = null;
			this.setText("");
		}
		updateView();
	}
	
	public void setUsernameWithArroba(String username){
		if(username != null && !username.equals("")) {
			this.username = username;
			this.prefix = "@";
			this.setText('@' + this.username);
		} else {
			this.username = null;
			this.setText("");
		}
		updateView();
	}

	private void updateView() {
		if (getWidth() > 0) {
			shortenToFit(getWidth());
		}
	}

	/**
	 * Shortens the name, keeping the prefix it was set with, when the text is wider than width.
	 */
	private boolean shortenToFit(int width) {
		// Measures with the view's current paint, prefix included, so the font and text size in
		// use decide whether the text fits.
		if (username != null && getPaint().measureText(prefix + username) > width) {
			setText(prefix + User.shortenSurname(username));
			return true;
		}
		return false;
	}

}
