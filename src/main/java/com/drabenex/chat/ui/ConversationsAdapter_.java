/*
 * Builds a ConversationsAdapter from a Context: init_ stores the context before calling
 * afterInject, so the renderers receive it, and wires a ChatDataSource_ for it; rebind repeats
 * this with a new context.
 */
package com.drabenex.chat.ui;

import android.content.Context;

import com.drabenex.chat.data.ChatDataSource_;

public final class ConversationsAdapter_ extends ConversationsAdapter {
    private Context context_;

    private ConversationsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ConversationsAdapter_ getInstance_(Context context) {
        return new ConversationsAdapter_(context);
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
