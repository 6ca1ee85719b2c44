package com.drabenex.apalabrados.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.drabenex.apalabrados.APIWrapper;
import com.drabenex.apalabrados.Global;
import com.drabenex.apalabrados.fetcher.APIException;

@Deprecated
public class ApalabradosAPIService extends IntentService {

	private static final String TAG = "ApalabradosAPIService";
	
	// the method param required for all intent calls
	public static final String EXTRA_METHOD = "com.drabenex.apalabrados.extra.METHOD";
	
	// the request parameters to the web service
	public static final String EXTRA_DATA = "com.drabenex.apalabrados.extra.DATA";
		
	// receiver to indicate the result of the service execution
	public static final String EXTRA_STATUS_RECEIVER = "com.drabenex.apalabrados.extra.STATUS_RECEIVER";
	
	/**
	 * A receiver first gets STATUS_RUNNING, then STATUS_FINISHED with the result bundle or
	 * STATUS_ERROR.
	 */
	public static final int STATUS_RUNNING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_FINISHED = 3;
    
    // Used to send data back from the service to the activity
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
	

	public ApalabradosAPIService() {
		super("ApalabradosAPIService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Defaults to 0 when no method extra is given.
		final int method = intent.getIntExtra(EXTRA_METHOD, 0);
		
		Bundle dataBundle = intent.getBundleExtra(EXTRA_DATA);
		
		// The receiver is optional. Every send is guarded, so without one the request still runs
		// and its outcome is dropped or only logged.
		final ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra(EXTRA_STATUS_RECEIVER);
        
		Bundle result = null;
        
		try {
			/* Update back to the UI activity */
			if (receiver != null) receiver.send(ApalabradosAPIService.STATUS_RUNNING, Bundle.EMPTY);
			
			/* Execute the request */
			result = APIWrapper.newRequestHandler(method, dataBundle).execute();
			
			/* Update back to the UI activity */
			if (receiver != null) receiver.send(ApalabradosAPIService.STATUS_FINISHED, result);
		
		/* Error returned by the API */
		} catch (APIException e) {
			Global.log(TAG, String.format("API Error %d: %s", e.getCode(), e.getMessage()));
			if (receiver != null) {
				Bundle bundle = new Bundle();
				bundle.putInt(EXTRA_ERROR_CODE, e.getCode());
				bundle.putString(EXTRA_ERROR_MESSAGE, e.toString());
				receiver.send(STATUS_ERROR, bundle);
			}
			
		/* Unexpected error */
		} catch (Exception e) {
			// Any failure other than APIException lands here. It is reported under
			// Intent.EXTRA_TEXT with no error code, so a receiver handling STATUS_ERROR must check
			// both EXTRA_ERROR_CODE and EXTRA_TEXT.
			if (receiver != null) {
				Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, e.toString());
                receiver.send(STATUS_ERROR, bundle);
			}
			e.printStackTrace();
		}
	}

}
