/*
 * Subclass of FlagMainLayout that sets preferences in its constructor and, on the first
 * onFinishInflate, inflates common_flagsmainlayout into itself and then calls
 * injectionHelper.a(this). Its a(a_2) looks up flagslayout_content in the given views and binds
 * the flag rows from it.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabenex.R;
import com.drabenex.gamescommon.CommonPreferencesProvider;

import b.a.a.b.a_2;
import b.a.a.b.b_2;
import b.a.a.b.c;

public final class FlagMainLayout_ extends FlagMainLayout
    implements a_2, b_2
{
  /**
   * Guards against inflating the layout a second time if onFinishInflate runs again.
   */
  private boolean inflated = false;
  private final c injectionHelper = new c();

  public FlagMainLayout_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    injectServices();
  }

  private void injectServices()
  {
    c previousNotifier = c.a(this.injectionHelper);
    c.a((b_2) this);
    // Set in the constructor, before any caller can reach setAvailableLanguages.
    this.preferences = CommonPreferencesProvider.getInstance(getContext());
    c.a(previousNotifier);
  }

  @Override
  public void a(a_2 hasViews)
  {
    this.contentLayout = ((LinearLayout)hasViews.findViewById(R.id.flagslayout_content));
    // contentLayout must be assigned before bindFlagsLayouts reads its children.
    bindFlagsLayouts();
  }

  @Override
  public void onFinishInflate()
  {
    if (!this.inflated)
    {
      this.inflated = true;
      // Passing this as root attaches the inflated children to this view.
      inflate(getContext(), R.layout.common_flagsmainlayout, this);
      this.injectionHelper.a((a_2) this);
    }
    super.onFinishInflate();
  }
}
