package com.drabenex.chat.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.tools.navigation.BaseFragmentActivity;

/**
 * Full-screen gallery of the media of a conversation, opened on the message with mMessageId.
 */
public class GalleryActivity extends BaseFragmentActivity implements GalleryFragment.Callbacks {

    long mMessageId;
    Conversation mConversation;

    @Override
    protected Fragment getInitialContent() {
        return GalleryFragment.createFragment(mConversation, mMessageId);
    }

    @Override
    public void onBack() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
