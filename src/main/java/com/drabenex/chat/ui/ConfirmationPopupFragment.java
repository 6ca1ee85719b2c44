package com.drabenex.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.drabenex.chat.analytics.event.MessageSource;

/**
 * A popup over the chat that asks before a picked or captured file is sent. Its host activity
 * gets the answer.
 */
public class ConfirmationPopupFragment extends Fragment {

    /**
     * Implemented by the activity that shows the popup.
     */
    public interface IConfirmSendCallbacks {
        void onCancel(String filePath);

        /**
         * The bundle holds "previewPath", "path", "source" (MessageSource) and "messageType".
         */
        void onConfirmSend(Bundle bundle);

        void onPreviewVideo(String path);

        void onPreviewError();
    }

    protected String mFilePath;
    protected boolean isVideo;
    protected MessageSource messageSource;
    protected IConfirmSendCallbacks mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IConfirmSendCallbacks) {
            mListener = (IConfirmSendCallbacks) context;
        }
    }
}
