/*
 * Builds a ChatAdapter from a Context: init_ stores the context, fetches a ChatDataSource_ for it
 * and runs afterInject; rebind repeats this with a new context, which rebuilds the renderers.
 */
package com.drabenex.chat.ui;

import android.content.Context;

import com.drabenex.chat.data.ChatDataSource_;

public final class ChatAdapter_ extends ChatAdapter {
    private Context context_;

    private ChatAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ChatAdapter_ getInstance_(Context context) {
        return new ChatAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        mContext = context_;
        mChatDataSource = ChatDataSource_.getInstance_(context_);
        afterInject();
    }

}
