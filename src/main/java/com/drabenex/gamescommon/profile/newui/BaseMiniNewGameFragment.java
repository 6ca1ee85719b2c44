/*
 * Base fragment that fills a user banner with the opponent's profile. Subclasses set mOpponent and
 * supply the default cover images.
 */
package com.drabenex.gamescommon.profile.newui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.view.UserBannerView;
import com.drabenex.tools.navigation.NavigationFragment;

import java.util.List;

public abstract class BaseMiniNewGameFragment<T> extends NavigationFragment<T> {

    private UserBannerView userHeader;
    protected UserDTO mOpponent;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userHeader = (UserBannerView) view.findViewById(R.id.user_header);
    }

    /**
     * onViewCreated must have bound userHeader first, and mOpponent must be non-null because
     * getNationality is called on it directly. The user info and default covers are set before the
     * display calls.
     */
    public void afterViews() {
        userHeader.setDefaultCoverImages(getDefaultCover());
        userHeader.setUserInfo(mOpponent);
        userHeader.displayAvatar();
        userHeader.displayCover(getActivity());
        userHeader.displayUsername();
        userHeader.setNationality(mOpponent.getNationality());
    }

    public abstract List<Integer> getDefaultCover();
}
