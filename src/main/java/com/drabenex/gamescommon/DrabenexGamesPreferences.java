/*
 * Gives typed reads and writes over one private SharedPreferences file, named by the context,
 * which must implement IApplicationSettings. afterInject must run after context is set and before
 * any get or put, because it opens that file. The Preference enum maps fixed keys onto the
 * string-key methods, and each write is committed synchronously.
 */
package com.drabenex.gamescommon;

import android.content.Context;
import android.content.SharedPreferences;

public class DrabenexGamesPreferences
{
   Context                 context;

   private SharedPreferences mSharedPreferences;

   /**
    * Throws RuntimeException when the context cannot name a settings file. Without this check,
    * mSharedPreferences would stay null and every later get or put would throw
    * NullPointerException.
    */
   protected void afterInject()
   {
      if (!(context instanceof IApplicationSettings))
      {
         throw new RuntimeException(context.getClass().getName() + " must implement IAppSettings");
      }
      IApplicationSettings appSettings = (IApplicationSettings) context;

      mSharedPreferences = context.getSharedPreferences(appSettings.getSettingsPreferenceFile(), Context.MODE_PRIVATE);
   }

   /**
    * Stored key names differ from the constant names and mix cases. For example, GAME_LOCALE is
    * saved under "locale" and DISPLAY_FACEBOOK_NAME under "FB_SHOW_NAME". Changing a string here
    * leaves data already saved under the old key unread.
    */
   public enum Preference
   {
      MUSIC("music"),
      EFFECTS("effects"),
      VOICE("voice"),
      SOUND("sound"),
      NOTIFICATIONS("notifications"),
      NOTIFICATIONS_SOUND("notifications_sound"),
      NOTIFICATIONS_VIBRATE("notifications_vibrate"),
      ASK_CONFIRMATION("ask_confirmation"),
      ANDROID_ID("android_id"),
      FB_SHARE("fb_share"),
      GAME_LOCALE("locale"),
      FAVORITES_ONLY("FAVORITES_ONLY"),
      DISPLAY_FACEBOOK_NAME("FB_SHOW_NAME"),
      DISPLAY_FACEBOOK_PICTURE("FB_SHOW_PICTURE"),
      MAIL_NEWS("MAIL_NEWS"),
      MAIL_GAME("MAIL_GAME"),
      MAIL_RESET_PASSWORD("MAIL_RESET_PASSWORD"),
      TOURNAMENTS("tournaments"),
      LAST_ASKED_OG_PERMISSION("last_asked_og_permission"),
      LAST_ASKED_DECLINED_PERMISSIONS("last_asked_declined_permissions"),
      REPORTED_USERS("reported_users"),
      FRIEND_GRID_MODE("friend_grid_mode"),
      VIBRATION("vibration"),
      CHAT_ENABLE("chat_enabled");

      private String preferenceName;

      private Preference(String preferenceName)
      {
         this.preferenceName = preferenceName;
      }

      public String getName()
      {
         return preferenceName;
      }

   }

   public boolean getBoolean(Preference preference, boolean defVal)
   {
      return getBoolean(preference.getName(), defVal);
   }

   public void putBoolean(Preference preference, boolean val)
   {
      putBoolean(preference.getName(), val);
   }

   public boolean getBoolean(String preference, boolean defVal)
   {
      return mSharedPreferences.getBoolean(preference, defVal);
   }

   public void putBoolean(String preference, boolean val)
   {
      // commit() writes synchronously on the calling thread, so the value is stored when the
      // method returns.
      mSharedPreferences.edit().putBoolean(preference, val).commit();
   }


   public String getString(Preference preference, String defVal)
   {
      return getString(preference.getName(), defVal);
   }

   public void putString(Preference preference, String val)
   {
      putString(preference.getName(), val);
   }

   public String getString(String preference, String defVal)
   {
      return mSharedPreferences.getString(preference, defVal);
   }

   public void putString(String preference, String val)
   {
      mSharedPreferences.edit().putString(preference, val).commit();
   }
   
   /**
    * Long values have only string-key forms, with no Preference-enum overload.
    */
   public long getLong(String preference, long defVal)
   {
      return mSharedPreferences.getLong(preference, defVal);
   }
   
   public void putLong(String preference, long val)
   {
      mSharedPreferences.edit().putLong(preference, val).commit();
   }

   public interface IApplicationSettings
   {
      String getSettingsPreferenceFile();
   }

   /**
    * Clears every key in this file, including ones written by string key, such as
    * availableLanguages.
    */
   public void removeAll()
   {
      mSharedPreferences.edit().clear().commit();
   }
}
