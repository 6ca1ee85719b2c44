/*
 * Shows a small popup built from the common_quick_action layout next to an anchor view, with an
 * arrow image whose left margin is moved so it points at a chosen spot. The constructor inflates
 * the content once, and addTitle, addText and hideTitle fill it. One of the show methods then
 * measures it, creates a fresh PopupWindow of exactly that size, configures it through initPopUp
 * and places the arrow. Every show call replaces the popUp reference, so dismiss acts only on the
 * popup created last, and the key callbacks consume nothing.
 */
package com.drabenex.gamescommon.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.R;

public class QuickActionWindow implements KeyEvent.Callback {

	public static final int ARROW_LEFT = 0;
	public static final int ARROW_RIGHT = 1;
	public static final int ARROW_CENTER = 2;

	PopupWindow popUp = null;

	RelativeLayout contentView;
	ImageView arrow;

	View mView;
	private final Context mContext;
	private final LayoutInflater mInflater;

	public QuickActionWindow(Context context, View parent) {
		mView = parent;
		mContext = context;

		// The context must be an Activity, since its inflater is obtained through a cast.
		mInflater = ((Activity)mContext).getLayoutInflater();

		// Inflated without a parent, so the wrap-content layout params are set by hand below.
		contentView = (RelativeLayout) mInflater.inflate(R.layout.common_quick_action, null);
		arrow = (ImageView) contentView.findViewById(R.id.quick_action_arrow);

		contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Expects popUp to exist already, so it is meant to be called from the show methods after the
	 * PopupWindow is built.
	 */
	public void initPopUp() {
		popUp.setFocusable(false);
		popUp.setTouchable(true);
		popUp.setOutsideTouchable(true);

		// A transparent background, so only the inflated content is visible.
		popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Same setup as above but with caller-chosen flags; the transparent background is applied here
	 * too.
	 */
	public void initPopUp(boolean focusable, boolean touchable,	boolean outOfBoundsTouchableEnabled) {
		popUp.setFocusable(focusable);
		popUp.setTouchable(touchable);
		popUp.setOutsideTouchable(outOfBoundsTouchableEnabled);

		popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addText(String text) {
		TextView t = (TextView) contentView.findViewById(R.id.quick_action_text);
		t.setText(text);
		// With a null typeface the default family is used in bold.
		t.setTypeface(null, Typeface.BOLD);
	}

	public void addTitle(String text) {
		TextView t = (TextView) contentView.findViewById(R.id.quick_action_title);
		t.setText(text);
	}

	public void hideTitle() {
		TextView t = (TextView) contentView.findViewById(R.id.quick_action_title);
		// GONE removes the title from layout, so the measure in a show method yields a shorter
		// popup.
		t.setVisibility(View.GONE);
	}



	public void showAbove(int arrowPosition) {
		showAbove(arrowPosition, 0);
	}

	/**
	 * Keeps the popup non-focusable and touchable.
	 */
	public void showAbove(int arrowPosition, int xOffset) {
		showAbove(arrowPosition, xOffset, false, true, true);
	}

	public void showAbove(int arrowPosition, int xOffset, boolean focusable, boolean touchable, boolean outOfBoundsTouchableEnabled) {
		// A measure spec of 0 is UNSPECIFIED, so the content reports its natural size, which
		// becomes the popup's width and height.
		contentView.measure(0, 0);
		int h = contentView.getMeasuredHeight();
		int w = contentView.getMeasuredWidth();

		int[] location = new int[2];
		mView.getLocationInWindow(location);
		popUp = new PopupWindow(contentView, w, h);


		// Se setea setOutsideTouchable en false para que no
		// permita clickear otras views mientras esta se muestra (e.g. views
		// de la clase HorizontalScroll)
		popUp.setOutsideTouchable(false);

		initPopUp(focusable, touchable, false);
		// Window coordinates put the popup's bottom edge on the anchor's top: an anchor at y 300
		// with a popup 80 high gives y 220, and xOffset shifts it sideways.
		popUp.showAtLocation(mView, Gravity.NO_GRAVITY, location[0] + xOffset, location[1]-popUp.getHeight());

		// getDimension returns pixels; they are truncated to int below.
		float arrowLeftPadding = mContext.getResources().getDimension(R.dimen.quick_action_arrow_left_padding);
		float arrowRightPadding = mContext.getResources().getDimension(R.dimen.quick_action_arrow_right_padding);

		// x is measured from the popup's left edge and is where the arrow's centre should sit.
		// ARROW_CENTER and unknown values use half the anchor width, e.g. 50 for a 100 px anchor,
		// which lines up with the anchor's centre only when xOffset is 0.
		int x = 0;
		switch (arrowPosition) {
		case ARROW_LEFT:
			x = (int) arrowLeftPadding;
			break;
		case ARROW_CENTER:
			x = (mView.getWidth() / 2);
			break;
		case ARROW_RIGHT:
			// ARROW_RIGHT counts back from the popup's own width, not the anchor's.
			x = (int) (w - arrowRightPadding);
			break;
		default:
			x = mView.getWidth() / 2;
		}

		showArrow(x);
	}

	public void showAtLeft() {
		contentView.measure(0, 0);
		int h = contentView.getMeasuredHeight();
		int w = contentView.getMeasuredWidth();

		int[] location = new int[2];
		mView.getLocationInWindow(location);
		popUp = new PopupWindow(contentView, w, h);

		initPopUp();
		// The popup's right edge ends 10 px past the anchor's right edge and its bottom sits on
		// the anchor's top: with the anchor at x 100, 60 wide, and a popup 200 wide, it starts at
		// 100 + 60 - 200 + 10 = -30.
		popUp.showAtLocation(mView, Gravity.NO_GRAVITY, location[0] + mView.getWidth() - popUp.getWidth() + 10, location[1]-h);

		// With the same numbers, x is 200 - 30 + 10 = 180.
		int x = w - (mView.getWidth() / 2) + 10;

		showArrow(x);
	}

	public void showAtRight() {
		contentView.measure(0, 0);
		int h = contentView.getMeasuredHeight();
		int w = contentView.getMeasuredWidth();

		int[] location = new int[2];
		mView.getLocationInWindow(location);
		popUp = new PopupWindow(contentView, w, h);

		initPopUp();
		// Unlike the other show methods, the popup's top-left corner sits on the anchor's top-left
		// rather than above it.
		popUp.showAtLocation(mView, Gravity.NO_GRAVITY, location[0], location[1]);

		int x = (mView.getWidth() / 2);

		showArrow(x);
	}

	/**
	 * Centres the arrow image on requestedX: with an arrow 20 wide and requestedX 50 the left
	 * margin becomes 40, and a requestedX below half the arrow width gives a negative margin.
	 */
	private void showArrow(int requestedX) {
		int arrowWidth = arrow.getDrawable().getIntrinsicWidth();
		int arrowMargin = requestedX-(arrowWidth/2);

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams(); 

		mlp.leftMargin = arrowMargin;
	}

	public void dismiss() {
		// Clearing the reference makes a second call do nothing.
		if(popUp != null) {
			popUp.dismiss();
			popUp = null;
		}
	}

	/*******************************/
	/*           Callback	       */
	/*******************************/
	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		// Every key callback returns false, leaving the event to other handlers.
		return false;
	}

	@Override
	public boolean onKeyLongPress(int arg0, KeyEvent arg1) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int arg0, int arg1, KeyEvent arg2) {
		return false;
	}

	@Override
	public boolean onKeyUp(int arg0, KeyEvent arg1) {
		return false;
	}



	/**
	 * Scales by the display density and truncates: 10 dip at density 1.5 gives 15, while 3 dip
	 * gives 4.5, truncated to 4.
	 */
	public int dipsToPixels(int dipValue) {
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, mContext.getResources().getDisplayMetrics());
		return pixel;
	}
}
