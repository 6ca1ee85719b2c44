/*
 * Full-screen host for VideoViewFragment that plays the file at path, and on a playback error
 * shows a toast and goes back.
 */
package com.drabenex.chat.ui;

import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.Toast;

import com.drabenex.chatxmpp.R;
import com.drabenex.tools.navigation.BaseFragmentActivity;

public class VideoViewActivity extends BaseFragmentActivity implements VideoViewFragment.Callbacks {

    /**
     * Filled from the "path" extra by the subclass before onCreate and handed to the fragment
     * unchanged.
     */
    String path;

    VideoViewFragment mVideoViewFragment;

    @Override
    public void onLoadVideoError() {
        Toast.makeText(this, R.string.video_not_processed, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    protected Fragment getInitialContent() {
        // The full-screen flag is set at the moment the initial fragment is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoViewFragment = (VideoViewFragment) VideoViewFragment.createFragment(path);
        return mVideoViewFragment;
    }
}
