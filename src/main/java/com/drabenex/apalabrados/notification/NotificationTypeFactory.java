/*
 * Turns the data of an incoming push message into the matching notification type. The Bundle's
 * "data.TYPE" string is compared exactly and case-sensitively against a fixed set of codes; the
 * first match builds its type object from the context and the whole bundle, so each type reads its
 * own fields from that data. A missing or unrecognised code yields null, which
 * ApalabradosNotificationReceiver passes on unchanged.
 */
package com.drabenex.apalabrados.notification;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.notification.type.GameExpiredNotificationType;
import com.drabenex.apalabrados.notification.type.NearlyExpiredNotificationType;
import com.drabenex.apalabrados.notification.type.NewAppNotificationType;
import com.drabenex.apalabrados.notification.type.NewFastGameNotificationType;
import com.drabenex.apalabrados.notification.type.NewGameExpiredNotificationType;
import com.drabenex.apalabrados.notification.type.NewGameNotificationType;
import com.drabenex.apalabrados.notification.type.NewMessageNotificationType;
import com.drabenex.apalabrados.notification.type.NudgeNotificationType;
import com.drabenex.apalabrados.notification.type.TournamentNotificationType;
import com.drabenex.apalabrados.notification.type.TurnExpiredNotificationType;
import com.drabenex.apalabrados.notification.type.UserInviteNotificationType;
import com.drabenex.apalabrados.notification.type.UserPassFastNotificationType;
import com.drabenex.apalabrados.notification.type.UserPassNotificationType;
import com.drabenex.apalabrados.notification.type.UserPlayedFastNotificationType;
import com.drabenex.apalabrados.notification.type.UserPlayedNotificationType;
import com.drabenex.apalabrados.notification.type.UserRejectNotificationType;
import com.drabenex.apalabrados.notification.type.UserResignNotificationType;
import com.drabenex.apalabrados.notification.type.UserSwapFastNotificationType;
import com.drabenex.apalabrados.notification.type.UserSwapNotificationType;
import com.drabenex.apalabrados.notification.type.YouLostNotificationType;
import com.drabenex.apalabrados.notification.type.YouWinNotificationType;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;

public class NotificationTypeFactory {
  /**
   * Each code appears once, so the order of the checks does not change the result; a new code
   * needs one more check before the final return null.
   */
  public static BaseNotificationType create(Context context, Bundle data) {
    String type = data.getString("data.TYPE");
    // A message without the "data.TYPE" key gives null at once instead of failing on equals.
    if (type == null)
      return null;
    if (type.equals("USER_PLAYED"))
      return new UserPlayedNotificationType(context, data);
    if (type.equals("NEW_GAME"))
      return new NewGameNotificationType(context, data);
    if (type.equals("NEW_MESSAGE"))
      return new NewMessageNotificationType(context, data);
    if (type.equals("GAME_EXPIRED"))
      return new GameExpiredNotificationType(context, data);
    if (type.equals("NEARLY_EXPIRED"))
      return new NearlyExpiredNotificationType(context, data);
    if (type.equals("USER_PASS"))
      return new UserPassNotificationType(context, data);
    if (type.equals("USER_REJECT"))
      return new UserRejectNotificationType(context, data);
    if (type.equals("USER_RESIGN"))
      return new UserResignNotificationType(context, data);
    if (type.equals("USER_SWAP"))
      return new UserSwapNotificationType(context, data);

    if (type.equals("YOU_WIN"))
      return new YouWinNotificationType(context, data);
    if (type.equals("YOU_LOST"))
      return new YouLostNotificationType(context, data);

    // The four tournament codes share TournamentNotificationType and differ only in the string
    // resource passed in, e.g. TRMT_WON uses notification_tournament_winner.
    if (type.equals("TRMT_NEW"))
        return new TournamentNotificationType(context, data, R.string.notification_tournament_begins);
    if (type.equals("TRMT_ELIM"))
        return new TournamentNotificationType(context, data, R.string.notification_tournament_ends);
    if (type.equals("TRMT_PASS"))
        return new TournamentNotificationType(context, data, R.string.notification_tournament_next_round);
    if (type.equals("TRMT_WON"))
        return new TournamentNotificationType(context, data, R.string.notification_tournament_winner);

    if (type.equals("USER_INVITE"))
        return new UserInviteNotificationType(context, data);
    if (type.equals("NEW_APP"))
        return new NewAppNotificationType(context, data);
      if (type.equals("NUDGE"))
          return new NudgeNotificationType(context, data);

    // Fast-game codes map to their own types, separate from the regular USER_PLAYED, USER_PASS and
    // USER_SWAP ones.
    if (type.equals("NEW_FAST_GAME"))
        return new NewFastGameNotificationType(context, data);
    if (type.equals("USER_PLAYED_FAST"))
        return new UserPlayedFastNotificationType(context, data);
    if (type.equals("NEW_GAME_EXPIRED"))
        return new NewGameExpiredNotificationType(context, data);
    if (type.equals("TURN_EXPIRED"))
        return new TurnExpiredNotificationType(context, data);
    if (type.equals("USER_PASS_FAST"))
        return new UserPassFastNotificationType(context, data);
    if (type.equals("USER_SWAP_FAST"))
        return new UserSwapFastNotificationType(context, data);


    // Unknown codes, including lowercase forms of known ones, end here with null rather than an
    // exception.
    return null;
  }
}
