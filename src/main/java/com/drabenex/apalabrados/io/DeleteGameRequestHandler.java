/*
 * Bundle-based handler: newParams packs a user id under GetGamesRequest.USERID and a game id under
 * "gid", the constructor reads them back, and execute deletes the game through the Fetcher from
 * Communication.
 */
package com.drabenex.apalabrados.io;

import android.os.Bundle;

import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.IAPIRequestHandler;

public class DeleteGameRequestHandler implements IAPIRequestHandler {

    private long userId;
    private long gameId;

    public DeleteGameRequestHandler(Bundle data) {
        // Absent keys read as 0, since getLong defaults to 0 either way.
        userId = data.getLong(GetGamesRequest.USERID, 0);
        gameId = data.getLong("gid");
    }

    @Override
    public Bundle execute() throws Exception {
        Communication.getFetcher().deleteGame(userId, gameId);
        // Returns an empty bundle because deletion yields no data.
        return Bundle.EMPTY;
    }

    public static Bundle newParams(long userId, long gameId) {
        Bundle data = new Bundle();
        data.putLong(GetGamesRequest.USERID, userId);
        data.putLong("gid", gameId);
        return data;
    }


}
