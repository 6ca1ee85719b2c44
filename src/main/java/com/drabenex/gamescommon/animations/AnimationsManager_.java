/*
 * Subclass of AnimationsManager that builds a new instance on each getInstance_ call and fills the
 * inherited context and resource manager from the given Context.
 */
package com.drabenex.gamescommon.animations;

import android.content.Context;

import com.drabenex.gamescommon.resources.ResourceManager_;

public final class AnimationsManager_
    extends AnimationsManager
{
    private Context context_;

    private AnimationsManager_(Context context) {
        context_ = context;
        init_();
    }

    public static AnimationsManager_ getInstance_(Context context) {
        return new AnimationsManager_(context);
    }

    private void init_() {
        mContext = context_;
        mResourceManager = ResourceManager_.getInstance_(context_);
    }

    /**
     * Points the inherited fields at a new Context, including a fresh resource manager.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
