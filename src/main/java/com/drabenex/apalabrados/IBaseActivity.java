/*
 * Services an activity gives helpers like CommonPopupDialog: its Activity, a root view group for
 * overlays, keyboard hiding, toasts and dialogs by id.
 */
package com.drabenex.apalabrados;

import android.app.Activity;
import android.os.IBinder;
import android.view.ViewGroup;

@Deprecated
public interface IBaseActivity {

	public Activity asActivity();

	public ViewGroup getRootViewGroup();

	public void setupLongToast();

	public void hideKeyboard(IBinder windowToken);
	
	public void showToast(int messageResId);
	
	public void showToast(String message);

	public void displayDialog(int id);

	public void hideDialog(int id);
}
