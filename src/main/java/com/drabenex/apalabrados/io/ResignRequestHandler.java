/*
 * Wraps a resign call as a handler: newParams packs the user and game ids into a Bundle under
 * user_id and gid, the constructor reads them back, and execute calls the fetcher's requestResign
 * and returns an empty Bundle.
 */
package com.drabenex.apalabrados.io;

import android.os.Bundle;

import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.IAPIRequestHandler;

public class ResignRequestHandler implements IAPIRequestHandler 
{
	private long userId;
	private long gameId;
	
	public ResignRequestHandler ( Bundle data )
	{
		this.userId = data.getLong( "user_id", 0 );
		this.gameId = data.getLong( "gid" );
	}
	
	@Override
	public Bundle execute() throws Exception 
	{
		Communication.getFetcher().requestResign( userId, gameId);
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
