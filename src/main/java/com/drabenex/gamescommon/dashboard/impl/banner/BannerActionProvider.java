/*
 * Performs the action that a banner stands for when the slide show reports a click on it.
 */
package com.drabenex.gamescommon.dashboard.impl.banner;

import android.content.Context;

import com.drabenex.gamescommon.datasource.dto.BannerItemDTO;

public interface BannerActionProvider {

	public void executeBannerAction(Context context, BannerItemDTO banner);

}
