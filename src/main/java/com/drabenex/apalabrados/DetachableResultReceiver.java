/*
 * Forwards ResultReceiver results to a Receiver that can be swapped or cleared at any time; while
 * none is set, results are logged and dropped. Results arrive on the Handler passed to the
 * constructor.
 */
package com.drabenex.apalabrados;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.drabenex.apalabrados.fetcher.ErrorHandler;

public class DetachableResultReceiver extends ResultReceiver {
	private static final String TAG = "DetachableResultReceiver";

	private Receiver receiver = null;

	public interface Receiver {
		public void onServiceStart();

		public boolean onError(int errorCode);

		public void onSuccess(Bundle resultData);
	}

	public DetachableResultReceiver(Handler handler) {
		super(handler);
	}

	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (receiver != null) {
			switch (resultCode) {
			// Code 1 means start, 2 error and 3 finish; any other code is ignored.
			case 1: // start
				receiver.onServiceStart();
				break;
			case 2: // error
				// A missing error_code reads as -1; the code and the receiver are passed to the
				// shared ErrorHandler instead of this class calling onError itself.
				int errorCode = resultData.getInt("error_code", -1);
				ErrorHandler.getInstance().handle(errorCode, receiver);
				break;
			case 3: // finish
				receiver.onSuccess(resultData);
				break;
			}
		} else {
			Log.w(TAG, "Dropping result for code " + resultCode + ": " + resultData.toString());
		}
	}

	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

}
