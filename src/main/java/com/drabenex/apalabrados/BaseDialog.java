/*
 * Full-screen translucent dialog without a title bar that shows the given layout and can be
 * cancelled with back; close() only dismisses it.
 */
package com.drabenex.apalabrados;

import android.app.Activity;
import android.app.Dialog;

public class BaseDialog extends Dialog {

	public BaseDialog(Activity context, int layoutId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(layoutId);
		setCancelable(true);
	}

	public void close() {
		dismiss();
	}

}
