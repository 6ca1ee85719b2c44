/*
 * Ad place variant whose provider list skips the locale check and always assigns the same fixed
 * five layouts.
 */
package com.drabenex.apalabrados.lite;

import android.content.Context;
import android.util.AttributeSet;

public class AdPlaceGame extends AdPlace 
{

  public AdPlaceGame(Context context) {
    super(context);
  }

  public AdPlaceGame(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void setAdsProviders() {

    ads_providers = new int[] {R.layout.mobclix, R.layout.madvertise, R.layout.madvertise_richmedia, R.layout.yoc, R.layout.drabenex_smartads};

  }

}
