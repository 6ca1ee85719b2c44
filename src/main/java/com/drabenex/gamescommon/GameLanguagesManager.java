/*
 * Caches the list of available language codes in memory and saves it as one semicolon-joined
 * string under the availableLanguages key.
 */
package com.drabenex.gamescommon;

import java.util.Arrays;
import java.util.List;

public class GameLanguagesManager
{
   DrabenexGamesPreferences mDrabenexGamesPreferences;

   private List<String> availableLanguages = null;

   public List<String> getAvailableLanguages()
   {

      // Returns null if nothing was set or saved. A stored "en;fr;" loads as [en, fr], because
      // split drops trailing empty strings. The list from Arrays.asList has a fixed size.
      if (null == availableLanguages)
      {
         String availableLanguagesStr = mDrabenexGamesPreferences.getString("availableLanguages", null);
         if (availableLanguagesStr != null)
         {
            availableLanguages = Arrays.asList(availableLanguagesStr.split(";"));
         }
      }
      return availableLanguages;
   }

   public void setAvailableLanguages(List<String> availableLanguages)
   {
      this.availableLanguages = availableLanguages;

      String languagesStr = "";
      for (String language : availableLanguages)
      {
         languagesStr += language + ";";
      }

      mDrabenexGamesPreferences.putString("availableLanguages", languagesStr);

   }
}
