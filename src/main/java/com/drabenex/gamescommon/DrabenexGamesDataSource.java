/*
 * Routes the API data source's relogin and stored-cookie hooks to the login data source and the
 * credentials manager. Subclasses must set both fields first, or these hooks throw
 * NullPointerException.
 */
package com.drabenex.gamescommon;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.tools.api.datasource.APIDataSource;

public abstract class DrabenexGamesDataSource
      extends APIDataSource
{

   protected CredentialsManager mCredentialsManager;
   protected LoginDataSource    mLoginDataSource;

   @Override
   protected boolean doRelogin()
   {
      return mLoginDataSource.doRelogin();
   }

   @Override
   protected String getStoredCookie()
   {
      return mCredentialsManager.getCookie();
   }
}
