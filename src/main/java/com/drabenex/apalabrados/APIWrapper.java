/*
 * Starts ApalabradosAPIService for game actions. Each public method packs its ids through the
 * matching request handler's newParams, then sends the method code, the optional result receiver
 * and the data bundle in an Intent. newRequestHandler maps a method code and bundle back to a
 * handler object using the same codes.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabenex.apalabrados.io.DeleteGameRequestHandler;
import com.drabenex.apalabrados.io.RejectGameRequestHandler;
import com.drabenex.apalabrados.io.ResignRequestHandler;
import com.drabenex.apalabrados.service.ApalabradosAPIService;

public class APIWrapper {

	private Context _context;

	public final static int METHOD_DELETE_GAME = 5;
	public final static int METHOD_REJECT_GAME = 6;
	/**
	 * Not sent by any method here and not matched in newRequestHandler.
	 */
	public final static int METHOD_REMATCH = 7;
	public final static int METHOD_RESIGN = 8;

	public APIWrapper(Context context) {
		_context = context;
	}

	/**
	 * A null receiver or bundle leaves that extra out of the intent instead of storing null.
	 */
	private void performRequest(int method, DetachableResultReceiver receiver, Bundle br) {
		Intent intent = new Intent(_context, ApalabradosAPIService.class);
		intent.putExtra("com.drabenex.apalabrados.extra.METHOD", method);
		if (receiver != null) {
			intent.putExtra("com.drabenex.apalabrados.extra.STATUS_RECEIVER", receiver);
		}
		if (br != null) {
			intent.putExtra("com.drabenex.apalabrados.extra.DATA", br);
		}
		_context.startService(intent);
	}
	
	public void rejectGame(DetachableResultReceiver aReceiver, long aUserId, long aGameId) {
		performRequest(METHOD_REJECT_GAME, aReceiver, RejectGameRequestHandler.newParams(aUserId, aGameId));
	}

	public void deleteGame(DetachableResultReceiver aReceiver, long aUserId, long aGameId) {
		performRequest(METHOD_DELETE_GAME, aReceiver, DeleteGameRequestHandler.newParams(aUserId, aGameId));
	}

	public void resign(DetachableResultReceiver aReceiver, long aUserId, long aGameId) {
		performRequest(METHOD_RESIGN, aReceiver, ResignRequestHandler.newParams(aUserId, aGameId));
	}

	/**
	 * Returns null for any code other than 5, 6 or 8, METHOD_REMATCH included, so callers must
	 * check the result.
	 */
	public static IAPIRequestHandler newRequestHandler(int method, Bundle data) {
		IAPIRequestHandler requestHandler = null;
		switch (method) {
		case METHOD_DELETE_GAME:
			requestHandler = new DeleteGameRequestHandler(data);
			break;
		case METHOD_REJECT_GAME:
			requestHandler = new RejectGameRequestHandler(data);
			break;
		case METHOD_RESIGN:
			requestHandler = new ResignRequestHandler(data);
			break;
		}
		return requestHandler;
	}

}
