/*
 * Operations BaseMenuFragment needs from the banner shown as the menu list's header; by default
 * getUserBannerView supplies one built by UserBannerView_.build.
 */
package com.drabenex.gamescommon.dashboard.tabs.menu;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drabenex.gamescommon.view.UserBannerView;

import java.util.List;

public interface UserMenuBanneable {

    View getView();

    void displayUserInfo(FragmentActivity acitivity);

    void setDefaultCoverImages(List<Integer> resIds);

    void setAvatarOnClickListener(View.OnClickListener lisnter);

    void setListener(UserBannerView.UserBannerViewListener listener);
}
