/*
 * Builds a BaseListAdapter tied to a Context. Both the factory and rebind store the context, then
 * set mContext and a ChatDataSource_ for that context, so both fields are ready before afterInject
 * runs.
 */
package com.drabenex.chat.ui.adapter;

import android.content.Context;

import com.drabenex.chat.data.ChatDataSource_;

public final class BaseListAdapter_
    extends BaseListAdapter
{

    private Context context_;

    private BaseListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BaseListAdapter_ getInstance_(Context context) {
        return new BaseListAdapter_(context);
    }

    private void init_() {
        mContext = context_;
        mChatDataSource = ChatDataSource_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
