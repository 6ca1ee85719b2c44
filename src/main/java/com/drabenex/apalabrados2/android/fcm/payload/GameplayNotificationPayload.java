/*
 * Holds the game id, opponent id and opponent display name of a game-related notification, and
 * turns the type and the two ids into a JSON object in which the type sits under the key "reason".
 */
package com.drabenex.apalabrados2.android.fcm.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class GameplayNotificationPayload extends NotificationPayload {

    private static final String REASON_KEY = "reason";
    private static final String OPPONENT_ID_KEY = "opponentId";
    private static final String GAME_ID_KEY = "gameId";

    private final long gameId;
    private final long opponentId;
    private final String opponentName;

    public GameplayNotificationPayload(String notificationType, long gameId, long opponentId, String opponentName) {
        super(notificationType);
        this.gameId = gameId;
        this.opponentId = opponentId;
        this.opponentName = opponentName;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public long getGameId() {
        return gameId;
    }

    public long getOpponentId() {
        return opponentId;
    }

    /**
     * Only the type, opponent id and game id are written. The opponent name never reaches the
     * JSON, so a reader of that JSON can get the name only through getOpponentName on this object.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(REASON_KEY, super.getType());
        obj.put(OPPONENT_ID_KEY, opponentId);
        obj.put(GAME_ID_KEY, gameId);
        return obj;
    }
}
