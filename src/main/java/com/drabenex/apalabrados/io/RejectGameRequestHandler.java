/*
 * Wraps a reject-game call as a handler: newParams packs the user and game ids into a Bundle, the
 * constructor reads them back, and execute passes them to the fetcher's rejectGame and returns an
 * empty Bundle.
 */
package com.drabenex.apalabrados.io;

import android.os.Bundle;

import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.IAPIRequestHandler;

public class RejectGameRequestHandler implements IAPIRequestHandler 
{
	private long userId;
	private long gameId;
	
	public RejectGameRequestHandler( Bundle data )
	{
		this.userId = data.getLong( "user_id", 0 );
		this.gameId = data.getLong( "gid" );
	}
	
	@Override
	public Bundle execute() throws Exception 
	{
		Communication.getFetcher().rejectGame( userId, gameId);
		return Bundle.EMPTY;
	}

	public static Bundle newParams(long aUserId, long aGameId )
	{
		Bundle data = new Bundle();
		data.putLong( "user_id", aUserId );
		data.putLong( "gid", aGameId );
		return data;
	}

}
