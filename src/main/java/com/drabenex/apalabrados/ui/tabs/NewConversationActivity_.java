/*
 * Subclass of NewConversationActivity that fills its service fields from provider getInstance
 * calls and adds steps around onCreate, setContentView and the back key. In onCreate, the value
 * returned by c.a(injectionHelper) is kept, the services are injected, the base onCreate runs, and
 * that value is then passed back to c.a. Each setContentView overload calls
 * injectionHelper.a(this) after the layout is in place.
 */
package com.drabenex.apalabrados.ui.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.friends.FacebookUserFinderProvider;
import com.drabenex.gamescommon.login.datasource.LoginDataSourceProvider;
import com.drabenex.tools.social.handler.SocialHandlerProvider;

import b.a.a.b.a_2;
import b.a.a.b.c;
import b.a.a.d;

public final class NewConversationActivity_ extends NewConversationActivity
  implements a_2
{
  /**
   * One helper per activity instance, used by both onCreate and the setContentView overloads.
   */
  private final c injectionHelper = new c();

  private void injectServices(Bundle savedInstanceState)
  {
    // socialHandler is declared in BaseNewConversationActivity, whose onActivityResult depends on
    // it.
    this.socialHandler = SocialHandlerProvider.getInstance(this);
    this.facebookUserFinder = FacebookUserFinderProvider.getInstance(this);
    this.loginDataSource = LoginDataSourceProvider.getInstance(this);
  }

  public static NewConversationIntentBuilder intentBuilder(Context context)
  {
    return new NewConversationIntentBuilder(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    c previousNotifier = c.a(this.injectionHelper);
    // Runs before super.onCreate, so anything the base onCreate triggers, including its
    // setContentView, already sees the injected fields.
    injectServices(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Passes back the value returned on entry, after super.onCreate has finished.
    c.a(previousNotifier);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // A repeat count of 0 limits this to the first press, not
    // auto-repeats. The event still goes on to super afterwards.
    if (d.a() < 5)
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Called only after super has set the layout.
    this.injectionHelper.a(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.injectionHelper.a(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injectionHelper.a(this);
  }
}
