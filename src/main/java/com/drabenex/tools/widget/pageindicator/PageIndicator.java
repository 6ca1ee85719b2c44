/*
 * Marker type for page indicators; it adds nothing to ViewPager's page-change callbacks.
 */
package com.drabenex.tools.widget.pageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
