/*
 * Wraps a layout in a centred, focusable PopupWindow. The constructor inflates the layout once,
 * and each popup call builds a new window around that same view. close() dismisses the most recent
 * window, so it needs a prior popup call.
 */
package com.drabenex.apalabrados;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopupWindow {
	private View _root;
	private PopupWindow _window;
	
	public BasePopupWindow(Activity context, int layoutId, int rootId) {
		LayoutInflater li = LayoutInflater.from(context);
	    
	    ViewGroup viewRoot = (ViewGroup) context.findViewById(rootId);
	    // With a non-null parent, inflate attaches the layout to it and returns the parent, so
	    // _root is that parent; when no parent is found, _root is the inflated layout itself.
	    _root = li.inflate(layoutId, viewRoot);
	}
	
	public View findViewById(int id) {
		return _root.findViewById(id);
	}
	
	public void popup(int width, int height, PopupWindow.OnDismissListener listener) {
		popup(width, height);
		_window.setOnDismissListener(listener);
	}
	
	public void popup(int width, int height) {
		_window = new PopupWindow(_root, width, height, true);
		// Setting a background drawable is what lets the window respond to outside touches.
		_window.setBackgroundDrawable(new ColorDrawable(0));
		_window.setOutsideTouchable(true);
		_window.showAtLocation(_root, Gravity.CENTER, 0, 0);
	}
	
	public void popup(PopupWindow.OnDismissListener listener) {
		// UNSPECIFIED lets the view take its natural content size, which then becomes the window
		// size.
		_root.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int width = _root.getMeasuredWidth();
		int height = _root.getMeasuredHeight();
		
		popup(width, height, listener);
	}
	
	public void close() {
		_window.dismiss();
	}
}
