/*
 * Settings screen for automatic media downloads, with six checkboxes for image, video and audio
 * over Wi-Fi and over mobile data. onCreateView inflates the layout, caches each checkbox and
 * attaches two shared click listeners: one on the checkboxes themselves and one on the rows around
 * them. onResume reloads every box from Configuration. Each click writes that box's new state back
 * through the matching Configuration setter, so the stored settings and the boxes stay in step.
 */
package com.drabenex.chat.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.drabenex.chat.Configuration;
import com.drabenex.chatxmpp.R;
import com.drabenex.tools.navigation.NavigationFragment;

public class ChatSettingsFragment extends NavigationFragment<ChatSettingsFragment.Callbacks> {

    /**
     * Returns the ChatSettingsFragment_ subclass, not this class, so the AndroidAnnotations view
     * hooks take part.
     */
    public static Fragment getNewFragment() {
        return new ChatSettingsFragment_();
    }

    /**
     * Has no methods: the screen asks nothing of its host and only fills NavigationFragment's type
     * parameter.
     */
    public interface Callbacks {

    }

    /**
     * All six boxes are assigned in onCreateView and are null before it, so onResume and both
     * listeners rely on the view already existing.
     */
    private CheckBox mToggleAutodownloadDataImage;
    private CheckBox mToggleAutodownloadDataVideo;
    private CheckBox mToggleAutodownloadDataAudio;
    private CheckBox mToggleAutodownloadWifiImage;
    private CheckBox mToggleAutodownloadWifiVideo;
    private CheckBox mToggleAutodownloadWifiAudio;

