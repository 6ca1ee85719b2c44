/*
 * ListActivity version of the shared base activity contract. It initializes Global on create and
 * registers itself with Navigation on every resume. Toast and dialog calls are wrapped so failures
 * are logged instead of thrown. The loading dialog exists only after setContentView, so
 * showLoadingDialog and dismissLoadingDialog must be called after it.
 */
package com.drabenex.apalabrados;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

@Deprecated
public class BaseListActivity extends ListActivity implements IBaseActivity  {
    private CommonPopupDialog loadingDialog;

    private static final int DURATION_TOAST = 3000;

    /**
     * Stays at 3000 until setupLongToast switches it to Toast.LENGTH_LONG; every later toast uses
     * the new value.
     */
    private int toastDuration = DURATION_TOAST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.initialize(getApplicationContext());
	}

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebuilt on each setContentView call, replacing any earlier loading dialog.
        loadingDialog = new CommonPopupDialog(this).setMessage(R.string.loading);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so Navigation points at whichever activity is in front.
		Navigation.setCurrent(this);
	}

    protected void showLoadingDialog() {
        loadingDialog.popup();
    }

    protected void dismissLoadingDialog() {
        loadingDialog.close();
    }

    @Override
    public void setupLongToast() {
        toastDuration = Toast.LENGTH_LONG;
    }

	@Override
	public void showToast(int resid) {
        try {
            Toast.makeText(this, resid, toastDuration).show();
        } catch (Exception e) {
            Log.e(getClass().getName(), "Error showing toast", e);
        }
    }

    @Override
    public void showToast(String message) {
        try {
            Toast.makeText(this, message, toastDuration).show();
        } catch (Exception e) {
            Log.e(getClass().getName(), "Error showing toast", e);
        }
    }

    @Override
    public void displayDialog(int id) {
        try {
            // Exceptions from showDialog are logged and swallowed, so callers get no signal that
            // the dialog failed.
            showDialog(id);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Error showing dialog", e);
        }
    }

    @Override
    public void hideDialog(int id) {
        try {
            dismissDialog(id);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Error dismissing dialog", e);
        }
    }

    @Override
    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    @Override
    public ViewGroup getRootViewGroup() {
        // The first child of the content frame, which is the root of the layout passed to
        // setContentView.
        return (ViewGroup)((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
    }

    public CommonPopupDialog newDialog(int type) {
        return new CommonPopupDialog(this, type);
    }

    @Override
    public Activity asActivity() {
        return this;
    }

}
