/*
 * Turns error codes into toast messages and runs background API calls with uniform error
 * reporting. A lazily created singleton maps known codes to string resources and falls back to a
 * connection error. CommunicationAsyncTask runs run() in the background and records an
 * APIException's code, or NO_ERROR for any other exception. On the main thread it then calls
 * onError and shows the toast if onError declined, or calls onSuccess, and always calls onFinally.
 */
package com.drabenex.apalabrados.fetcher;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.drabenex.apalabrados.DetachableResultReceiver;
import com.drabenex.apalabrados.Global;
import com.drabenex.apalabrados.R;

import java.util.HashMap;
import java.util.Map;

public class ErrorHandler {
	/**
	 * Marks a failure that carried no API code; handle treats it like an unknown code.
	 */
	public final static int NO_ERROR = -1;
	
	private static ErrorHandler instance = null;
	private final int defaultMessage;
	private final Map<Integer,Integer> messages = new HashMap<Integer, Integer>();
	private final static int DURATION_TOAST = Toast.LENGTH_LONG; 
	
	private ErrorHandler(){
		messages.put(300, R.string.error_connection);
		messages.put(211, R.string.error_invalid_email);
		messages.put(607, R.string.facebook_credentials_invalid);
		
		// Codes 6 and 610 share one message, as do 25 and 611.
		messages.put(6, R.string.password_reseted_recently);
		messages.put(25, R.string.password_reset_week_limit);
		
		messages.put(610, R.string.password_reseted_recently);
		messages.put(611, R.string.password_reset_week_limit);
		
		messages.put(213, R.string.error_invalid_password);
		messages.put(604, R.string.password_incorrect);
		messages.put(212, R.string.error_invalid_user);
		messages.put(201, R.string.username_already_registered);
		messages.put(215, R.string.error_status_text);
		messages.put(405, R.string.you_are_blacklisted);
		messages.put(304, R.string.your_friend_account);
		
		defaultMessage = R.string.error_connection;
		 
	}
	
	public static ErrorHandler getInstance(){
		if(instance==null){
			instance = new ErrorHandler();
		}
		
		return instance;
	}
	
	/**
	 * handle(999) finds no entry and shows error_connection, while handle(604) shows
	 * password_incorrect.
	 */
	public void handle(int errorCode){
		Integer message = messages.get(errorCode);
		
		if(errorCode==NO_ERROR || message==null){
			Global.log("ErrorHandler", "No error not handled: "+errorCode);
			message = defaultMessage;
		}
		
		showToast(message);
	}
	
	/**
	 * The receiver is asked first; the toast shows only when its onError returns false.
	 */
	public void handle(int errorCode, DetachableResultReceiver.Receiver receiver){
		if(!receiver.onError(errorCode)){
			handle(errorCode);
		}
	}
	
	private void showToast(int resid){
		// Any failure while showing the toast is logged and swallowed.
		try{
			Toast.makeText(Global.getContext(), resid, DURATION_TOAST).show();	
		} catch (Exception e) {
		    Log.e(getClass().getName(), "Error showing toast", e);
		}
		
	}
	
	/**
	 * A null Boolean fails like false. The bare Exception becomes NO_ERROR when thrown inside
	 * CommunicationAsyncTask.run.
	 */
	public static void checkTrue(Boolean value) throws Exception{
		if(value==null || !value){
			throw new Exception();
		}
	}
	
	/**
	 * Throws on the first null argument; an empty argument list passes.
	 */
	public static void checkNotNull(Object... params) throws Exception{
		for(Object each : params){
			if(each==null){
				throw new Exception();
			}
		}
	}
	
	/* This class handle error code and exceptions on AsyncTask's */
	public static abstract class CommunicationAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
		//Null value --> no error
		private Integer errorCode = null;
		
		@Override
		protected final Result doInBackground(Params... params) {
			Result result = null;
			errorCode = null;
			
			try{
				// A null result with no exception still counts as success and reaches onSuccess.
				result = run(params);
			}catch(APIException error){
				errorCode = error.getCode();
			}catch(Exception e){
				//all no catched errors are considered as NO_ERROR
				errorCode = NO_ERROR;

			}
			
			return result;
		}
		

		@Override
		protected final void onPostExecute(Result result) {
			if(errorCode!=null){
				//call to onError and if not handled show the error toast
				if(!onError(errorCode)){
					ErrorHandler.getInstance().handle(errorCode);
				}
			}else{
				onSuccess(result);
			}
			
			onFinally();
			
			super.onPostExecute(result);
		}


		protected abstract Result run(Params...params) throws Exception;
		protected abstract void onSuccess(Result result);

		protected void onFinally(){
			
		}
		
		/**
		 * Subclasses return true to suppress the default toast for a code.
		 */
		protected boolean onError(int errorCode){
			return false;
		}
	}
}