    /**
     * Handles taps on a row outside its checkbox: the listener flips the box itself, then saves
     * the new value. For example, a box showing unchecked becomes checked when its row is tapped,
     * and true is written.
     */
    View.OnClickListener mToggleRowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids are compared in turn; a view whose id matches none of the six rows is ignored.
            if (v.getId() == R.id.chat_toggle_wifi_image_row){
                mToggleAutodownloadWifiImage.setChecked(!mToggleAutodownloadWifiImage.isChecked());
                Configuration.setAutodownloadWiFiImage(getActivity(), mToggleAutodownloadWifiImage.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_wifi_video_row){
                mToggleAutodownloadWifiVideo.setChecked(!mToggleAutodownloadWifiVideo.isChecked());
                Configuration.setAutodownloadWiFiVideo(getActivity(), mToggleAutodownloadWifiVideo.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_wifi_audio_row){
                mToggleAutodownloadWifiAudio.setChecked(!mToggleAutodownloadWifiAudio.isChecked());
                Configuration.setAutodownloadWiFiAudio(getActivity(), mToggleAutodownloadWifiAudio.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_data_image_row){
                mToggleAutodownloadDataImage.setChecked(!mToggleAutodownloadDataImage.isChecked());
                Configuration.setAutodownloadDataImage(getActivity(), mToggleAutodownloadDataImage.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_data_video_row){
                mToggleAutodownloadDataVideo.setChecked(!mToggleAutodownloadDataVideo.isChecked());
                Configuration.setAutodownloadDataVideo(getActivity(), mToggleAutodownloadDataVideo.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_data_audio_row){
                mToggleAutodownloadDataAudio.setChecked(!mToggleAutodownloadDataAudio.isChecked());
                Configuration.setAutodownloadDataAudio(getActivity(), mToggleAutodownloadDataAudio.isChecked());
            }
        }
    };

    /**
     * Handles taps on a checkbox itself; the CheckBox has already toggled by the time onClick
     * runs, so this only saves the current state and must not flip it again.
     */
    View.OnClickListener mToggleButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.chat_toggle_wifi_image){
                Configuration.setAutodownloadWiFiImage(getActivity(), mToggleAutodownloadWifiImage.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_wifi_video){
                Configuration.setAutodownloadWiFiVideo(getActivity(), mToggleAutodownloadWifiVideo.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_wifi_audio){
                Configuration.setAutodownloadWiFiAudio(getActivity(), mToggleAutodownloadWifiAudio.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_data_image){
                Configuration.setAutodownloadDataImage(getActivity(), mToggleAutodownloadDataImage.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_data_video){
                Configuration.setAutodownloadDataVideo(getActivity(), mToggleAutodownloadDataVideo.isChecked());
            }
            else if (v.getId() == R.id.chat_toggle_data_audio){
                Configuration.setAutodownloadDataAudio(getActivity(), mToggleAutodownloadDataAudio.isChecked());
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_chat_download_settings, container, false);

        mToggleAutodownloadWifiImage = (CheckBox) rootView.findViewById(R.id.chat_toggle_wifi_image);
        mToggleAutodownloadWifiVideo = (CheckBox) rootView.findViewById(R.id.chat_toggle_wifi_video);
        mToggleAutodownloadWifiAudio = (CheckBox) rootView.findViewById(R.id.chat_toggle_wifi_audio);
        mToggleAutodownloadDataImage = (CheckBox) rootView.findViewById(R.id.chat_toggle_data_image);
        mToggleAutodownloadDataVideo = (CheckBox) rootView.findViewById(R.id.chat_toggle_data_video);
        mToggleAutodownloadDataAudio = (CheckBox) rootView.findViewById(R.id.chat_toggle_data_audio);

        // All six boxes share one listener, which tells them apart by view id.
        mToggleAutodownloadWifiImage.setOnClickListener(mToggleButtonListener);
        mToggleAutodownloadWifiVideo.setOnClickListener(mToggleButtonListener);
        mToggleAutodownloadWifiAudio.setOnClickListener(mToggleButtonListener);
        mToggleAutodownloadDataImage.setOnClickListener(mToggleButtonListener);
        mToggleAutodownloadDataVideo.setOnClickListener(mToggleButtonListener);
        mToggleAutodownloadDataAudio.setOnClickListener(mToggleButtonListener);

        // The rows are looked up but not kept; their listener reaches the boxes through the cached
        // fields.
        rootView.findViewById(R.id.chat_toggle_wifi_image_row).setOnClickListener(mToggleRowListener);
        rootView.findViewById(R.id.chat_toggle_wifi_video_row).setOnClickListener(mToggleRowListener);
        rootView.findViewById(R.id.chat_toggle_wifi_audio_row).setOnClickListener(mToggleRowListener);
        rootView.findViewById(R.id.chat_toggle_data_image_row).setOnClickListener(mToggleRowListener);
        rootView.findViewById(R.id.chat_toggle_data_video_row).setOnClickListener(mToggleRowListener);
        rootView.findViewById(R.id.chat_toggle_data_audio_row).setOnClickListener(mToggleRowListener);

        return rootView;
    }

    @Override
    public void onResume(){
        // Read on every resume, so changes made while the screen was hidden show up. setChecked
        // does not fire click listeners, so nothing is written back here.
        mToggleAutodownloadWifiImage.setChecked(Configuration.isEnabledAutodownloadWiFiImage());
        mToggleAutodownloadWifiVideo.setChecked(Configuration.isEnabledAutodownloadWiFiVideo());
        mToggleAutodownloadWifiAudio.setChecked(Configuration.isEnabledAutodownloadWiFiAudio());
        mToggleAutodownloadDataImage.setChecked(Configuration.isEnabledAutodownloadDataImage());
        mToggleAutodownloadDataVideo.setChecked(Configuration.isEnabledAutodownloadDataVideo());
        mToggleAutodownloadDataAudio.setChecked(Configuration.isEnabledAutodownloadDataAudio());

        super.onResume();
    }

    /**
     * With no methods in Callbacks, an empty implementation satisfies NavigationFragment.
     */
    @Override
    public Callbacks getDummyCallbacks() {

        return new Callbacks() {



        };
    }

}
