/*
 * Plays a video file in a VideoView with a ChatMediaController, and loadVideo runs again on every
 * resume. Playback errors go to the host's onLoadVideoError; without a host, a no-op callback
 * absorbs them.
 */
package com.drabenex.chat.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.VideoView;

import com.drabenex.chat.widget.ChatMediaController;
import com.drabenex.chatxmpp.R;
import com.drabenex.tools.navigation.NavigationFragment;

public class VideoViewFragment extends NavigationFragment<VideoViewFragment.Callbacks> {

    /**
     * Value given to createFragment; it is handed to the video view on every resume.
     */
    String path;

    protected VideoView mVideoView;

    public static Fragment createFragment(String path) {
        Fragment fragment = VideoViewFragment_.builder().path(path).build();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up once per view, so loadVideo can only work after onViewCreated.
        mVideoView = (VideoView) view.findViewById(R.id.video_view);
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {

            @Override
            public void onLoadVideoError() {
            }
        };
    }

    @Override
    public void onResume() {
        // Each resume sets the path again and builds a new controller, so playback starts over.
        loadVideo();
        super.onResume();
    }

    protected void loadVideo() {
        mVideoView.setVideoPath(path);

        final ChatMediaController mediaController = new ChatMediaController(getActivity());
        mediaController.setAnchorView(mVideoView);
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mCallbacks.onLoadVideoError();
                // Returning true marks the error as handled, so the completion listener is not
                // called for it.
                return true;
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Controls appear for 3000 ms once the video is ready.
                mediaController.show(3000);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A timeout of 0 keeps the controls visible after playback ends until they are
                // hidden.
                mediaController.show(0);
            }
        });
        mVideoView.setMediaController(mediaController);
        mVideoView.start();

    }

    public interface Callbacks {
        public void onLoadVideoError();
    }
}
