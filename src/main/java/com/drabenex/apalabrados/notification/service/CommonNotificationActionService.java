/*
 * Handles the buttons pressed on notifications, in a background worker thread. An "action" extra
 * of 0 with a non-negative "gameId" sends a REJECT turn for that game as the stored user. Then a
 * non-negative "notiId" clears the stored notifications under that id. The three fields are read
 * but not assigned in this class, so they must be set before an intent is handled.
 */
package com.drabenex.apalabrados.notification.service;

import android.app.IntentService;
import android.content.Intent;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.apalabrados.datasource.dto.PlayTurnDTO;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.utils.Logger;

public class CommonNotificationActionService extends IntentService {

    protected ApalabradosDataSource mDataSource;

    protected NotificationDataSource mNotificationDataSource;

    protected CredentialsManager mCredentialsManager;

    public CommonNotificationActionService() {
        super(CommonNotificationActionService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A default of -1 means an intent without the extra matches no action.
        int action = intent.getIntExtra("action", -1);
        if (action == 0) { // REJECT GAME
            long gameId = intent.getLongExtra("gameId", -1);
            if (gameId >= 0) {
                PlayTurnDTO playTurnDTO = new PlayTurnDTO();
                playTurnDTO.setType("REJECT");
                // Marks the reject as one turn played, in the same DTO shape that the data source
                // uses for normal turns.
                playTurnDTO.setTurnsPlayed(1);
                try {
                    // A failure here is only logged, so the notification cleanup below still runs.
                    mDataSource.getTurnPlayedStatus(mCredentialsManager.getUserId(), gameId, playTurnDTO);
                }catch (Exception e) {
                    Logger.e("CommonNotificationActionService", "REJECT_GAME_ACTION", e);
                }
            }
        }

        // This is checked for every intent, whatever its action, so an intent that only carries
        // "notiId" just clears notifications.
        int notiId = intent.getIntExtra("notiId", -1);
        if (notiId >= 0) {
            mNotificationDataSource.removeNotificationsFor(notiId);
        }
    }
}
