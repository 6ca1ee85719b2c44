/*
 * Password popup with a password field and a confirmation field, built on CommonPopupDialog's
 * password layout. Its button listeners are attached without the closing wrapper, so the popup
 * stays open until the caller calls close(), for example after getPassword returns a value.
 * getPassword checks length and match and marks the failing field with an error.
 */
package com.drabenex.apalabrados;

import android.os.IBinder;
import android.view.View.OnClickListener;
import android.widget.EditText;

public class PasswordPopupDialog extends CommonPopupDialog {
	
	private EditText _inputPassword;
	private EditText _inputConfirm;
	
	@SuppressWarnings("deprecation")
	public PasswordPopupDialog(IBaseActivity owner) {
		super(owner, CommonPopupDialog.POPUP_OPTIONS_2_PASSWORD);
		_inputPassword = (EditText) _popupDialog.findViewById(R.id.input_password);
		_inputConfirm = (EditText) _popupDialog.findViewById(R.id.input_confirm);
	}

	/**
	 * The shorter overloads in the superclass call this three-argument method, so they also attach
	 * raw listeners; a null listener leaves that button with no click action, replacing the
	 * closing wrapper set in initDialog.
	 */
	@Override
	public PasswordPopupDialog setOnClickListeners(OnClickListener listener1,
			OnClickListener listener2, OnClickListener listener3) {
		if (_btnOption1 != null) {
			_btnOption1.setOnClickListener(listener1);
		}
		if (_btnOption2 != null) {
			_btnOption2.setOnClickListener(listener2);
		}
		if (_btnOption3 != null) {
			_btnOption3.setOnClickListener(listener3);
		}

		return this;
	}

	public String getPassword() {
		String password = _inputPassword.getText().toString();
		String confirmPassword = _inputConfirm.getText().toString();
		boolean bErrors = false;

		int pLength = password.length();
		// Example: "abc" has length 3, fails here and returns null with an error on the password
		// field; "secret1" with confirmation "secret2" passes the length check and fails the
		// match, which flags the confirmation field. Only one error is set per call.
		if (pLength >= 0 && pLength < 6) {
			bErrors = true;
			_inputPassword.setError(_owner.asActivity().getText(R.string.error_password_length));
		} else if (password.length() != confirmPassword.length() || !password.equals(confirmPassword)) {
			bErrors = true;
			_inputConfirm.setError(_owner.asActivity().getString(R.string.error_passwords_not_match));			
		}
		
		if (bErrors) {
			password = null;
		}
		return password;
	}
	
	public void cleanPassword() {
		_inputPassword.setText("");
		_inputConfirm.setText("");		
	}

	/**
	 * Token of the password field, for hiding the keyboard.
	 */
	public IBinder getWindowToken() {
		return _inputPassword.getWindowToken();
	}
}
